// Stand-in for fetch2's Priority (com.tonyodev.fetch2, not served).
package com.tonyodev.fetch2

/**
 * Order in the queue: waiting HIGH requests start before NORMAL ones; equal ones in enqueue order.
 */
enum class Priority {
    NORMAL,
    HIGH
}
