// Stand-in for fetch2core's Func (com.tonyodev.fetch2core, not served): a one-value callback.
package com.tonyodev.fetch2core;

/**
 * A callback that receives one result; Fetch calls it on the main thread.
 */
public interface Func<R> {

    void call(R result);
}
