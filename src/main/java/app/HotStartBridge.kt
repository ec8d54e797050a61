package app

/** The host activity tells whether it is showing again after the app came back from the background. */
interface HotStartBridge {
    fun inHotState(): Boolean
}
