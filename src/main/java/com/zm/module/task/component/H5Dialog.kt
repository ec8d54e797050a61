package com.zm.module.task.component

import androidx.fragment.app.Fragment
import component.NormalAdDialog
import org.json.JSONObject
import utils.ActionCallBack

/**
 * A coin dialog the task page asks for: a [NormalAdDialog] set from the page's data, whose reward
 * click (after the double video) runs the action given with it. [handleClick] closes the dialog and
 * answers the page's call with the click type; closing it answers "0".
 */
class H5Dialog(private val tag: String) {

    private var dialog: NormalAdDialog? = null
    private var answer: ZmX5WebView.WVJBResponseCallback<Any>? = null

    fun show(fragment: Fragment, data: JSONObject, answer: ZmX5WebView.WVJBResponseCallback<Any>, action: () -> Unit) {
        dialog?.closeDialog()
        reply("0")
        this.answer = answer
        val dialog = NormalAdDialog.newInstance()
        dialog.setCoin(data.optInt("coin"))
        dialog.type = data.optInt("type")
        dialog.setActivityId(data.optString("activity_id"))
        dialog.setButtonText(data.optString("button_text"))
        dialog.setVedioAdName(data.optString("video_ad"))
        dialog.setDialogAdName(data.optString("dialog_ad"))
        dialog.setStarNum(data.optInt("star"))
        dialog.setCloseListener {
            dialog.closeDialog()
            reply("0")
        }
        dialog.setActionCallBack(object : ActionCallBack {
            override fun callBack() {
                action()
            }
        })
        dialog.isCancelable = false
        this.dialog = dialog
        dialog.show(fragment.childFragmentManager, tag)
    }

    fun handleClick(type: Int = 1) {
        dialog?.closeDialog()
        reply(type.toString())
    }

    private fun reply(result: String) {
        val callback = answer
        answer = null
        callback?.onResult(result)
    }
}
