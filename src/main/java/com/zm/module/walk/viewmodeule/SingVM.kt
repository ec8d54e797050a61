/*
 * Exposes daily sign-in data in two variants, the original and V2, each with its own list and
 * result LiveData. Repository callbacks post into the mutable fields, and the get methods hand
 * them out as read-only LiveData. Only the original sign action refreshes the shared cash balance
 * afterwards.
 */
package com.zm.module.walk.viewmodeule

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zm.module.walk.data.SignListEntuty
import com.zm.module.walk.data.SignListV2Entuty
import com.zm.module.walk.data.SignedReslut
import com.zm.module.walk.repository.SignRepostory
import livedata.CashMoneyLiveData

class SingVM :ViewModel() {


    val signListData = MutableLiveData<SignListEntuty>()


    val signResult =  MutableLiveData<SignedReslut>()


    val signListV2Data = MutableLiveData<SignListV2Entuty>()

    val signResultV2 = MutableLiveData<SignedReslut>()



    fun loadSignList(){
        SignRepostory.signList() {
            signListData.postValue(it)
        }
    }


    fun requestSignListV2(){
        SignRepostory.signListV2() {
            signListV2Data.postValue(it)
        }
    }


    /**
     * The balance refresh runs after the result is posted, inside the same callback, so it happens
     * only once the repository has answered.
     */
    fun postSignInfo(){
        SignRepostory.signed() {
            signResult.postValue(it)
            //刷新余额
             CashMoneyLiveData.instance.refresh()
        }
    }

   fun postSignInfov2(){
        // Posts to signResultV2 and does not refresh the balance.
        SignRepostory.signedV2() {
            signResultV2.postValue(it)
        }
    }

    /**
     * These getters return the same objects as the public fields but typed as LiveData, so callers
     * can observe them without posting.
     */
    fun getSignList(): LiveData<SignListEntuty> = signListData

    fun getSignListV2(): LiveData<SignListV2Entuty> = signListV2Data

    fun getSignResult(): LiveData<SignedReslut> = signResult

    fun getSignResultV2(): LiveData<SignedReslut> = signResultV2

    /**
     * Calling sign is the same as calling postSignInfo, so it also refreshes the balance.
     */
    fun sign() = postSignInfo()

    /**
     * Has no callback, so no LiveData in this class changes after a V2 withdrawal.
     */
    fun withdrawV2(){
        SignRepostory.signWithdrawV2()
    }
}
