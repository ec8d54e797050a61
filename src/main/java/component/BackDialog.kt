package component

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.ys.peaswalk.R
import com.zm.common.Kue
import configs.Constants
import configs.getSp
import java.util.Calendar

/**
 * Asked on a back press of the main page: stay, or leave to the launcher. Once shown it is not
 * asked again for this user until the next day ("onBackPress_" + UID holds the next midnight).
 */
class BackDialog : DialogFragment() {

    companion object {
        fun newInstance(): BackDialog = BackDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogCommon)
        val nextDay = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        getSp(Kue.kue).edit().putLong("onBackPress_" + Constants.UID, nextDay.timeInMillis).apply()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_back, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.tv_back_stay).setOnClickListener { dismissAllowingStateLoss() }
        view.findViewById<View>(R.id.tv_back_exit).setOnClickListener {
            dismissAllowingStateLoss()
            startActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME))
        }
    }
}
