package utils

/** Called back when a dialog's action is done. */
interface ActionCallBack {
    fun callBack()
}
