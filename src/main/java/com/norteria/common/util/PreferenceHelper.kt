/*
 * Reads and writes SharedPreferences by value type. The set operator picks the editor call from
 * the value's runtime type; get turns the reified type into a Class, and readPref picks the
 * matching getter from it. A key must therefore be read with the type it was written with.
 */
package com.norteria.common.util

import android.content.Context
import android.content.SharedPreferences

object PreferenceHelper {
    fun customPrefs(context: Context, name: String): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)

    inline operator fun <reified T> SharedPreferences.get(key: String, defaultValue: T? = null): T? =
        readPref(this, key, defaultValue, T::class.java)
}

/** Writes a value by its type; an array of strings is kept as one comma-separated string. */
operator fun SharedPreferences.set(key: String, value: Any?) {
    val editor = edit()
    when (value) {
        // A null value deletes the key.
        null -> editor.remove(key)
        is String -> editor.putString(key, value)
        is Boolean -> editor.putBoolean(key, value)
        is Int -> editor.putInt(key, value)
        is Long -> editor.putLong(key, value)
        is Float -> editor.putFloat(key, value)
        is Array<*> -> editor.putString(key, value.joinToString(","))
        else -> throw UnsupportedOperationException("Not yet implemented: ${value.javaClass}")
    }
    editor.apply()
}

inline operator fun <reified T> SharedPreferences.get(key: String, defaultValue: T? = null): T? =
    readPref(this, key, defaultValue, T::class.java)

/**
 * A missing key falls back to the given default. When no default is given, Boolean falls back to
 * false and the number types to -1. Arrays are split back on commas, so an element that held a
 * comma comes back as two.
 */
@Suppress("UNCHECKED_CAST")
fun <T> readPref(prefs: SharedPreferences, key: String, defaultValue: T?, type: Class<T>): T? = when {
    type == String::class.java -> prefs.getString(key, defaultValue as String?) as T?
    type == java.lang.Boolean::class.java -> prefs.getBoolean(key, defaultValue as? Boolean ?: false) as T?
    type == java.lang.Integer::class.java -> prefs.getInt(key, defaultValue as? Int ?: -1) as T?
    type == java.lang.Long::class.java -> prefs.getLong(key, defaultValue as? Long ?: -1) as T?
    type == java.lang.Float::class.java -> prefs.getFloat(key, defaultValue as? Float ?: -1f) as T?
    type.isArray -> prefs.getString(key, null)?.split(",")?.toTypedArray() as T? ?: defaultValue
    else -> throw UnsupportedOperationException("Not yet implemented: $type")
}
