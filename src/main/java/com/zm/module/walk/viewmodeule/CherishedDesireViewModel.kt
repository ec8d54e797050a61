/*
 * Supplies two LiveData streams to a screen: notice messages fetched from the server and a fixed
 * catalogue of six reward entries built in memory. loadBarrage sends a POST keyed by type and
 * posts its result from the response callback. loadDesires needs no network and posts the
 * hard-coded list at once. The two loads are independent and may be called in either order, but
 * observers of barrage must expect null.
 */
package com.zm.module.walk.viewmodeule

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zm.common.Kue
import com.zm.common.util.ToastUtils
import com.zm.module.walk.R
import com.zm.module.walk.data.CherishedDesire
import com.zm.module.walk.data.NoticeBarrage
import configs.getArray
import configs.getErrorCode
import configs.getErrorMessage
import configs.getHttp

class CherishedDesireViewModel : ViewModel() {

    /**
     * Declared var, so reassigning it drops observers attached to the old instance; only
     * loadDesires posts to it.
     */
    var desires = MutableLiveData<List<CherishedDesire>>()
    var barrage = MutableLiveData<List<NoticeBarrage>>()

    /**
     * Only the first five messages are kept. A non-zero error code shows the server message as a
     * toast and posts null. A failed parse also posts null, so observers must handle null.
     */
    fun loadBarrage(type: Int) {
        // The request body is a map with the single key type, getHttp(Kue.kue) supplies the
        // client, and the then block receives the response.
        getHttp(Kue.kue).post {
            url = "ciCommon/red_ci/withdraw/message"
            data = mapOf("type" to type)
            then {
                try {
                    if (getErrorCode(it) == 0) {
                        val data = getArray(it, NoticeBarrage::class.java).take(5)
                        // postValue is used because the callback may run off the main thread;
                        // LiveData hands the value to observers on the main thread.
                        barrage.postValue(data as MutableList<NoticeBarrage>)
                    } else {
                        ToastUtils.toast(getErrorMessage(it))
                        barrage.postValue(null)
                    }
                } catch (e: Exception) {
                    barrage.postValue(null)
                }
            }
        }
    }

    /**
     * Builds a new list on each call, so each call replaces the previous value instead of adding
     * to it. The entries carry ids 1 to 6 in list order, and each has an icon, a name, a 0.00
     * double, several text lines and two more mipmap resources.
     */
    fun loadDesires() {
        val data = ArrayList<CherishedDesire>()
        data.add(
            CherishedDesire(
                1, R.mipmap.item_list_icon1, "大米一袋", (0.00).toDouble(), 50,
                false,
                "收获预测：每日观看25个视频\n预计12天后即可收到奖励",
                5,
                "领取人数：3348",
                "产地：黑龙江省",
                "包装方式：袋装",
                "大米等级：一级",
                "礼物名称：特级清香稻长粒米",
                "任务完成率：97.64%",
                R.mipmap.gif_2001, R.mipmap.exchange_icon1
            )
        )
        data.add(
            CherishedDesire(
                2, R.mipmap.item_list_icon2, "玉米一袋", (0.00).toDouble(), 30,
                false,
                "收获预测：每日观看19个视频\n预计10天后即可收到奖励",
                5,
                "领取人数：3348",
                "产地：西双版纳",
                "包装方式：袋装",
                "礼物规格：150g",
                "礼物名称：西双版纳超甜软糯玉米",
                "任务完成率：98.32%",
                R.mipmap.gif_2002, R.mipmap.exchange_icon2
            )
        )
        data.add(
            CherishedDesire(
                3, R.mipmap.item_list_icon3, "苹果一箱", (0.00).toDouble(), 10,
                false,
                "收获预测：每日观看25个视频\n预计10天后即可收到奖励",
                5,
                "领取人数：3926",
                "产地：新疆",
                "包装方式：箱装",
                "礼物规格：1.5kg",
                "礼物名称：新疆阿克苏冰糖心红苹果",
                "任务完成率：98.32%",
                R.mipmap.gif_2003, R.mipmap.exchange_icon3
            )
        )
        data.add(
            CherishedDesire(
                4, R.mipmap.item_list_icon4, "南瓜一箱", (0.00).toDouble(), 30,
                false,
                "收获预测：每日观看25个视频\n预计10天后即可收到奖励",
                4,
                "领取人数：2213",
                "产地：红河",
                "包装方式：散装",
                "礼物规格：3kg",
                "礼物名称：云南高原蜜清甜农家现摘南瓜",
                "任务完成率：98.14%",
                R.mipmap.gif_2004, R.mipmap.exchange_icon4
            )
        )
        data.add(
            CherishedDesire(
                5, R.mipmap.item_list_icon5, "花生油一壶", (0.00).toDouble(), 50,
                false,
                "收获预测：每日观看25个视频\n预计10天后即可收到奖励",
                5,
                "领取人数：3520",
                "所属系列：纯正高级花生油",
                "包装方式：瓶装",
                "礼物规格：400ml/瓶",
                "礼物名称：纯正物理压榨一级食用花生油",
                "任务完成率：99.64%",
                R.mipmap.gif_2005, R.mipmap.exchange_icon5
            )
        )
        data.add(
            CherishedDesire(
                6, R.mipmap.item_list_icon6, "凳子一个", (0.00).toDouble(), 10,
                false,
                "收获预测：每日观看25个视频\n预计10天后即可收到奖励",
                3,
                "领取人数：1348",
                "适用场景：客厅、厨房、餐厅",
                "主要风格：简约现代",
                "主要材质：塑料",
                "礼物名称：网红特厚高登风车凳",
                "任务完成率：96.12%",
                R.mipmap.gif_2006, R.mipmap.exchange_icon6
            )
        )
        // postValue can be called from any thread; if it runs twice before the main thread handles
        // the first, observers see only the later list.
        desires.postValue(data)
    }

}
