/*
 * Key listener that never consumes a key: returning false leaves every key event to the dialog's
 * default handling.
 */
package component

import android.content.DialogInterface
import android.view.KeyEvent

/**[android.content.DialogInterface.OnKeyListener] that does nothing.  */
internal object NoOpKeyListener : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }
}
