/*
 * Wraps the sign-in endpoints in fire-and-forget helpers that each post to a fixed URL and report
 * back only through a callback. Every method follows the same path: build the request, and in the
 * then handler check the error code. On code 0 the response is parsed into a typed result and
 * passed to the callback. Any other code shows the server's error message as a toast, and parse or
 * callback exceptions are caught inside the handler.
 */
package com.zm.module.walk.repository

import android.util.Log
import com.zm.common.Kue
import com.zm.common.util.ToastUtils
import com.zm.module.walk.data.SignListEntuty
import com.zm.module.walk.data.SignListV2Entuty
import com.zm.module.walk.data.SignedReslut
import configs.Constants
import configs.get
import configs.getErrorCode
import configs.getErrorMessage
import configs.getHttp
import utils.AdDisplayCounter

/**
 * A stateless object, so callers can use any method at any time with no setup or call order.
 */
object SignRepostory {

    /**
     * 获取签到明细
     */
    fun signList(callback: (SignListEntuty) -> Unit) {
        Kue.kue.getHttp().post {
            url = "common/signIn/signInList"
            synch = false
            then {
                try {
                    // Only code 0 reaches the callback. On any other code the callback is never
                    // invoked, so callers waiting on it get no signal of failure.
                    if (it.getErrorCode() == 0) {
                        // get receives its target type only from this declared variable type, so
                        // the annotation must match the callback's parameter type.
                        val stepIncomeEntuty: SignListEntuty = it.get()
                        callback.invoke(stepIncomeEntuty)
                    } else {
                        ToastUtils.toast(it.getErrorMessage())
                    }
                } catch (e: Exception) {
                    // The callback runs inside the try, so exceptions it throws are caught and
                    // logged here along with parse failures.
                    Log.e("SignRepostory", "signList failed", e)
                }
            }
        }
    }

    /**
     * 获取签到明细 v2
     */
    fun signListV2(callback: (SignListV2Entuty) -> Unit) {
        Kue.kue.getHttp().post {
            url = "common/signInV2/signInList"
            // This is the only request that sends a data map. ecpm is read from AdDisplayCounter
            // at call time, not cached.
            data = mapOf(
                "app_id" to Constants.APPID,
                "uid" to Constants.UID,
                "ecpm" to AdDisplayCounter.instance.videoCostRatio,
            )
            synch = false
            then {
                try {
                    if (it.getErrorCode() == 0) {
                        val stepIncomeEntuty: SignListV2Entuty = it.get()
                        callback.invoke(stepIncomeEntuty)
                    } else {
                        ToastUtils.toast(it.getErrorMessage())
                    }
                } catch (e: Exception) {
                    Log.e("SignRepostory", "signListV2 failed", e)
                }
            }
        }
    }


    /**
     * 领取签到提现
     */
    fun signWithdrawV2() {
        Kue.kue.getHttp().post {
            url = "common/signInV2/withdraw"
            synch = false
            then {
                try {
                    // On success nothing is parsed or returned, so callers learn nothing from this
                    // request.
                    if (it.getErrorCode() == 0) {
                    } else {
                        ToastUtils.toast(it.getErrorMessage())
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * 领取今日签到金币
     */
    fun signed(callback: (SignedReslut) -> Unit) {
        Kue.kue.getHttp().post {
            url = "common/signIn/saveSignIn"
            synch = false
            then {
                try {
                    if (it.getErrorCode() == 0) {
                        val signedReslut: SignedReslut = it.get()
                        callback.invoke(signedReslut)
                    } else {
                        ToastUtils.toast(it.getErrorMessage())
                    }
                } catch (e: Exception) {
                    Log.e("SignRepostory", "signed failed", e)
                }
            }
        }
    }

    /**
     * 领取今日签到金币 v2
     */
    fun signedV2(callback: (SignedReslut) -> Unit) {
        Kue.kue.getHttp().post {
            url = "common/signInV2/saveSignIn"
            synch = false
            then {
                try {
                    // Uses the same result type as signed and differs only in the endpoint.
                    if (it.getErrorCode() == 0) {
                        val signedReslut: SignedReslut = it.get()
                        callback.invoke(signedReslut)
                    } else {
                        ToastUtils.toast(it.getErrorMessage())
                    }
                } catch (e: Exception) {
                    Log.e("SignRepostory", "signedV2 failed", e)
                }
            }
        }
    }

}
