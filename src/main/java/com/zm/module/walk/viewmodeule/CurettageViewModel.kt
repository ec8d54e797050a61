/*
 * Holds the scratch-card screen state: adding a card, loading the card list, claiming a reward and
 * showing an ad. Each network method posts to a "common/scratch" endpoint. It reads the error code
 * from the response and publishes the outcome to one LiveData field with postValue. A non-zero
 * code shows the server message as a toast. The owner field must be set before loadAd is called,
 * because the ad observer is bound to it.
 */
package com.zm.module.walk.viewmodeule

import ad.AdPoolFactory
import ad.AdViewFactory
import ad.repository.AdInfo
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.zm.common.Kue
import com.zm.common.util.ToastUtils
import com.zm.module.walk.data.Curettage
import com.zm.module.walk.data.CurettageList
import com.zm.module.walk.data.Money
import configs.get
import configs.getErrorCode
import configs.getErrorMessage
import configs.getHttp

class CurettageViewModel:ViewModel() {

    //刮奖列表
    var curettageList = MutableLiveData<List<Curettage>>()

    //刮奖
    var curettageData = MutableLiveData<Curettage>()

    //领取奖
    var money = MutableLiveData<Money>()

    // 添加刮奖
    var addSuccess = MutableLiveData<Boolean>()


    /**
     * Must be assigned before loadAd runs, or reading this lateinit property throws.
     */
    lateinit var owner: LifecycleOwner
    var multiplier:Double = 1.0

    /**
     * Posts true only when the error code is 0. A non-zero code or any exception posts false, so
     * observers always get an answer.
     */
    fun addCurettage(type:String){
        getHttp(Kue.kue).post {
            url = "common/scratch/add"
            data = mapOf("type" to type)
            then { res ->
                try {
                    var error =  getErrorCode(res)
                    when (error) {
                        0 -> {
                            addSuccess.postValue(true)
                        }
                        else -> {
                            ToastUtils.toast(getErrorMessage(res))
                            addSuccess.postValue(false)
                        }
                    }
                }catch (e:Exception) {
                    addSuccess.postValue(false)
                }
            }
        }
    }


    /**
     * Posts nothing when the code is non-zero or items is null. An exception posts null, so
     * observers must accept a null list.
     */
    fun getList(){
        getHttp(Kue.kue).post {
            url = "common/scratch/info"
            then { res ->
                try {
                    var error =  getErrorCode(res)
                    when (error) {
                        0 -> {
                            var curettageInfo = get(res,CurettageList::class.java)
                            curettageInfo.items?.let {
                                // A non-empty server list is shown as normal cards with openStatus
                                // forced to 1. An empty list is replaced by the locally built free
                                // cards.
                                if (it.size > 0 ) {
                                    //普通刮奖
                                    for (c in it) {
                                        c.openStatus = 1
                                    }
                                    curettageList.postValue(curettageInfo.items)
                                }else{
                                     //免费刮奖
                                    curettageList.postValue(createFreeCurettages())
                                }
                            }
                        }
                        else -> {
                            ToastUtils.toast(getErrorMessage(res))
                        }
                    }
                }catch (e:Exception) {
                    curettageList.postValue(null)
                }
            }
        }
    }

    fun loadAd(
            sspName:String,
            rootViewLayout: ViewGroup,
            close:()->Unit){
        // If requestAd returns null, nothing is observed and close is never called. Otherwise
        // close runs only when a successfully loaded ad is closed.
        AdViewFactory.requestAd(sspName)?.observe(owner,  Observer<AdInfo> { ad ->
            if (ad != null && ad.success) {
                AdPoolFactory.loadAd(ad,rootViewLayout)?.onAdClose {
                    close()
                }
            }
        })
    }


    /**
     * Publishes the parsed Money on code 0. A server error or an exception publishes null instead.
     */
    fun receive(type:String){
        getHttp(Kue.kue).post {
            url = "common/scratch/receive"
            data = mapOf("type" to type)
            then { res ->
                try {
                    var error =  getErrorCode(res)
                    when (error) {
                        0 -> {
                            money.postValue(get(res,Money::class.java))
                        }
                        else -> {
                            ToastUtils.toast(getErrorMessage(res))
                            money.postValue(null)
                        }
                    }
                }catch (e:Exception) {
                    money.postValue(null)

                }
            }
        }
    }


    //创建免费刮奖
    fun createFreeCurettages():List<Curettage>{
        // Builds four identical free cards, so an empty server list always shows exactly four.
        var list = mutableListOf<Curettage>()
        list.add(Curettage("free",null,1, "",0,true))
        list.add(Curettage("free",null,1, "",0,true))
        list.add(Curettage("free",null,1, "",0,true))
        list.add(Curettage("free",null,1, "",0,true))

        return list
    }


}
