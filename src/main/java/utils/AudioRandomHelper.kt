package utils

import android.content.Context
import android.media.AudioManager
import app.MyApplication

object AudioRandomHelper {

    /** The notice sounds of the common set that no page plays by number; one is picked at random. */
    private val AD_CODES = intArrayOf(10018, 10019, 10021)

    fun randomAdCode(): Int = AD_CODES.random()

    /** Whether the media volume is set higher (as a share of its range) than the ringer's, so sounds go out on the louder stream. */
    fun isMusicVolumeHigher(): Boolean {
        val audio = MyApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val music = audio.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val ring = audio.getStreamVolume(AudioManager.STREAM_RING).toFloat() / audio.getStreamMaxVolume(AudioManager.STREAM_RING)
        return music > ring
    }
}
