/*
 * Shows either the contribution notice or the service terms in a WebView, chosen by the int "type"
 * extra. Agreement data is requested from AgreementVModel for the current site, and LoadSir wraps
 * the WebView so its retry callback repeats the same request. When a result arrives, it goes
 * through showViewState with loadService. On success, the chosen HTML fragment is wrapped in a
 * minimal page and loaded into the WebView. Links tapped inside the page are handed to other apps.
 */
package com.fenvoza.univs.module.mine.activity

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMActivity
import com.fenvoza.univs.bean.UserAgreeBean
import com.fenvoza.univs.data.observe.handleResultOnlyActivity
import com.fenvoza.univs.module.artical.viewmodel.AgreementVModel
import com.fenvoza.univs.state.Result
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.bindClicks

class UserAgreementActivity : BaseVMActivity<AgreementVModel>() {
    /**
     * Set once in initViews and read again when the result arrives, so the title and the HTML body
     * always refer to the same document.
     */
    private var agreementType: Int = 0;
    /**
     * Created in initViews by registering the WebView with LoadSir; the observer passes it to
     * showViewState, so it must be assigned before any result is delivered.
     */
    lateinit var loadService: LoadService<*>;

    override fun getLayoutId(): Int {
        return R.layout.activity_common_webview;
    }

    /**
     * 初始化视图
     */
    override fun initViews() {
        // A missing extra yields 0, so the contribution notice is the default; any non-zero value
        // selects the service terms.
        agreementType = this.getIntent().getIntExtra("type", 0);
        if (agreementType == 0) {
            val txtTitle = findViewById<TextView>(R.id.txtTitle)
            txtTitle.text = "投稿须知"
        } else {
            val txtTitle = findViewById<TextView>(R.id.txtTitle)
            txtTitle.text = "用户服务条款"
        }
        initWebView()
        // The first request is sent here; the lambda given to register below is the retry action
        // and repeats the same call with the same site id.
        viewModel.appAgreement(UserSession.siteID)
        loadService = LoadSir.getDefault().register(this.findViewById<WebView>(R.id.webView)) {
            viewModel.appAgreement(UserSession.siteID)
        }
    }

    private fun initWebView() {
        val webView = findViewById<WebView>(R.id.webView)!!
        val webSettings = webView.getSettings()
        // JavaScript is enabled for the agreement HTML loaded in the observer.
        webSettings.setJavaScriptEnabled(true)
        findViewById<WebView?>(R.id.webView)?.webViewClient = (object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {}

            // Each link is opened through an ACTION_VIEW intent, and returning true stops the
            // WebView from following it itself.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // An empty URL is swallowed and nothing is opened.
                if (url.isEmpty()) {
                    return true
                }
                var url = url
                if (!url.contains("http://") && !url.contains("https://")) {
                    url = "http://$url"
                }
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
                return true
            }
        })
    }

    override fun initData() {
        bindClicks(this.findViewById<ImageView>(R.id.ivBack)) {
            finish()
        }
    }

    override fun initObserver() {
        // showViewState runs for every result before the success handling, and the HTML is built
        // only in the success callback.
        viewModel.agreementLiveData.observe(this, Observer<Result<UserAgreeBean>> {
            showViewState(it, loadService)
            handleResultOnlyActivity(it, { data ->
                var htmlData: String = ""
                // Both branches wrap the server fragment in the same head, with a utf-8 charset
                // and a viewport meta tag; only the body field differs.
                if (agreementType == 0) {
                    htmlData = "<!DOCTYPE HTML html>\n" +
                            "<head>" +
                            "<meta charset=\"utf-8\"/>\n" +
                            "<meta catalogName=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, user-scalable=no\"/>\n" +
                            "</head>\n" +
                            "<body>" +
                            data.contributeNotice +
                            "</body></html>"
                } else {
                    htmlData = "<!DOCTYPE HTML html>\n" +
                            "<head><meta charset=\"utf-8\"/>\n" +
                            "<meta catalogName=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, user-scalable=no\"/>\n" +
                            "</head>\n" +
                            "<body>" +
                            data.serviceClause +
                            "</body></html>"
                }
                // A null base URL with the text/html type and UTF-8 encoding renders the built
                // string directly instead of fetching a page.
                findViewById<WebView?>(R.id.webView)?.loadDataWithBaseURL(
                    null,
                    htmlData,
                    "text/html",
                    "UTF-8",
                    null
                )
            })
        })
    }


}
