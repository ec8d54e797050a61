package com.zm.module.task.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import livedata.CoinInfoLiveData

/**
 * The task page's state: the home-screen widget's state after the page asked for it ("added"
 * when the pin was already there, "exists" likewise from the second handler) and the coin refresh
 * after a dialog's reward click.
 */
class GameViewModel : ViewModel() {

    val widgetState = MutableLiveData<String>()

    fun onWidgetAdded() {
        widgetState.postValue("added")
    }

    fun onWidgetExists() {
        widgetState.postValue("exists")
    }

    fun onDialogClick() {
        CoinInfoLiveData.refresh()
    }
}
