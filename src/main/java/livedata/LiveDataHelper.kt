package livedata

/** Login status changes: true when a member signed in, false when the app went back to a tourist. */
object LiveDataHelper : EventLiveData<Boolean>() {
    val instance: LiveDataHelper
        get() = this

    val statusLiveData: LiveDataHelper
        get() = this

    fun postStatus(loggedIn: Boolean) = postValue(loggedIn)
}
