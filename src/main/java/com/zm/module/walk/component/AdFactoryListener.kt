/*
 * Handles ad callbacks: when a map's act and apo values both appear in DynamicPolicyManager's
 * lists, it logs the map and, for apo values containing "video", lowers the shared
 * AdDisplayCounter.showVideoTimes.
 */
package com.zm.module.walk.component

import ad.MagicAdListener
import android.util.Log
import com.zm.common.util.DynamicPolicyManager
import com.zm.common.util.LogUtils
import utils.AdDisplayCounter

/**
 * AdViewFactory 广告回调监听器
 */
class AdFactoryListener : MagicAdListener {
    override fun onAction(reMap: Map<String, Any>?) {
        reMap?.let {
            try {
                // Both keys must match their lists; a null map is skipped by the let above, and
                // any exception here is logged rather than thrown.
                if (DynamicPolicyManager.actList.contains(reMap["act"]) && DynamicPolicyManager.ApoAdList.contains(
                        reMap["apo"]
                    )
                ) {
                    Log.d("registerListener", "key==" + reMap.keys + "====" + reMap.values)
                    Log.d("Heartbeat==", "AdViewFactory返回数据>>>>>>$reMap")
                    if (reMap["apo"].toString().contains("video")) {
                        val tempShowVideoNum = AdDisplayCounter.showVideoTimes
                        // Only counts above 1 are lowered, so 3 becomes 2 while 1 stays 1.
                        if (tempShowVideoNum > 1) {
                            LogUtils.tag("Znl-test").d("攒能量看视频次数-1")
                            AdDisplayCounter.showVideoTimes = tempShowVideoNum - 1
                        }
                    }
                }
            } catch (e: Exception) {
                Log.d("Heartbeat==", "Exception崩溃信息>>>>>>${e.message}")
                e.printStackTrace()
            }
        }
    }
}
