/*
 * Shows the page whose title and URL come from the intent extras "title" and "address". It also
 * handles HTML5 fullscreen video. The chrome client hands fullscreen enter and exit to
 * showCustomView and hideCustomView, which share customView and customViewCallback. Showing the
 * video swaps the content layout for the flVideo container, forces landscape and hides the status
 * bar. Hiding it reverses all of that. onPause and onResume call page-defined JavaScript functions
 * to stop and restart audio. onDestroy strips bridges, detaches the WebView and destroys it.
 */
package com.fenvoza.univs.module.webview

import android.annotation.TargetApi
import android.content.pm.ActivityInfo
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebChromeClient.CustomViewCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseActivity
import com.fenvoza.univs.util.LogUtil
import com.fenvoza.univs.utils.ext.bindClicks

class NormalWebViewActivity : BaseActivity() {
    /** 视频全屏参数  */
    private var customView: View? = null
    /**
     * Kept so hideCustomView can tell the WebView that fullscreen has ended.
     */
    private var customViewCallback: CustomViewCallback? = null
    /**
     * Set in onPause so that onResume calls playAudio only after a pause actually happened.
     */
    private var audioPaused = false
    /**
     * Both this and pageUrl are filled from the intent in initViews.
     */
    private var title: String = ""
    private var pageUrl: String = ""

    override fun onDestroy() {
        val webView = findViewById<WebView>(R.id.webView)
        if (null != webView) {
            removeJsInterfaces()

            // The WebView is removed from its parent before destroy(), then cache and history are
            // cleared. super.onDestroy runs last.
            if (webView.parent != null) {
                val vg: ViewGroup = findViewById<WebView>(R.id.webView)!!.parent as ViewGroup
                vg.removeView(findViewById(R.id.webView))
            }

            webView.clearCache(true)
            webView.clearHistory()
            webView.destroy()
        }
        super.onDestroy()
    }

    override fun onPause() {
        try {
            val webView = findViewById<WebView>(R.id.webView)
            // A javascript: URL runs the snippet in the current page, so closeAudio must be
            // defined by the page itself.
            webView?.loadUrl("javascript:closeAudio()")
            audioPaused = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        try {
            // Runs only if onPause set the flag, and resets it so the next resume does not replay
            // audio.
            if (audioPaused) {
                val webView = findViewById<WebView>(R.id.webView)
                webView?.loadUrl("javascript:playAudio()")
                audioPaused = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @TargetApi(11)
    private fun removeJsInterfaces() {
        val webView = findViewById<WebView>(R.id.webView)
        if (null != webView) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_")
            webView.removeJavascriptInterface("accessibility")
            webView.removeJavascriptInterface("accessibilityTraversal")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_normal_webview
    }

    override fun initViews() {
        // The !! throws if either extra is missing, so the launching intent must supply both as
        // strings.
        title = intent.getStringExtra("title")!!
        pageUrl = intent.getStringExtra("address")!!
        LogUtil.logView(pageUrl)
        findViewById<TextView>(R.id.txtTitle).text = title
        setupWebView()
    }

    private fun setupWebView() {
        val webSettings = findViewById<WebView>(R.id.webView)!!.settings
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.setSupportZoom(true) //支持缩放
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        webSettings.javaScriptEnabled = true //支持js
        webSettings.builtInZoomControls = false //设置内置的缩放控件
        webSettings.useWideViewPort = true //开启页面适配功能
        webSettings.loadWithOverviewMode = true //开启页面适配功能
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content: https pages may not load http resources
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        findViewById<WebView>(R.id.webView)?.apply {
            this.isHorizontalScrollBarEnabled = false
            this.isVerticalScrollBarEnabled = false
            // Besides refusing geolocation, this client routes fullscreen video to showCustomView
            // and hideCustomView.
            this.webChromeClient = object : WebChromeClient() {
                override fun onGeolocationPermissionsShowPrompt(
                    origin: String,
                    callback: GeolocationPermissions.Callback
                ) {
                    callback.invoke(origin, false, false)
                    super.onGeolocationPermissionsShowPrompt(origin, callback)
                }

                override fun onHideCustomView() {
//                    全屏时隐藏
                    hideCustomView()
                }

                override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                    showCustomView(view, callback)
                }

                override fun onProgressChanged(view: WebView, newProgress: Int) {

                }

            }
            this.isFocusable = true
            this.requestFocus()
            // A plain WebViewClient keeps link navigation inside this WebView, which lets the back
            // button use canGoBack.
            this.webViewClient = WebViewClient()

        }
        findViewById<WebView>(R.id.webView)
            .loadUrl(
                pageUrl
            )
    }

    /**
     * If fullscreen is already showing, the new view is refused through its own callback and the
     * existing one stays.
     */
    fun showCustomView(view: View, callback: CustomViewCallback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden()
            return
        }
        // The view and callback are stored so that hideCustomView can later remove the view and
        // notify the callback.
        customView = view
        customViewCallback = callback
        findViewById<LinearLayout>(R.id.flContent)!!.visibility = View.GONE
        findViewById<FrameLayout>(R.id.flVideo)!!.addView(view)
        findViewById<FrameLayout>(R.id.flVideo)!!.visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.flVideo)!!.bringToFront()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        // Passing false sets FLAG_FULLSCREEN, which hides the status bar while the video plays.
        setFullscreen(false)
    }

    override fun initData() {
        val views = arrayOf<View>(findViewById<ImageView>(R.id.ivBack))
        // Back first steps back through the WebView history. It finishes the activity only when no
        // earlier page exists.
        bindClicks(*views) { id: Int ->
            when (id) {
                R.id.ivBack -> {
                    if (findViewById<WebView>(R.id.webView).canGoBack()) {
                        findViewById<WebView>(R.id.webView).goBack()
                    } else {
                        finish()
                    }
                }
            }
        }
    }

    fun hideCustomView() {
        // The content is made visible even when nothing is in fullscreen, so a stray hide still
        // leaves the page shown.
        findViewById<LinearLayout>(R.id.flContent)!!.visibility = View.VISIBLE
        if (customView == null) {
            return
        }
        findViewById<FrameLayout>(R.id.flVideo)!!.removeView(customView)
        customView = null
        findViewById<FrameLayout>(R.id.flVideo)!!.visibility = View.GONE
        try {
            // Any exception from the callback, including a null from !!, is swallowed so the
            // layout restore below still runs.
            customViewCallback!!.onCustomViewHidden()
        } catch (e: Exception) {
            // failures while notifying the callback are ignored
        }
        // Returns to portrait. setFullscreen(true) clears FLAG_FULLSCREEN so the status bar comes
        // back.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setFullscreen(true)
    }

    /**
     * 设置是否显示状态栏 view
     *
     * @param enabled true 显示状态栏 false 全屏显示（隐藏状态栏）
     */
    private fun setFullscreen(enabled: Boolean) {
        // With the FLAG_FULLSCREEN mask, enabled=true gives value 0 and clears the flag, while
        // false sets it. For example, setFlags(0, mask) shows the status bar.
        val value = if (enabled) 0 else WindowManager.LayoutParams.FLAG_FULLSCREEN
        window.setFlags(value, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

}
