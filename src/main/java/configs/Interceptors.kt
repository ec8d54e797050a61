package configs

import android.content.Context
import com.ys.peaswalk.utils.Md5Utils
import okhttp3.Interceptor
import okhttp3.Response

object TokenHelper {
    /** The signed-in (or tourist) user's token; empty before the first login. */
    @JvmStatic
    fun getToken(context: Context?): String = Constants.TOKEN
}

/** Sends the user's token with every request. */
class AcTokenInterceptor2 : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("token", Constants.TOKEN).build())
}

/** Signs every request: app id, version, channel, time and an MD5 of them with the token. */
class SignInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val time = (System.currentTimeMillis() / 1000).toString()
        val sign = Md5Utils.md5(Constants.APPID + Constants.VERSION + Constants.QID + time + Constants.TOKEN)
        return chain.proceed(
            chain.request().newBuilder()
                .header("app-id", Constants.APPID)
                .header("ver", Constants.VERSION)
                .header("qid", Constants.QID)
                .header("timestamp", time)
                .header("sign", sign)
                .build()
        )
    }
}
