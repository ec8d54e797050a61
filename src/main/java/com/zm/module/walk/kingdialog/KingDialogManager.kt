package com.zm.module.walk.kingdialog

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import com.zm.common.Kue
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import configs.get
import configs.getErrorCode
import configs.getHttp
import configs.getSp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The "king" pop-up: a picture with a link that the server may switch on (status 1). The config is
 * asked for on page start and on return to the page; when on, it is queued once a day in the "main"
 * dialog pool.
 */
class KingDialogManager private constructor() {

    /** status 1 shows the pop-up; img is its picture, link what a tap opens. */
    data class KingConfig(val status: Int = 0, val img: String = "", val link: String = "")

    @Volatile
    var config: KingConfig? = null
        private set

    fun requestKingConfig(fragment: Fragment) {
        Kue.kue.getHttp().post {
            url = "common/king/config"
            synch = false
            then {
                if (it.getErrorCode() == 0) {
                    config = it.get(KingConfig::class.java)
                    Handler(Looper.getMainLooper()).post { checkKingDialog(fragment) }
                }
            }
        }
    }

    fun checkKingDialog(fragment: Fragment) {
        val current = config ?: return
        if (current.status != 1 || !fragment.isAdded) return
        val today = SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date())
        val sp = getSp(Kue.kue)
        if (sp.getString(SHOWN_DAY, "") == today) return
        val pool = DialogPoolManager.create("main")
        if (pool.isHaveQueueDialog(TAG)) return
        sp.edit().putString(SHOWN_DAY, today).apply()
        pool.put(DialogPool.PriorityDialog(KingDialog.newInstance(current.img, current.link), TAG, fragment.parentFragmentManager, 1))
    }

    companion object {
        private const val TAG = "KingDialog"
        private const val SHOWN_DAY = "king_dialog_day"

        @get:JvmName("sharedInstance")
        val instance: KingDialogManager by lazy { KingDialogManager() }

        @JvmStatic
        fun getInstance(): KingDialogManager = instance
    }
}
