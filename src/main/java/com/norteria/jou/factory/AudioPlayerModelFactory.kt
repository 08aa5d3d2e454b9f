package com.norteria.jou.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.android.exoplayer2.SimpleExoPlayer
import com.norteria.jou.viewmodel.AudioPlayerViewModel

/**
 * Creates the [AudioPlayerViewModel] that plays the voice messages with the given player.
 */
class AudioPlayerModelFactory(
    private val player: SimpleExoPlayer
) : ViewModelProvider.Factory {

    /** True once a view model, and with it the player, was created; else the caller releases the player. */
    var used = false
        private set

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(AudioPlayerViewModel::class.java)) {
            used = true
            return AudioPlayerViewModel(player) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
