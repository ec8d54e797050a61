/*
 * Fetches the lucky-turntable configuration with an asynchronous form-encoded POST, and passes the
 * parsed NewTrunTableEntyty to the callback only when the response error code is 0. The shared
 * retryCount is reset by outside calls and raised by retries, which caps the attempts, and each
 * attempt is reported before its request is sent.
 */
package repository

import com.zm.common.Kue
import com.zm.common.bean.NewTrunTableEntyty
import com.zm.common.util.LogUtils
import configs.Constants
import configs.errorCode
import configs.get
import configs.http
import datareport.DataReporter

object CommonRepository {


    /**
     * Object-level state, so overlapping calls from different places share and reset the same
     * counter.
     */
    var  retryCount = 1
    //新版本转盘抽奖
    fun initNewTurnTableConfig(isFrom: Boolean =false,callback: (value: NewTrunTableEntyty) -> Unit){
        if (!isFrom)
        {
            retryCount = 1
        }
        DataReporter.report("zpyk", "rr",retryCount.toString())
        Kue.kue.http.post {
            url = "common/lucky_turntable/conf/v2"
            synch = false
            headers = mapOf(
                "ver" to Constants.VERSION,
                "qid" to Constants.QID,
                "Content-Type" to "application/x-www-form-urlencoded",
                "app-id" to Constants.APPID
            )
            then {
                try{
                    val code = it.errorCode
                    if(code != null && code == 0 ){
                        callback.invoke(it.get(NewTrunTableEntyty::class.java))
                    }else{
                        LogUtils.debug("initTurnTableConfig",retryCount.toString())
                        // Trace: the first call runs with 1, a failure raises it to 2 and retries,
                        // a second failure raises it to 3 and retries, and a third failure stops.
                        // That makes three requests at most, and the callback never fires on final
                        // failure or on an exception.
                        if(retryCount<3){
                            retryCount++
                            initNewTurnTableConfig(true, callback)
                        }
                    }
                }catch (e:java.lang.Exception){
                }
            }
        }
    }

}
