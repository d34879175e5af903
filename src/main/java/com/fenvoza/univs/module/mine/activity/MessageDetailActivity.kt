/*
 * Shows one message passed in through the intent: its title goes to a text view and its body is
 * built as HTML and loaded into a WebView. initViews reads the message, asks the view model to
 * mark an unread one as read, then calls loadWebView, which must run after message is set because
 * the body is built from it. The body text is chosen from the message type and pass flag. Links
 * tapped inside the page are handed to an external VIEW intent instead of loading in place.
 */
package com.fenvoza.univs.module.mine.activity

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import android.webkit.WebViewClient
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMActivity
import com.fenvoza.univs.bean.MessageBean
import com.fenvoza.univs.module.mine.viewmodel.MsgVModel
import com.fenvoza.univs.utils.ext.bindClicks
import kotlinx.android.synthetic.main.activity_message_detail.*

class MessageDetailActivity : BaseVMActivity<MsgVModel>() {

    private var message: MessageBean? = null

    private fun loadWebView() {//加载WebView
        webView!!.settings.javaScriptEnabled = true

        // 点击链接时交给外部浏览器打开
        webView?.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView, url: String) {

            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {
                if (url.isEmpty()) {
                    return true
                }
                val new_url = when {
                    url.contains("http://") -> url
                    url.contains("https://") -> url
                    else -> "http://$url"
                }
                val intent = Intent("android.intent.action.VIEW", Uri.parse(new_url))
                startActivity(intent)
                // Returning true stops the WebView from loading the url itself, and an empty url
                // is swallowed the same way.
                return true
            }
        }

        val html = "<!DOCTYPE HTML html>\n" +
                "<head><meta charset=\"utf-8\"/>\n" +
                "<meta catalogName=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, user-scalable=no\"/>\n" +
                "</head>\n" +
                "<body>"
        message?.let {
            // 标题和链接转义后再拼入HTML
            val content = TextUtils.htmlEncode(it.content.toString())
            val link = TextUtils.htmlEncode(it.link.toString())

            // The approved-submission text with a link is the default; a complaint with pass "Y"
            // gets the violation text, any other complaint gets an empty body, and a non-complaint
            // with pass "N" gets the rejection text.
            var data = "恭喜您的稿件<a class=\"titlename\" href=\"$link\">《$content》</a>已通过审核，感谢您对示例资讯平台的支持！"
            if (it.type == "complaint") {
                if (it.pass == "Y")
                    data =
                        "您投诉的内容<a class=\"titlename default\">《$content》</a>确认存在违规内容，已经删除。感谢您对我们平台内容的监督，这将让我们做的更好！"
                else
                    data = ""
            } else {
                if (it.pass == "N")
                    data =
                        "您的稿件<a class=\"titlename default\">《$content》</a>未通过审核，请在投稿平台中稿件管理\"已退稿\"类别中查看，感谢您对示例资讯平台的支持！"
            }
            // The header string leaves body open, so it is closed here after the chosen text.
            webView?.loadDataWithBaseURL(null, html + data + "</body></html>", "text/html", "UTF-8", null)
        }
    }

    override fun initObserver() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_message_detail
    }

    override fun initViews() {
        // Requires the starting intent to carry a MessageBean under "message", as
        // MessageListActivity puts it.
        message = intent.getSerializableExtra("message") as MessageBean
        message?.let {
            txtTitle.text = it.title

            //更新消息接口
            if (it.status == "N")
                // Only unread messages ("N") are sent to readMsg, and initObserver observes
                // nothing, so its result is not handled here.
                viewModel.readMsg(it.id.toString())
        }

        loadWebView()
    }

    override fun initData() {
        bindClicks(ivBack) {
            when (it) {
                R.id.ivBack -> {
                    finish()
                }
            }
        }
    }
}
