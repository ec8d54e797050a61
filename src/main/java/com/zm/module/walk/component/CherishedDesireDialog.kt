package com.zm.module.walk.component

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.zm.module.walk.R

/**
 * Asks the user to pick a wish: "next" runs onNext, the close button runs onClose, a back-press
 * cancel runs onCancel; each then closes the dialog. Shown, it reports and rings
 * ([CherishedDesireDialogCallback]). The system rebuilds it without the callbacks, which no Bundle
 * keeps; its buttons then only close it.
 */
class CherishedDesireDialog(
    private val onNext: () -> Unit = {},
    private val onClose: () -> Unit = {},
    private val onCancel: () -> Unit = {}
) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_cherished_desire, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CherishedDesireDialogCallback()
        view.findViewById<View>(R.id.next).setOnClickListener {
            onNext()
            dismissAllowingStateLoss()
        }
        view.findViewById<View>(R.id.close).setOnClickListener {
            onClose()
            dismissAllowingStateLoss()
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCancel()
    }
}
