package com.zm.common

import java.lang.ref.WeakReference
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A non-null property that holds its value weakly; reading it before it is set, or after the value is collected, throws. */
class Weak<T : Any> : ReadWriteProperty<Any?, T> {
    private var reference: WeakReference<T>? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): T =
        reference?.get() ?: throw IllegalStateException("${property.name} is not set")

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        reference = WeakReference(value)
    }
}

/** A nullable property that holds its value weakly; it reads null once the value is collected. */
class WeakRef<T : Any> : ReadWriteProperty<Any?, T?> {
    private var reference: WeakReference<T>? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): T? = reference?.get()

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        reference = value?.let { WeakReference(it) }
    }
}
