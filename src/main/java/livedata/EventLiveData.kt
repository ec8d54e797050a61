package livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * A LiveData for one-off results (a login, a bind, a withdraw answer): an observer gets only the
 * values set after it subscribed, never the last one replayed. Every form below subscribes the same
 * way; a subscription ends with its owner, as with LiveData.
 */
open class EventLiveData<T> : MutableLiveData<T>() {

    private var version = 0

    override fun setValue(value: T) {
        version++
        super.setValue(value)
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, EventObserver(observer, version))
    }

    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(EventObserver(observer, version))
    }

    fun subscribe(owner: LifecycleOwner, observer: Observer<in T>) = observe(owner, observer)

    fun observeEvent(owner: LifecycleOwner, observer: Observer<in T>) = observe(owner, observer)

    fun addObserver(owner: LifecycleOwner, observer: Observer<in T>) = observe(owner, observer)

    /** Passes on the values newer than [since]; equal to the observer it wraps, so removeObserver finds it. */
    private inner class EventObserver(val observer: Observer<in T>, private val since: Int) : Observer<T> {
        override fun onChanged(value: T) {
            if (version > since) observer.onChanged(value)
        }

        override fun equals(other: Any?): Boolean =
            other === this || other === observer || (other is EventLiveData<*>.EventObserver && other.observer == observer)

        override fun hashCode(): Int = observer.hashCode()
    }
}
