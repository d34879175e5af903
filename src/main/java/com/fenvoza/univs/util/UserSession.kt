/*
 * Exposes app settings and the signed-in user's data as properties backed by the "share_data"
 * preferences file. Each read and write goes to storage through SharedPrefsHelper, and nothing is
 * held in memory. Login stores the user as raw JSON, and each user field is parsed from that JSON
 * on every access. Channels and ads are stored and returned as raw JSON strings for callers to
 * parse.
 */
package com.fenvoza.univs.util

import com.google.gson.Gson
import com.fenvoza.univs.bean.UserBean

/**
 * Unset values read as defaults: night mode, push and video are false, font size is 1, and search
 * history is an empty list. The history setter needs a non-null list.
 */
object UserSession {

    // ========== 主题 ==========
    var isNightMode: Boolean
        get() = SharedPrefsHelper.instance.getBoolean(ResourceUtil.context, "share_data", "nightMode", false)
        set(value) = SharedPrefsHelper.instance.putBoolean(ResourceUtil.context, "share_data", "nightMode", value)

    // ========== 字体大小 ==========
    var fontSize: Int
        get() = SharedPrefsHelper.instance.getInt(ResourceUtil.context, "share_data", "fontSize", 1)
        set(value) = SharedPrefsHelper.instance.putInt(ResourceUtil.context, "share_data", "fontSize", value)

    // ========== 搜索历史 ==========
    var searchHistory: MutableList<String>?
        get() = SharedPrefsHelper.instance.getList(ResourceUtil.context, "share_data", "searchhistory")
        set(value) = SharedPrefsHelper.instance.putList(ResourceUtil.context, "share_data", "searchhistory", value!!)

    // ========== 用户登录信息 ==========
    fun setUserInfo(json: String?) {
        // Needs a non-null JSON string; the user getters below parse this stored text into
        // UserBean.
        SharedPrefsHelper.instance.putString(ResourceUtil.context, "share_data", "userInfo", json!!)
    }

    /**
     * Empty when nothing is stored, which the getters below treat as signed out: siteID then gives
     * "123" and the others an empty string.
     */
    val userInfo: String
        get() = SharedPrefsHelper.instance.getString(ResourceUtil.context, "share_data", "userInfo", "")

    /**
     * 获取Authorization，若未登录返回空字符串
     */
    val authorization: String
        get() = if (userInfo.isEmpty()) "" else Gson().fromJson(userInfo, UserBean::class.java).Authorization

    /**
     * 获取SsoUserToken，若未登录返回空字符串
     */
    val ssoUserToken: String
        get() = if (userInfo.isEmpty()) "" else Gson().fromJson(userInfo, UserBean::class.java).ssoUserToken

    /**
     * 获取用户ID，若未登录返回空字符串
     */
    val userId: String
        get() = if (userInfo.isEmpty()) "" else Gson().fromJson(userInfo, UserBean::class.java).ID.toString()

    /**
     * 获取用户名，若未登录返回空字符串
     */
    val userName: String
        get() = if (userInfo.isEmpty()) "" else Gson().fromJson(userInfo, UserBean::class.java).userName

    /**
     * 获取SiteID，若未登录返回"123"
     */
    val siteID: String
        get() = if (userInfo.isEmpty()) "123" else Gson().fromJson(userInfo, UserBean::class.java).siteID.toString()

    // ========== 频道管理 ==========
    fun setSelectChannels(json: String?) {
        // Like the other channel and ad setters, this needs a non-null argument; a key that was
        // never written reads back as an empty string.
        SharedPrefsHelper.instance.putString(ResourceUtil.context, "share_data", "selectChannels", json!!)
    }

    fun setUnSelectChannels(json: String?) {
        SharedPrefsHelper.instance.putString(ResourceUtil.context, "share_data", "unSelectChannels", json!!)
    }

    fun getSelectChannels(): String {
        return SharedPrefsHelper.instance.getString(ResourceUtil.context, "share_data", "selectChannels", "")
    }

    fun setAllChannels(json: String?) {
        SharedPrefsHelper.instance.putString(ResourceUtil.context, "share_data", "allChannels", json!!)
    }

    fun getAllChannels(): String {
        return SharedPrefsHelper.instance.getString(ResourceUtil.context, "share_data", "allChannels", "")
    }

    // ========== 广告 ==========
    fun setLocalAds(json: String?) {
        SharedPrefsHelper.instance.putString(ResourceUtil.context, "share_data", "localAds", json!!)
    }

    /**
     * Returns the stored JSON unchanged, or an empty string if none was saved.
     */
    fun getLocalAds(): String {
        return SharedPrefsHelper.instance.getString(ResourceUtil.context, "share_data", "localAds", "")
    }

    // ========== 推送 ==========
    var isPushToggle: Boolean
        get() = SharedPrefsHelper.instance.getBoolean(ResourceUtil.context, "share_data", "pushToggle", false)
        set(value) = SharedPrefsHelper.instance.putBoolean(ResourceUtil.context, "share_data", "pushToggle", value)

    // ========== 视频 ==========
    var isVideoToggle: Boolean
        get() = SharedPrefsHelper.instance.getBoolean(ResourceUtil.context, "share_data", "videoToggle", false)
        set(value) = SharedPrefsHelper.instance.putBoolean(ResourceUtil.context, "share_data", "videoToggle", value)

    // ========== 系统亮度 ==========
    fun setSystemBrightness(value: Int) {
        // Writes the value as given under "systemBrightness" in the same file.
        SharedPrefsHelper.instance.putInt(ResourceUtil.context, "share_data", "systemBrightness", value)
    }
}
