/*
 * Robolectric shadow that keeps MMKV's values in one static map shared by every instance, so
 * encode stores in memory and decode reads back. defaultMMKV builds one MMKV through its
 * long-argument constructor and returns it on later calls; reset empties the map between tests but
 * keeps that instance.
 */
package testsupport

import android.content.Context
import com.tencent.mmkv.MMKV
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers

/** MMKV's native library can't load on the host JVM: its store is an in-memory map under Robolectric. */
@Implements(MMKV::class)
class ShadowMMKV {
    companion object {
        private val values = HashMap<String, Any?>()
        private var default: MMKV? = null

        @JvmStatic
        @Implementation
        fun initialize(context: Context): String = context.filesDir.absolutePath + "/mmkv"

        @JvmStatic
        @Implementation
        fun defaultMMKV(): MMKV = default ?: ReflectionHelpers.callConstructor(
            MMKV::class.java, ReflectionHelpers.ClassParameter.from(Long::class.javaPrimitiveType, 1L)
        ).also { default = it }

        fun reset() = values.clear()
    }

    @Implementation
    fun encode(key: String, value: Int): Boolean = true.also { values[key] = value }

    @Implementation
    fun encode(key: String, value: String?): Boolean = true.also { values[key] = value }

    @Implementation
    fun decodeInt(key: String, defaultValue: Int): Int = values[key] as? Int ?: defaultValue

    /**
     * containsKey lets a stored null come back as null rather than defaultValue; decodeInt instead
     * falls back whenever the key's value is missing or not an Int.
     */
    @Implementation
    fun decodeString(key: String, defaultValue: String?): String? =
        if (values.containsKey(key)) values[key] as String? else defaultValue
}
