/*
 * Reports whether one fixed package name appears among the packages installed on the device.
 */
package com.fenvoza.univs.util

import android.content.Context

/**
 * 检测手机上是否安装了常用App
 */
object AppInstallChecker {

    /**
     * 检测手机是否安装了微博
     */
    fun isWeiboInstalled(context: Context): Boolean = hasPackage(context, "com.sina.weibo")

    private fun hasPackage(context: Context, packageName: String): Boolean {
        // Checks every installed package in turn; a null manager or a null list gives false.
        context.packageManager?.getInstalledPackages(0)?.forEach { packInfo ->
            if (packInfo.packageName == packageName) {
                return true
            }
        }
        return false
    }
}
