package utils

import org.json.JSONArray
import org.json.JSONObject

object JsonUtils {

    /** The object as a map; nested objects become maps and arrays lists. */
    fun toMap(json: JSONObject): Map<String, Any> {
        val map = LinkedHashMap<String, Any>()
        json.keys().forEach { key -> map[key] = convert(json.get(key)) }
        return map
    }

    private fun toList(array: JSONArray): List<Any> = (0 until array.length()).map { convert(array.get(it)) }

    private fun convert(value: Any): Any = when (value) {
        is JSONObject -> toMap(value)
        is JSONArray -> toList(value)
        else -> value
    }
}
