package com.norteria.jou.model.consultion_detail

import com.norteria.common.util.Constants

data class CallbackPlayer(val message: String = "",
                          val position: Int = 0,
                          val chatType : Int = 0,
                          var currentTime: Int = 0,
                          var duration: Int = 0,
                          var statusFile: Int = Constants.FILE_READY_USE_PLAY) {


    /**
     * Statuses other than the five listed leave the label empty, so only the numbers print.
     */
    override fun toString(): String {
        var stringStatus = ""
        when (statusFile) {
            Constants.FILE_READY_USE_PLAY -> {
                stringStatus = "FILE_READY_USE_PLAY"
            }
            Constants.FILE_READY_USE_PAUSE -> {
                stringStatus = "FILE_READY_USE_PAUSE"
            }
            Constants.FILE_READY_USE_RESUME -> {
                stringStatus = "FILE_READY_USE_RESUME"
            }
            Constants.AUDIO_COMPELET_LISTEN -> {
                stringStatus = "AUDIO_COMPELET_LISTEN"
            }
            Constants.FILE_PLAYED -> {
                stringStatus = "FILE_PLAYED"
            }

        }
        // The label runs straight into the numbers, e.g. "FILE_PLAYEDduration:120 currentTime30".
        return "$stringStatus" + "duration:$duration currentTime$currentTime"
    }
}
