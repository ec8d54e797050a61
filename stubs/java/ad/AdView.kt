// Stand-in for the maker's ad SDK (ad.AdView): an ad being shown, with the callbacks the app's code registers.
package ad

/**
 * An ad handed out by [AdPoolFactory.loadAd]. Every callback is called on the main thread: show,
 * reward and video complete while it plays, then close; no-ad when it cannot be played, time-out
 * when it never showed.
 */
interface AdView {
    fun onAdShow(callback: () -> Unit)
    fun onReward(callback: () -> Unit)
    fun onVideoComplete(callback: () -> Unit)
    fun onAdClose(callback: () -> Unit)
    fun onNoAD(callback: () -> Unit)
    fun onTimeOut(callback: () -> Unit)
}
