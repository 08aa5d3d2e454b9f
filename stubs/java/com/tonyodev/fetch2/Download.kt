// Stand-in for fetch2's Download (com.tonyodev.fetch2, not served): a request's state as listeners see it.
package com.tonyodev.fetch2

/**
 * A snapshot of one download, handed to the listeners: the [request] it came from and how far it
 * had got when the event was sent. [progress] is the percentage downloaded (0..100), or -1 while
 * the server has not said how long the file is.
 */
class Download internal constructor(
    val request: Request,
    val downloaded: Long,
    val total: Long
) {

    val id: Int get() = request.id

    val url: String get() = request.url

    val file: String get() = request.file

    val groupId: Int get() = request.groupId

    val tag: String? get() = request.tag

    val progress: Int
        get() = if (total > 0) (downloaded * 100 / total).toInt() else if (total == 0L) 100 else -1
}
