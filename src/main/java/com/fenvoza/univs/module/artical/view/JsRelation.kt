/*
 * Bridges page JavaScript to native code: a script passes all image URLs as one ";"-joined string,
 * kept in mUrls, and a tap then calls openImg, which opens ImageViewPagerActivity with that list
 * and the tapped URL's position, so getImgArray should run first.
 */
package com.fenvoza.univs.module.artical.view

import android.content.Context
import android.content.Intent
import android.webkit.JavascriptInterface
import com.fenvoza.univs.module.artical.activity.ImageViewPagerActivity
import com.fenvoza.univs.util.LogUtil

class JsRelation(private val mContext: Context) {
    private val mUrls = java.util.ArrayList<String>()

    @JavascriptInterface
    fun getImgArray(urlArray: String) {
        LogUtil.logView(urlArray)
        // Splits on ";" and drops only trailing empty pieces, so "a;b;" gives [a, b]; a repeated
        // call replaces the list.
        mUrls.clear()
        for (url in urlArray.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()) {
            mUrls.add(url)
        }
    }

    @JavascriptInterface
    fun openImg(url: String) {
        LogUtil.logView(url)
        val intent = Intent(mContext, ImageViewPagerActivity::class.java)
        // indexOf gives -1 when the URL is not in mUrls, as before any getImgArray call.
        intent.putExtra("position", mUrls.indexOf(url))
        intent.putStringArrayListExtra("mImageUrls", mUrls)
        mContext.startActivity(intent)
    }
}
