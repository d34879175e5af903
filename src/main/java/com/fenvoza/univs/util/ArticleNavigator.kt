/*
 * Turns a content item into an Intent for the matching detail, list or web-view screen and starts
 * it from the given Context. openArticle reads the type, link and title from an ArticalBean, while
 * openByType takes them as plain strings. Both put the target under the "address" extra and, for
 * web views, the heading under "title". Their type tables differ, so the same type string can
 * reach different screens depending on which method is called.
 */
package com.fenvoza.univs.util

import android.content.Context
import android.content.Intent
import com.fenvoza.univs.bean.ArticalBean
import com.fenvoza.univs.module.artical.activity.ArticalDetailActivity
import com.fenvoza.univs.module.artical.activity.ArticalListActivity
import com.fenvoza.univs.module.artical.activity.ImagesDetailActivity
import com.fenvoza.univs.module.artical.activity.VideoDetailActivity
import com.fenvoza.univs.module.webview.NormalWebViewActivity

/**
 * 打开文章/栏目/视频/图片等详情页的统一导航工具。
 */
object ArticleNavigator {

    /** 根据 ArticalBean.contentType 自动分发到对应 Activity */
    fun openArticle(context: Context, bean: ArticalBean) {
        val type = bean.contentType
        // A null or empty type shows a toast and opens nothing.
        if (type.isNullOrEmpty()) {
            Toaster.show("异常数据类型!")
            return
        }
        LogUtil.logClick(type)

        // Type names must match exactly, case included; a value outside these five falls through
        // every branch, so nothing opens.
        when {
            bean.contentType == "Article" -> {
                // The link must be non-null here. Any link containing "html", such as a page
                // ending in .html, goes to the web view, and all other links go to the native
                // article screen.
                if (bean.link!!.contains("html")) {
                    val intent = Intent(context, NormalWebViewActivity::class.java)
                    intent.putExtra("title", bean.title)
                    context.startActivity(intent.putExtra("address", bean.link ?: "http://www.campus-portal.example/"))
                } else {
                    context.startActivity(Intent(context, ArticalDetailActivity::class.java).putExtra("address", bean.link))
                }
            }
            bean.contentType == "Link" -> {
                val intent = Intent(context, NormalWebViewActivity::class.java)
                intent.putExtra("title", bean.title)
                // Unlike the Catalog, Video and Image branches, this branch replaces a null link
                // with a default portal address.
                context.startActivity(intent.putExtra("address", bean.link ?: "http://www.campus-portal.example/"))
            }
            bean.contentType == "Catalog" -> {
                context.startActivity(Intent(context, ArticalListActivity::class.java).putExtra("address", bean.link))
            }
            bean.contentType == "Video" -> {
                context.startActivity(Intent(context, VideoDetailActivity::class.java).putExtra("address", bean.link))
            }
            bean.contentType == "Image" -> {
                context.startActivity(Intent(context, ImagesDetailActivity::class.java).putExtra("address", bean.link))
            }
        }
    }

    /** 按字符串类型名分发 */
    fun openByType(context: Context, type: String, address: String, title: String) {
        if (type.isEmpty()) {
            Toaster.show("异常数据类型!")
            return
        }
        // This method has no Catalog branch: "Catalog", "Link" and any unknown non-empty type all
        // open the web view, and no click is logged.
        when (type) {
            "Article" -> {
                if (address.contains("html")) {
                    val intent = Intent(context, NormalWebViewActivity::class.java)
                    intent.putExtra("title", title)
                    context.startActivity(intent.putExtra("address", address))
                } else {
                    context.startActivity(Intent(context, ArticalDetailActivity::class.java).putExtra("address", address))
                }
            }
            "Image" -> {
                context.startActivity(Intent(context, ImagesDetailActivity::class.java).putExtra("address", address))
            }
            "Video" -> {
                context.startActivity(Intent(context, VideoDetailActivity::class.java).putExtra("address", address))
            }
            else -> {
                val intent = Intent(context, NormalWebViewActivity::class.java)
                intent.putExtra("title", title)
                context.startActivity(intent.putExtra("address", address))
            }
        }
    }
}
