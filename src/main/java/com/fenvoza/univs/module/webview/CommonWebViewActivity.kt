/*
 * Shows one fixed web page under a fixed title. initViews sets the title text, then configures the
 * WebView and starts the load. initData makes the back icon close the screen. Geolocation is
 * denied through CommonChromeClient.
 */
package com.fenvoza.univs.module.webview

import android.os.Build
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseActivity
import com.fenvoza.univs.utils.ext.bindClicks

class CommonWebViewActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_common_webview
    }

    override fun initViews() {
        findViewById<TextView>(R.id.txtTitle).text = "微博"
        setupWebView()
    }

    private fun setupWebView() {
        // The !! throws if the layout has no webView, so activity_common_webview must contain that
        // id.
        val webSettings = findViewById<WebView>(R.id.webView)!!.settings
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.setSupportZoom(true) //支持缩放
        // Every load goes to the network and ignores the HTTP cache.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        webSettings.javaScriptEnabled = true //支持js
        webSettings.builtInZoomControls = false //设置内置的缩放控件
        webSettings.useWideViewPort = true //开启页面适配功能
        webSettings.loadWithOverviewMode = true //开启页面适配功能
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        // mixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content: https pages may not load http resources
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        findViewById<WebView>(R.id.webView)?.apply {
            this.isHorizontalScrollBarEnabled = false
            this.isVerticalScrollBarEnabled = false
            this.webChromeClient = CommonChromeClient()
            this.isFocusable = true
            this.requestFocus()
            // A plain WebViewClient makes links open inside this WebView instead of being handed
            // to another app.
            this.webViewClient = WebViewClient()
        }
        findViewById<WebView>(R.id.webView)
            .loadUrl(
                "https://weibo.com/example"
            )
    }

    override fun initData() {
        // Back simply finishes the activity and does not step back through the page history.
        val views = arrayOf<View>(findViewById<ImageView>(R.id.ivBack))
        bindClicks(*views) {
            finish()
        }
    }
}
