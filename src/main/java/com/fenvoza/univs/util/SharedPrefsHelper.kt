/*
 * Reads and writes typed values in named private SharedPreferences files through one shared
 * instance. Each call opens the file named by spName, so keys in different files never mix. Writes
 * use commit, which blocks until the value is stored. Lists are kept as one Gson JSON string under
 * a single key, and getList turns that string back into objects.
 */
package com.fenvoza.univs.util

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * SharedPreferences工具类
 */
class SharedPrefsHelper private constructor() {
    companion object {
        /**
         * The private constructor and Holder make every caller share this one instance.
         */
        val instance = Holder.instance
    }

    private object Holder {
        val instance = SharedPrefsHelper()
    }

    /**
     * SP中写入
     */
    fun putInt(context: Context, spName: String, key: String, value: Int) {
        val sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE)
        sp.edit().putInt(key, value).commit()
    }

    fun getInt(context: Context, spName: String, key: String, defValue: Int): Int {
        val sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE)
        return sp.getInt(key, defValue)
    }

    fun putBoolean(context: Context, spName: String, key: String, value: Boolean) {
        val sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE)
        sp.edit().putBoolean(key, value).commit()
    }

    fun getBoolean(context: Context, spName: String, key: String, defValue: Boolean): Boolean {
        val sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE)
        return sp.getBoolean(key, defValue)
    }

    fun putString(context: Context, spName: String, key: String, value: String) {
        val sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE)
        sp.edit().putString(key, value).commit()
    }

    fun getString(context: Context, spName: String, key: String, defValue: String): String {
        val prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE)
        // Checks contains first, so an absent key returns defValue directly.
        return if (prefs != null && prefs.contains(key)) {
            prefs.getString(key, defValue)
        } else {
            defValue
        }
    }

    /**
     * 以JSON形式存储对象列表
     */
    fun <T> putList(context: Context, spName: String, key: String, value: MutableList<T>) {
        val sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE)
        // Gson writes the list as a JSON array, for example ["a","b"] for two strings.
        sp.edit().putString(key, Gson().toJson(value)).commit()
    }

    /**
     * The function is inline with a reified T, so T is known at runtime for the TypeToken below.
     */
    inline fun <reified T> getList(context: Context, spName: String, key: String): MutableList<T> {
        var json = ""
        val sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE)
        if (sp != null && sp.contains(key)) {
            json = sp.getString(key, "")
        }
        // A missing key or an empty stored string gives a new empty list, and nothing is parsed.
        if (json.isEmpty()) {
            return mutableListOf()
        }
        // The token carries T, so Gson builds the elements as T (not as its default strings,
        // Double or maps).
        val type = object : TypeToken<MutableList<T>>() {}.type
        return Gson().fromJson(json, type)
    }

}
