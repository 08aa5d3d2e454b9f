// Stand-in for fetch2core's DownloadBlock (com.tonyodev.fetch2core, not served): one byte range of a download.
package com.tonyodev.fetch2core

/**
 * A byte range of a download and how much of it has arrived. The stand-in fetches each file as one
 * block, from byte 0 to the file's length (-1 when the server sends no length).
 */
class DownloadBlock(
    val downloadId: Int,
    val blockPosition: Int,
    val startByte: Long,
    val endByte: Long,
    val downloadedBytes: Long
)
