/*
 * Checks by IP geolocation whether the device is in one of the listed cities. detectCity starts a
 * GET on an IO coroutine, reads the "city" field from a JSON reply, and sets isCityMatched by
 * looking it up in the comma-separated list. The result arrives asynchronously, so isCityMatched
 * stays false until a reply has been handled. Network, parse and callback errors are swallowed
 * silently.
 */
package utils

import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

object ObtainCityUtil {

    private var cityList = "深圳市,广州市,珠海市,东莞市,佛山市,中山市,惠州市,汕头市,江门市,湛江市,肇庆市,梅州市,茂名市,阳江市,清远市,韶关市,揭阳市,汕尾市,潮州市,河源市,云浮市,香港,澳门,香港市,澳门市"
    private var cityMatched = false
     var isCityMatched: Boolean
        get() = cityMatched
        set(value) {
            cityMatched = value
        }

    fun detectCity(){
        isGAX()
    }

    private fun isGAX()
    {
        // runCatching only wraps starting the request. The callback runs later on the IO thread,
        // where getCity's own try/catch takes any JSON exception.
        runCatching{
            getCity{
                if(it.isEmpty()) return@getCity
                if(it.startsWith("{")){
                        val json = JSONObject(it)
                        if(json.has("city"))
                        {
                            val sequence = json.optString("city")
                            if(sequence.isNullOrEmpty())
                            {
                                return@getCity
                            }
                            // This is a substring match on the whole list string, so a partial
                            // name such as "深圳" also counts as matched.
                            isCityMatched = cityList.contains(sequence)
                        }
                    }
                }
            }.exceptionOrNull()
    }

    fun getCity(back:(String)->Unit){
        GlobalScope.launch(Dispatchers.IO){
            val buffer = StringBuffer()
            try {
                val url = URL("http://iplocation.7654.com/v1")
                val connection =  url.openConnection() as HttpURLConnection
                connection.requestMethod = "GET"
                connection.connectTimeout = 5000
                val code = connection.responseCode
                // Any non-200 status leaves the callback uncalled and the flag unchanged.
                if (code == 200) {
                    val inputStream = connection.inputStream
                    var len = -1
                    var buf = ByteArray(1024)
                    while ((inputStream.read(buf).also { len = it }) != -1) {
                        buffer.append(String(buf,0,len,Charset.forName("UTF-8")))
                    }
                    inputStream.close()
                    connection.disconnect()
                    back.invoke(buffer.toString())
                }
            }catch (ex: Exception){

            }
        }
    }
}
