/*
 * Holds the main screen's state as LiveData and fetches it through MainRepository,
 * WeatherRepository and an HTTP post. Some streams are derived with switchMap from private trigger
 * LiveData: assigning a trigger makes the repository call run again while the result is observed,
 * so the trigger's value (1, -1 or null) only acts as a signal. Other loads launch coroutines that
 * publish with postValue. initReviewState also picks the global APP_MAIN route.
 */
package com.ys.peaswalk.viewmodule

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import com.tencent.mmkv.MMKV
import com.ys.peaswalk.data.NavTabEntity
import com.ys.peaswalk.data.ReviewStateEntity
import com.ys.peaswalk.data.ShortCutEntity
import com.ys.peaswalk.repository.MainRepository
import com.zm.common.Kue
import com.zm.common.bean.TurnTableEntity
import com.zm.common.util.LogUtils
import com.zm.module.share.data.NewShareQrcodeEntity
import com.zm.module.walk.helper.WalkPrefs
import configs.APP_MAIN
import configs.Constants
import configs.getHttp
import configs.getSp
import data.AsyTimeEntity
import data.CalendarEntity
import data.DayHourEntity
import datareport.DataReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import repository.WeatherRepository
import utils.DateUtils2

class MainViewModel : ViewModel() {

    private var fragment: Fragment? = null

    private val stringTrigger = MutableLiveData<String>()
    val navTabs = MutableLiveData<List<NavTabEntity>>()
    val turnTableConfigs = MutableLiveData<List<TurnTableEntity>>()
    private val tokenTrigger = MutableLiveData<Int>()
    private val shareCodeTrigger = MutableLiveData<Void>()
    private val calendarTrigger = MutableLiveData<Void>()
    private val cityName = MutableLiveData<String>()
    private var reviewMode = false

    /** 审核版本信息通知 **/
    val reviewState = MutableLiveData<ReviewStateEntity>()

    /** 极光开关 **/
    private val jgSwitchTrigger = MutableLiveData<Int>()

    val dayHour = MutableLiveData<DayHourEntity>()

    val asyTime = MutableLiveData<AsyTimeEntity>()

    /**快捷路由列表**/
    val shortCuts = MutableLiveData<List<ShortCutEntity>>()

    val tokenValid: LiveData<Boolean> = tokenTrigger.switchMap {
        MainRepository.getToken()
    }

    val shareQrcode: LiveData<NewShareQrcodeEntity> = shareCodeTrigger.switchMap {
        MainRepository.newShareCode()
    }

    val jgSwitch: LiveData<Boolean> = jgSwitchTrigger.switchMap {
        MainRepository.getJGSwitch()
    }

    // 日历
    val calendar: LiveData<CalendarEntity> = calendarTrigger.switchMap {
        MainRepository.getYellowCalendar()
    }

    // 15天天气预报
    val weather15: LiveData<DayHourEntity> = cityName.switchMap {
        WeatherRepository.getWeather15Data(it)
    }

    /**
     * Set to true by rewriteNavTabs whenever it finds a cherished-desire tab, and can be cleared
     * again through setCherishedRewritten.
     */
    private var cherishedRewritten = false

    fun loadNavTabs() {
        // GlobalScope runs on Dispatchers.Default and is not tied to this ViewModel, so the result
        // is published with postValue, and a null repository result posts nothing.
        GlobalScope.launch {
            val navTabs = MainRepository.getNavTabs()
            navTabs?.let {
                this@MainViewModel.navTabs.postValue(rewriteNavTabs(it))
            }
        }
    }

    fun loadTurnTableConfig() {
        MainRepository.initTurnTableConfig {
            turnTableConfigs.postValue(it)
        }
    }

    fun getCherishedRewritten() = cherishedRewritten

    fun triggerToken() {
        tokenTrigger.value = 1
    }

    fun triggerShareCode() {
        shareCodeTrigger.value = null
    }

    fun resetJgSwitch() {
        jgSwitchTrigger.value = -1
    }

    fun triggerCalendar() {
        calendarTrigger.value = null
    }

    /**
     * fetchWeather fills dayHour directly, and changing cityName makes weather15 request the
     * 15-day forecast for the same city.
     */
    fun loadWeather(cityName: String) {
        WeatherRepository.fetchWeather(cityName, dayHour)
        this.cityName.value = cityName
    }

    fun loadShortCuts(){
        getHttp(Kue.kue).post(ShortCutsRequest(this))
    }

    fun loadAsyTime() {
        GlobalScope.launch {
            asyTime.postValue(MainRepository.getAsyTime())
        }
    }

    fun setFragment(fragment: Fragment?) {
        this.fragment = fragment
    }

    fun getFragment() = fragment

    fun setReviewMode(reviewMode: Boolean) {
        this.reviewMode = reviewMode
    }

    fun getReviewMode() = reviewMode

    fun setCherishedRewritten(rewritten: Boolean) {
        this.cherishedRewritten = rewritten
    }

    fun initStep() {
        MainRepository.initStep()
    }

    fun initLevel() {
        MainRepository.initLevel()
    }

    /**
     * Changes the matching entries in place and returns the same list. With page tag 1, a tab
     * whose path is "/module_walk/cherished_desire?x" becomes the reward path. With any tag other
     * than 0 or 1, the path stays as it is, but the flag is still set.
     */
    fun rewriteNavTabs(list: List<NavTabEntity>): List<NavTabEntity> {
        for (navTab in list) {
            when {
                navTab.path.startsWith("/module_walk/cherished_desire") -> {
                    when (WalkPrefs.getPageTag()) {
                        0 -> {
                            navTab.path = "/module_walk/cherished_desire?type_str=3&closeType_int=1"
                        }
                        1 -> {
                            navTab.path = "/module_walk/cherished_desire_reward?closeType_int=1"
                        }
                    }
                    cherishedRewritten = true
                }
            }
        }
        return list
    }

    fun initNewTurnTableConfig() {
        MainRepository.initNewTurnTableConfig {
            DataReporter.report("zpyk", "re", it.id.toString())
            val count = it.getCount()
            // Prefixing the key with today's date stores a separate count for each day.
            MMKV.defaultMMKV().encode(DateUtils2.getToday() + "NewTurnTablConfig", count)
        }
    }

    /**
     * 审核状态开关
     */
    fun initReviewState() {
        // The preference defaults to true, so the v2 index route is chosen until
        // "review_first_open" is stored as false.
        val firstOpen = getSp(Kue.kue).getBoolean("review_first_open", true)
        if (Constants.isReviewVersion() && Constants.FLAVOR_IS_KING) {
            APP_MAIN = if (firstOpen) "/sport_zy/zy_index_v2" else "/sport_zy/zy_index"
            // On this branch, no review state is fetched. Observers get null straight away, posted
            // before the launched request runs.
            MainScope().launch {
                ReviewStateRequest()
            }
            reviewState.postValue(null)
        } else {
            // Here the fetched result is posted whether or not it is null and whether or not the
            // flavor check passes, but APP_MAIN and the saved state change only for the king
            // flavor with a non-null result.
            CoroutineScope(Dispatchers.IO).launch {
                val result = MainRepository.getReviewState()
                if (Constants.FLAVOR_IS_KING && result != null) {
                    if (result.state != 1) { //不为1审核关闭
                        APP_MAIN = "/app/index"
                        Constants.saveReviewState(false)
                    } else { //审核开启
                        APP_MAIN = if (firstOpen) "/sport_zy/zy_index_v2" else "/sport_zy/zy_index"
                        Constants.saveReviewState(true)
                    }
                    LogUtils.tag("reviewState")
                        .d(" 审核版本开关-->" + result.state + " :" + if (result.state == 1) true else false)
                }
                reviewState.postValue(result)
            }
        }
    }
}
