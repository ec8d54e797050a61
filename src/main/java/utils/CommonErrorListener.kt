/*
 * Logs every MediaPlayer error under tag MediaError and returns true, so no completion callback
 * follows.
 */
package utils

import android.media.MediaPlayer
import timber.log.Timber

internal object CommonErrorListener : MediaPlayer.OnErrorListener {

    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        Timber.tag("MediaError").d("what = $what mp = $mp extra = $extra")
        return true
    }
}
