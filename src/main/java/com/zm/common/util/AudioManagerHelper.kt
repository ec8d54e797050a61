/*
 * Reads the current volume index of the ringer stream and of the media stream from the system
 * audio service.
 */
package com.zm.common.util

import android.content.Context
import android.media.AudioManager
import com.zm.common.Kue

object AudioManagerHelper {

    /**
     * Looked up again from Kue.kue.context on each access, so nothing is held between calls.
     */
    private val audioManager: AudioManager
        get() = Kue.kue.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /** The ringer volume. */
    fun getCurrentVolume(): Int = audioManager.getStreamVolume(AudioManager.STREAM_RING)

    fun getCurrentMusicVolume(): Int = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
}
