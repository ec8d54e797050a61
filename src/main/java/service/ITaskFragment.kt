package service

/** A task tab; the main page asks it to reload each time the tab is shown. */
interface ITaskFragment {
    fun refresh()
}
