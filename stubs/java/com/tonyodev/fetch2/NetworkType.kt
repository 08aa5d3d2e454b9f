// Stand-in for fetch2's NetworkType (com.tonyodev.fetch2, not served).
package com.tonyodev.fetch2

/**
 * The networks a download may use. ALL: any connection the client has.
 */
enum class NetworkType {
    ALL
}
