/*
 * Reads and writes the system screen brightness and its automatic mode through Settings.System,
 * using ResourceUtil's context. setBrightness turns automatic mode off before writing a level,
 * then notifies observers of the brightness URI.
 */
package com.fenvoza.univs.util

import android.Manifest
import android.provider.Settings
import androidx.annotation.RequiresPermission

// 屏幕亮度相关工具
object ScreenBrightness {
val minBrightness = 20

val maxBrightness = 255

/**
 * Returns false both when the mode is manual and when the setting is missing.
 */
fun isAutoBrightness(): Boolean {
    var automicBrightness = false
    try {
        automicBrightness =
            Settings.System.getInt(ResourceUtil.context.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
    } catch (e: Settings.SettingNotFoundException) {
        e.printStackTrace()
    }

    return automicBrightness
}

fun setAutoBrightness(value: Boolean): Boolean {
    return Settings.System.putInt(
        ResourceUtil.context.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
        if (value) Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC else Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
    )
}

/**
 * Reads the setting twice, once for the log and once for the result, and yields -1 if it is
 * absent.
 */
val brightness: Int
    get() = try {
        LogUtil.logView(
            "" + Settings.System.getInt(
                ResourceUtil.context.contentResolver,
                Settings.System.SCREEN_BRIGHTNESS
            )
        ) // 获取屏幕亮度，屏幕亮度密度分级默认255吧
        Settings.System.getInt(
            ResourceUtil.context.contentResolver,
            Settings.System.SCREEN_BRIGHTNESS
        ) // 获取屏幕亮度，屏幕亮度密度分级默认255吧
    } catch (e: Settings.SettingNotFoundException) {
        e.printStackTrace()
        -1
    }

@RequiresPermission(Manifest.permission.WRITE_SETTINGS)
fun setBrightness(brightness: Int) {
    // Automatic mode is turned off first so the written value is used as the manual level.
    if (isAutoBrightness()) {
        setAutoBrightness(false)
    }
    LogUtil.logView("" + brightness)
    val uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
    Settings.System.putInt(
        ResourceUtil.context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, brightness
    )
    // Tells ContentObservers registered on the brightness URI that the value changed.
    ResourceUtil.context.contentResolver.notifyChange(uri, null)
}
}
