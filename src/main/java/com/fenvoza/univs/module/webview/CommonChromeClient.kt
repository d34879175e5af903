/*
 * A WebChromeClient that refuses every geolocation request from the page and does nothing on load
 * progress.
 */
package com.fenvoza.univs.module.webview

import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebView

class CommonChromeClient : WebChromeClient() {

    override fun onGeolocationPermissionsShowPrompt(
        origin: String,
        callback: GeolocationPermissions.Callback
    ) {
        // Answers at once with allow=false and retain=false, so the page is refused and the
        // refusal is not remembered.
        callback.invoke(origin, false, false)
        super.onGeolocationPermissionsShowPrompt(origin, callback)
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {

    }
}
