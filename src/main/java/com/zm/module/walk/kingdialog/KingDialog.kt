package com.zm.module.walk.kingdialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zm.module.walk.R
import configs.load
import utils.download.DownloadEntrance

/** The king pop-up: its picture opens the link; the corner mark closes it. */
class KingDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.NoBackGroundDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val img = arguments?.getString("img") ?: ""
        val link = arguments?.getString("link") ?: ""
        return FrameLayout(context).apply {
            addView(ImageView(context).apply {
                id = R.id.iv_img
                load(img)
                setOnClickListener {
                    DownloadEntrance().open(context, 5, link, "", "", 0)
                    dismissAllowingStateLoss()
                }
            }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            addView(TextView(context).apply {
                text = "×"
                setOnClickListener { dismissAllowingStateLoss() }
            }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.TOP))
        }
    }

    companion object {
        fun newInstance(img: String, link: String) = KingDialog().apply {
            arguments = Bundle().apply {
                putString("img", img)
                putString("link", link)
            }
        }
    }
}
