/*
 * Vibrates through the system vibrator, which it looks up again from the application on each call.
 */
package vibrator

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.zm.common.BaseApplication

/** Short haptic pulses for the app's sounds; the system vibrator, cancelled with the sound. */
object VibratorHelper {

    private val vibrator: Vibrator?
        get() = BaseApplication.app.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator

    fun vibrate(millis: Long) {
        // A missing service or a device without a vibrator makes vibrate do nothing, and cancel
        // likewise skips a missing service.
        val v = vibrator ?: return
        if (!v.hasVibrator()) return
        // Android 8 and later take a one-shot effect at default strength; older versions use the
        // deprecated millisecond call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            v.vibrate(millis)
        }
    }

    fun cancel() {
        vibrator?.cancel()
    }
}
