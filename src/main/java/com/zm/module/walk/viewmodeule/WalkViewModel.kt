package com.zm.module.walk.viewmodeule

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zm.common.Kue
import com.zm.common.bean.LuckInfo
import com.zm.module.walk.data.ActivityBubbleEntity
import com.zm.module.walk.data.AddCoin
import com.zm.module.walk.data.CanExchangeCoin
import com.zm.module.walk.data.FloatRedPackageList
import com.zm.module.walk.data.IsUseSignEntity
import com.zm.module.walk.data.NewActivityAll
import com.zm.module.walk.data.RandomCoin
import com.zm.module.walk.data.TaskEntity
import com.zm.module.walk.repository.WalkRepository
import configs.get
import configs.getErrorCode
import configs.getHttp
import data.CalendarEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import livedata.CashMoneyLiveData

/**
 * The walk page's data over WalkRepository: tasks, coin bubbles, step coins, hot activities, the
 * sign-in version, the turntable cash and the day's calendar card. Synchronous repository calls run
 * on the IO dispatcher; every result reaches the page through the LiveData below.
 */
class WalkViewModel : ViewModel() {

    private val taskLiveData = MutableLiveData<List<TaskEntity>>()
    private val coinListLiveData = MutableLiveData<List<RandomCoin>>()
    private val addCoinLiveData = MutableLiveData<AddCoin>()
    private val canExchangeCoinLiveData = MutableLiveData<CanExchangeCoin>()
    private val receiveCoinLiveData = MutableLiveData<Int>()
    private val bubbleLiveData = MutableLiveData<FloatRedPackageList>()
    private val activityBubbleLiveData = MutableLiveData<List<ActivityBubbleEntity>>()
    private val activityTwoLiveData = MutableLiveData<NewActivityAll>()
    private val newActivityLiveData = MutableLiveData<NewActivityAll>()
    private val withdrawLiveData = MutableLiveData<Int>()
    private val isUseSignLiveData = MutableLiveData<IsUseSignEntity>()
    private val luckInfoLiveData = MutableLiveData<LuckInfo>()
    private val calendarLiveData = MutableLiveData<CalendarEntity>()

    fun getTaskLiveData(): LiveData<List<TaskEntity>> = taskLiveData
    fun getCoinListLiveData(): LiveData<List<RandomCoin>> = coinListLiveData
    fun getAddCoinLiveData(): LiveData<AddCoin> = addCoinLiveData
    fun getCanExchangeCoinLiveData(): LiveData<CanExchangeCoin> = canExchangeCoinLiveData
    fun getReceiveCoinLiveData(): LiveData<Int> = receiveCoinLiveData
    fun getBubbleLiveData(): LiveData<FloatRedPackageList> = bubbleLiveData
    fun getActivityTwoLiveData(): LiveData<NewActivityAll> = activityTwoLiveData
    fun getNewActivityLiveData(): LiveData<NewActivityAll> = newActivityLiveData
    fun getWithdrawLiveData(): LiveData<Int> = withdrawLiveData
    fun getIsUseSignLiveData(): LiveData<IsUseSignEntity> = isUseSignLiveData
    fun getLuckInfoLiveData(): LiveData<LuckInfo> = luckInfoLiveData
    fun getCalendarLiveData(): LiveData<CalendarEntity> = calendarLiveData

    /** Hands the first value of a one-shot repository LiveData on to [target]. */
    private fun <T> forward(source: LiveData<T>, target: MutableLiveData<T>) {
        source.observeForever(object : Observer<T> {
            override fun onChanged(value: T) {
                source.removeObserver(this)
                target.value = value
            }
        })
    }

    /** The page's tasks (the newcomer task among them) and the coins the day's steps still give. */
    fun checkReceiveGold() {
        viewModelScope.launch(Dispatchers.IO) {
            WalkRepository.getTasks()?.let { taskLiveData.postValue(it) }
            WalkRepository.canExchangeCoin()?.let { canExchangeCoinLiveData.postValue(it) }
        }
    }

    fun getCoinList() {
        viewModelScope.launch(Dispatchers.Main) {
            forward(WalkRepository.getCoinList(), coinListLiveData)
        }
    }

    /**
     * Takes a bubble's coins, or (when [addDouble] is 1) its double, whose result (both halves) is
     * posted for the result dialog; then refreshes the bubbles.
     */
    fun addCoin(position: Int, coin: Int, addDouble: Int = 0) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = WalkRepository.addCoin(position, coin, addDouble)
            if (result != null && result.errorCode == 0 && addDouble == 1) addCoinLiveData.postValue(AddCoin(coin * 2))
            launch(Dispatchers.Main) { getCoinList() }
        }
    }

    /** Changes the day's steps into coins; posts the coins received (0 when none). */
    fun exchangeStep(step: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            receiveCoinLiveData.postValue(WalkRepository.exchangeStep(step))
            WalkRepository.canExchangeCoin()?.let { canExchangeCoinLiveData.postValue(it) }
        }
    }

    fun checkIsUseSign() {
        WalkRepository.isUseV2Sign { isUseSignLiveData.postValue(it) }
    }

    fun uploadStep(step: Long, newStep: Long) {
        WalkRepository.saveStep(step, newStep)
    }

    fun requestCalendar() {
        Kue.kue.getHttp().post {
            url = "common/calendar/today"
            synch = false
            then {
                if (it.getErrorCode() == 0) {
                    it.get(CalendarEntity::class.java)?.let { entity -> calendarLiveData.postValue(entity) }
                }
            }
        }
    }

    fun requestLuckInfo() {
        WalkRepository.loadLuckyInfo { luckInfoLiveData.postValue(it) }
    }

    fun getNewActivities() {
        viewModelScope.launch(Dispatchers.Main) {
            forward(WalkRepository.getNewActivityList(), newActivityLiveData)
        }
    }

    /** Asks for the hot activities' coin bubbles again; the answer arrives in the returned LiveData. */
    fun getActivityBubbleLiveData(): LiveData<List<ActivityBubbleEntity>> {
        viewModelScope.launch(Dispatchers.Main) {
            forward(WalkRepository.getActivityCoin(), activityBubbleLiveData)
        }
        return activityBubbleLiveData
    }

    /** Everything the page shows again, after a return to it. */
    fun refreshData() {
        checkReceiveGold()
        getCoinList()
        getNewActivities()
        requestLuckInfo()
        CashMoneyLiveData.refresh()
    }
}
