/*
 * Both fetches go through one POST helper that sends the city and posts the parsed DayHourEntity
 * into a LiveData; fetchWeather fills the caller's LiveData, while getWeather15Data makes a new
 * one on each call.
 */
package repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zm.common.Kue
import configs.get
import configs.getErrorCode
import configs.getHttp
import data.DayHourEntity

/** A city's weather from the app's server: today by the hour, and the 15-day forecast. */
object WeatherRepository {

    fun fetchWeather(city: String, liveData: MutableLiveData<DayHourEntity>) {
        request("common/weather/dayHour", city, liveData)
    }

    fun getWeather15Data(city: String): LiveData<DayHourEntity> =
        MutableLiveData<DayHourEntity>().also { request("common/weather/weather15", city, it) }

    private fun request(path: String, city: String, liveData: MutableLiveData<DayHourEntity>) {
        Kue.kue.getHttp().post {
            url = path
            data = mapOf("city" to city)
            synch = false
            then {
                // A non-zero errorCode or a null parse leaves the LiveData untouched, so a failed
                // fetch shows as no update rather than as an error.
                if (it.getErrorCode() == 0) {
                    it.get(DayHourEntity::class.java)?.let { weather -> liveData.postValue(weather) }
                }
            }
        }
    }
}
