// Stand-in for RxCache's DynamicKey (io.rx_cache2, not served).
package io.rx_cache2;

/**
 * The key a cache provider's data is kept under, beside the method name.
 */
public class DynamicKey {

    private final Object dynamicKey;

    public DynamicKey(Object dynamicKey) {
        this.dynamicKey = dynamicKey;
    }
}
