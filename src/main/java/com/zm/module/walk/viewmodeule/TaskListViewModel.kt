/*
 * Fetches withdrawal messages, red-packet claims and a video config through the Kue HTTP client,
 * and hands the results to observers through LiveData fields. Each asynchronous request checks the
 * error code in its then callback. On code 0 it posts the parsed data. On any other code it shows
 * a toast with the server message and posts null, and any exception also posts null, so observers
 * must handle null. loadBarrage and loadNotice call the same endpoint but fill different fields,
 * and receiveRedBag and receiveNextRedBag do the same. Results go out with postValue, which
 * LiveData allows from a background thread.
 */
package com.zm.module.walk.viewmodeule

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zm.common.Kue
import com.zm.common.util.ToastUtils
import com.zm.module.walk.R
import com.zm.module.walk.data.NoticeBarrage
import com.zm.module.walk.data.TaskListEntity
import com.zm.module.walk.data.TaskReceive

import configs.get
import configs.getArray
import configs.getErrorCode
import configs.getErrorMessage
import configs.getHttp

class TaskListViewModel : ViewModel(){
    var redBagType009: String = "redbag009"
    var redBagType003: String = "redbag003"
    var redBagType005: String = "redbag005"

    var taskListLiveData :MutableLiveData<List<TaskListEntity>> = MutableLiveData()
    var receiveLiveData : MutableLiveData<TaskReceive> = MutableLiveData()
    var receiveNextLiveData : MutableLiveData<TaskReceive> = MutableLiveData()

    private var barrageListLiveData:MutableLiveData<List<NoticeBarrage>> = MutableLiveData()
    fun getBarrageList():MutableLiveData<List<NoticeBarrage>>
    {
        return barrageListLiveData
    }
    fun setBarrageList(value:MutableLiveData<List<NoticeBarrage>>)
    {
        // This replaces the holder object itself, so observers attached to the earlier instance
        // get no later loadBarrage results; observe the object getBarrageList returns after the
        // swap.
        barrageListLiveData = value
    }

    var noticeLiveData : MutableLiveData<NoticeBarrage> = MutableLiveData()
    var noticeContent = ""

    fun loadBarrage(type: Int) {
        Kue.kue.getHttp().post {
            url = "ciCommon/red_ci/withdraw/message"
            data = mapOf("type" to type)
            then {
                try {
                    // The elvis binds tighter than ==, so a missing code becomes -1 and takes the
                    // error branch: null gives -1, which is not 0, so the user sees a toast and
                    // observers get null.
                    if (it.getErrorCode()?:-1 == 0)
                    {
                        // Only the first five messages are shown
                        val result = it.getArray(NoticeBarrage::class.java).take(5)
                        barrageListLiveData.postValue(result)
                    }else
                    {
                        ToastUtils.toast(it.getErrorMessage())
                        barrageListLiveData.postValue(null)
                    }
                }catch (e:Exception)
                {
                    barrageListLiveData.postValue(null)
                }

            }
        }
    }

    /**
     * With synch = true, post returns the response here; a null response yields null.
     */
    fun fetchVideoConfig(): String? {
        return Kue.kue.getHttp().post {
            url = "video/config"
            synch = true
        }?.data
    }

    fun loadNotice(type: Int) {
        Kue.kue.getHttp().post {
            url = "ciCommon/red_ci/withdraw/message"
            data = mapOf("type" to type)
            then {
                try {
                    if (it.getErrorCode()?:-1 == 0)
                    {
                        val result = it.getArray(NoticeBarrage::class.java)
                        // An empty success reply posts nothing, so observers keep their previous
                        // notice, whereas errors overwrite it with null.
                        if (result.isNotEmpty())noticeLiveData.postValue(result[0])
                    }else
                    {
                        ToastUtils.toast(it.getErrorMessage())
                        noticeLiveData.postValue(null)
                    }
                }catch (e:Exception)
                {
                    noticeLiveData.postValue(null)
                }

            }
        }
    }


    /**
     * Builds the four fixed entries locally without any request; the last argument runs 0 to 3 in
     * list order.
     */
    fun loadDefaultTaskList()
    {
        val taskList = ArrayList<TaskListEntity>()
        taskList.add(TaskListEntity("看视频赚现金", "观看即可获得红包", R.mipmap.icon_video_money, 0))
        taskList.add(TaskListEntity("倒计时红包", "红包发不停",  R.mipmap.icon_count_down_money, 1))
        taskList.add(TaskListEntity("玩球球领现金", "边玩游戏边挣钱",  R.mipmap.icon_recreation_money, 2))
        taskList.add(TaskListEntity("开启幸运宝箱", "几率得百元提现红包",  R.mipmap.icon_treasure_chest_money, 3))
        taskListLiveData.postValue(taskList)
    }

    fun receiveRedBag(type: String) {
        Kue.kue.getHttp().post {
            url = "common/redCoin/userGetRedCoin"
            data = mapOf("redbagtype" to type)
            then {
                try {
                    if (it.getErrorCode()?:-1 == 0)
                    {
                        receiveLiveData.postValue(it.get(TaskReceive::class.java))
                    }else
                    {
                        ToastUtils.toast(it.getErrorMessage())
                        receiveLiveData.postValue(null)
                    }
                }catch (e:Exception)
                {
                    receiveLiveData.postValue(null)
                }

            }
        }
    }

    /**
     * Sends the same request as receiveRedBag, but the result lands in receiveNextLiveData, so
     * observers can tell this claim apart from the first.
     */
    fun receiveNextRedBag(type: String) {
        Kue.kue.getHttp().post {
            url = "common/redCoin/userGetRedCoin"
            data = mapOf("redbagtype" to type)
            then {
                try {
                    if (it.getErrorCode()?:-1 == 0)
                    {
                        receiveNextLiveData.postValue(it.get(TaskReceive::class.java))
                    }else
                    {
                        ToastUtils.toast(it.getErrorMessage())
                        receiveNextLiveData.postValue(null)
                    }
                }catch (e:Exception)
                {
                    receiveNextLiveData.postValue(null)
                }

            }
        }
    }

    /** The balance shown on the page, handed to the game page. */
    var money: String = ""

    /**
     * This is a plain assignment with no LiveData, so nothing is notified when the value changes.
     */
    fun updateMoney(value: String) {
        money = value
    }

    /** The notice text of the moment, kept with the tomorrow packet a video adds to. */
    val message: String get() = noticeContent

    fun message(): String = message

    var tomorrowMessage: MutableLiveData<String> = MutableLiveData()

    /**
     * This and setTomorrowAdd post to the same field, so observers cannot tell them apart. If both
     * post before the main thread runs, LiveData delivers only the later value.
     */
    fun setTomorrowInfo(message: String) {
        tomorrowMessage.postValue(message)
    }

    fun setTomorrowAdd(message: String) {
        tomorrowMessage.postValue(message)
    }
}
