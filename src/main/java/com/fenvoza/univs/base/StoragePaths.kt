/*
 * Fixed paths under external storage's Android/data folder for this package, computed once on
 * first use.
 */
package com.fenvoza.univs.base

import android.os.Environment

object StoragePaths {
    private var packageName = "com.fenvoza.univs"
    val baseDir = "${Environment.getExternalStorageDirectory().absolutePath}/Android/data/$packageName/"
    val adsDir = baseDir + "ads/"
    val adsImagePath = baseDir + "ads.jpg"
}
