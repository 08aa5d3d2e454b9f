// Stand-in for fetch2's Request (com.tonyodev.fetch2, not served): what to download and where to.
package com.tonyodev.fetch2

import com.tonyodev.fetch2core.Extras

/**
 * A download of [url] into the local path [file]. Two requests with the same url and file have the
 * same [id], so Fetch treats them as one download.
 */
open class Request(val url: String, val file: String) {

    val id: Int = 31 * url.hashCode() + file.hashCode()

    var priority: Priority = Priority.NORMAL

    var networkType: NetworkType = NetworkType.ALL

    /** A number the caller picks to recognise its own downloads in the listener; 0 by default. */
    var groupId: Int = 0

    var tag: String? = null

    var extras: Extras = Extras.EMPTY
}
