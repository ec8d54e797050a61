// Stand-in for the OAID SDK (magic.oaid.MagicOAID): gives a random id made once per install and kept in the app's preferences.
package magic.oaid

import android.content.Context
import java.util.UUID

object MagicOAID {

    private const val PREFS = "magic_oaid"
    private const val KEY = "oaid"

    private var id: String? = null
    private var saved = false

    /** The same id on every call for this install (made on the first call, saved once a context is given). */
    @JvmStatic
    @Synchronized
    fun get(context: Context?): String {
        val prefs = context?.applicationContext?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (!saved && prefs != null) {
            val stored = prefs.getString(KEY, null)
            if (!stored.isNullOrEmpty()) {
                id = stored
            } else {
                if (id == null) id = UUID.randomUUID().toString()
                prefs.edit().putString(KEY, id).apply()
            }
            saved = true
        }
        if (id == null) id = UUID.randomUUID().toString()
        return id!!
    }
}
