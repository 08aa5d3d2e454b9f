// Stand-in for fetch2's FetchListener (com.tonyodev.fetch2, not served): the download events, all called on the main thread.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.DownloadBlock;

import java.util.List;

/**
 * Receives the events of every download of the Fetch instance it is added to, on the main thread.
 * A download goes onAdded, onQueued, onStarted, onProgress (at most once per reporting interval,
 * each with onDownloadBlockUpdated), then one of onCompleted, onError, onCancelled or onDeleted.
 * onWaitingNetwork, onPaused, onResumed and onRemoved are never sent by this stand-in (it has no
 * network watch, pause or remove).
 */
public interface FetchListener {

    void onAdded(Download download);

    void onQueued(Download download, boolean waitingOnNetwork);

    void onWaitingNetwork(Download download);

    void onStarted(Download download, List<DownloadBlock> downloadBlocks, int totalBlocks);

    void onDownloadBlockUpdated(Download download, DownloadBlock downloadBlock, int totalBlocks);

    void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond);

    void onCompleted(Download download);

    void onError(Download download, Error error, Throwable throwable);

    void onPaused(Download download);

    void onResumed(Download download);

    void onCancelled(Download download);

    void onRemoved(Download download);

    void onDeleted(Download download);
}
