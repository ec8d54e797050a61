/*
 * Holds a log tag and integer codes for four activity lifecycle events.
 */
package configs

object DragRedPacketManage {

    const val TAG = "DragRedPacketManage"

    const val KS_ACTIVITY_ON_RESUME = 1
    const val KS_ACTIVITY_ON_PAUSE = 2
    const val KS_ACTIVITY_ON_STOP = 3
    const val KS_ACTIVITY_ON_DESTROY = 4
}
