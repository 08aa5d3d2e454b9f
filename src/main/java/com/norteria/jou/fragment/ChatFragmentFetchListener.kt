/*
 * Relays the Fetch library's download callbacks to the chat list's file rows. Each callback reads
 * the row position from the request's "pos" extra, which ConversationClickHandler sets when it
 * enqueues the request. The adapter is touched only when that position is zero or more. A queued
 * download marks the row as downloading, progress pushes the percentage, and completion marks the
 * row done with the local path. An error hides the fragment's loading animation, and the other
 * callbacks only log.
 */
package com.norteria.jou.fragment

import android.util.Log
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.norteria.common.util.Constants
import com.norteria.jou.R
import com.tonyodev.fetch2.AbstractFetchListener
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import java.io.File

class ChatFragmentFetchListener(private val fragment: ChatFragment) : AbstractFetchListener() {


    override fun onQueued(download: Download, waitingOnNetwork: Boolean) {
        // The "-1" default covers requests that carry no position extra, and the pos>=0 check
        // below then leaves the adapter alone.
        val pos=download.request.extras.getString("pos","-1").toInt()
        if (pos>=0){
            fragment.adapter.updateStateFile(pos, Constants.FILE_IN_DOWNLOADING)
        }

    }
    override fun onCompleted(download: Download) {
        Log.d("@#@","fetch onCompelete")
        val pos=download.request.extras.getString("pos","-1").toInt()
        val id=download.request.extras.getString("id","-1").toInt()
        // Completion is reported only when the target file really exists and both extras are
        // usable; id must be strictly positive, so 0 or the default -1 leaves the row unchanged.
        if (File(download.request.file).exists() && pos>=0 && id>0) {
            fragment.adapter.updateStateFile(pos,Constants.FILE_DOWNLOADEd_COMPLEATE,download.request.file)
        }
    }

    override fun onError(download: Download, error: Error, throwable: Throwable?) {
        super.onError(download, error, throwable)
        Log.d("@#@","fetch on error callback")
        // This callback changes no row state and only hides the shared animation, and it needs the
        // fragment's view to exist when it runs because view is asserted non-null.
        val loadingProgressBar = fragment.view!!.findViewById<LottieAnimationView>(R.id.loadingProgressBar)
        loadingProgressBar.visibility=View.GONE
    }

    override fun onProgress(download: Download, etaInMilliseconds: Long, downloadedBytesPerSecond: Long) {
        val pos=download.request.extras.getString("pos","-1").toInt()
        if (pos>=0){
            // The two-argument overload receives Fetch's progress value for this download.
            fragment.adapter.updateStateFile(pos,download.progress)
        }
    }

    override fun onPaused(download: Download) {
        Log.d(";l;lsdf",";ljfjsdfk")
    }

    override fun onResumed(download: Download) {
        Log.d(";l;lsdf",";ljfjsdfk")
    }

    override fun onCancelled(download: Download) {
        Log.d(";l;lsdf",";ljfjsdfk")
    }

    override fun onRemoved(download: Download) {
        Log.d(";l;lsdf",";ljfjsdfk")
    }

    override fun onDeleted(download: Download) {
        Log.d(";l;lsdf",";ljfjsdfk")
    }

}
