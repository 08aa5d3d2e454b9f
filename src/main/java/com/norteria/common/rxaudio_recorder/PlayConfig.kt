package com.norteria.common.rxaudio_recorder

import android.content.Context
import androidx.annotation.RawRes

/**
 * What RxAudioPlayer.play plays: a raw resource of the app, read through [context]. Made with
 * `PlayConfig.res(context, R.raw.x).build()`.
 */
class PlayConfig private constructor(val context: Context?, @RawRes val rawRes: Int) {

    class Builder internal constructor(private val context: Context?, @RawRes private val rawRes: Int) {
        fun build(): PlayConfig = PlayConfig(context, rawRes)
    }

    companion object {
        /**
         * A config for the raw resource [rawRes]. The context may be null here (a detached
         * fragment's context); play then fails with a NullPointerException through onError.
         */
        @JvmStatic
        fun res(context: Context?, @RawRes rawRes: Int): Builder = Builder(context, rawRes)
    }
}
