package com.zm.common.util

object ReflectionUtil {

    /** Calls the static method [methodName]([parameterTypes]) of the class named [className] with [args]. */
    fun invokeStaticMethod(className: String, methodName: String, args: Array<out Any?>, vararg parameterTypes: Class<*>): Any? {
        val method = Class.forName(className).getDeclaredMethod(methodName, *parameterTypes)
        method.isAccessible = true
        return method.invoke(null, *args)
    }

    fun getStaticFieldValue(cls: Class<*>, fieldName: String): Any? {
        val field = cls.getDeclaredField(fieldName)
        field.isAccessible = true
        return field.get(null)
    }
}
