// Stand-in for RxCache's EvictDynamicKey (io.rx_cache2, not served).
package io.rx_cache2;

/**
 * Whether the data cached under the call's DynamicKey is dropped before the call.
 */
public class EvictDynamicKey {

    private final boolean evict;

    public EvictDynamicKey(boolean evict) {
        this.evict = evict;
    }
}
