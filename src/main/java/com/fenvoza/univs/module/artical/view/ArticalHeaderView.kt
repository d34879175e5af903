/*
 * Builds the header of an article page: title, dates, credits, share buttons, keyword tags, a
 * WebView for the HTML body and an optional related-articles list. bind fills everything from an
 * ArticalHeaderInfoBean, wires the WebView to the JsRelation bridge and reports page load through
 * PageFinishedListener. After load, injected JavaScript sends image URLs back through the bridge.
 * Text sizes follow UserSession.fontSize through getFont, and applyTextSizes can be called again
 * after that setting changes. Share, recommend and page listeners are plain fields set by the
 * host.
 */
package com.fenvoza.univs.module.artical.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.umeng.socialize.bean.SHARE_MEDIA
import com.fenvoza.univs.R
import com.fenvoza.univs.bean.ArticalBean
import com.fenvoza.univs.bean.ArticalHeaderInfoBean
import com.fenvoza.univs.module.home.adapter.HomeVoiceListAdapter
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.makeGone
import com.fenvoza.univs.utils.ext.setGoneIf
import com.fenvoza.univs.utils.ext.setVertical
import com.fenvoza.univs.utils.ext.makeVisible

class ArticalHeaderView : FrameLayout {
    companion object {}

    private val titleTextSize=21
    private val smallTextSize=12
    /**
     * Kept from the constructor and used for starting browser intents, the JsRelation bridge and
     * building tag views.
     */
    private val hostContext:Context
    constructor(context: Context):this(context,null)
    constructor(context: Context,attrs:AttributeSet?):this(context,attrs,0)
    /**
     * Every constructor funnels here, so the layout is inflated exactly once and the children can
     * be found right after construction.
     */
    constructor(context: Context,attrs:AttributeSet?,defStyle:Int):super(context,attrs,defStyle){
        hostContext=context
        inflateLayout()
    }

    interface ShareListener{
        fun onShare(mediaOrdinal: Int)
    }

    interface PageFinishedListener{
        fun onPageFinished2()
    }

    interface RecommendListener{
        fun onRecommendClick(artical: ArticalBean)
    }

    private var shareListener:ShareListener?=null
    fun setShareListener(mShareListener: ShareListener){
        shareListener=mShareListener
    }

    private var pageListener:PageFinishedListener?=null

    private var recommendListener:RecommendListener?=null
    fun setRecommendListener(mRecommendListener: RecommendListener){
        recommendListener=mRecommendListener
    }

    /**
     * Maps the font level to a size offset in sp. Level 0 gives -2, level 1 gives 0, and higher
     * levels give (level-1)*2, so level 3 gives +4.
     */
    private fun getFont():Int{
        val level=UserSession.fontSize
        return when(level){
            0->-2
            1->0
            else->(level-1)*2
        }
    }

    private fun inflateLayout(){
        inflate(context,R.layout.headview_artical_content,this)
    }

    /**
     * These getters expose header children so the host can fill or adjust them directly.
     */
    fun getCommentCount():TextView{
        return findViewById(R.id.txtCommentCount)
    }

    fun getLInfo():LinearLayout{
        return findViewById(R.id.llInfo)
    }

    fun getFrom():TextView{
        return findViewById(R.id.txtFrom)
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun bind(bean:ArticalHeaderInfoBean,listener:PageFinishedListener){
        pageListener=listener
        if(TextUtils.isEmpty(bean.content)) findViewById<WebView>(R.id.webView).visibility=View.GONE
        with(findViewById<WebView>(R.id.webView)){
            settings.javaScriptEnabled=true
        }
        findViewById<WebView>(R.id.webView).addJavascriptInterface(JsRelation(hostContext),"nativeAndJs")
        // The inline style forces images and videos to the full page width with proportional
        // height, and sets the body text to 15px on 28px lines.
        val html="<!DOCTYPE HTML html>\n" +
                "<head><meta charset=\"utf-8\"/>\n" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, user-scalable=no\"/>\n" +
                "</head>\n" +
                "<body>\n" +
                "<style> \n"+
                "img{width:100%!important;height:auto!important}\n"+
                " video{width:100%!important;height:auto!important;}  "+
                "</style>"+
                "      <div  style=\"font-size: 15px;line-height:28px;color:#4b4b4b\"> ${bean.content}"+
                "</body></html>"
        findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null,html,"text/html","UTF-8",null)
        findViewById<WebView>(R.id.webView).webViewClient=object:WebViewClient(){
            // Image hooks are injected only once the DOM is complete, and the page listener is
            // told afterwards.
            override fun onPageFinished(view: WebView, url: String) {
                injectImageScript(view)
                pageListener?.onPageFinished2()
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return when {
                    url.isEmpty() -> true
                    url.contains("http://") or url.contains("https://") -> {
                        val uri = Uri.parse(url)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        hostContext.startActivity(intent)
                        true
                    }
                    else -> {
                        val uri = Uri.parse("http://$url")
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        hostContext.startActivity(intent)
                        true
                    }
                }
            }
        }
        applyTextSizes()
        findViewById<TextView>(R.id.txtTitle).text=bean.title
        findViewById<TextView>(R.id.txtTime).text=bean.publishDate
        // Empty editor or source fields hide their lines; the labelled text is still assigned
        // either way.
        findViewById<TextView>(R.id.txtEditor).setGoneIf(bean.editor.isEmpty())
        findViewById<TextView>(R.id.txtTx).setGoneIf(bean.source.isEmpty())
        findViewById<TextView>(R.id.txtEditor).text="责任编辑: ${bean.editor}"
        findViewById<TextView>(R.id.txtTx).text="通讯员：${bean.source}"
        findViewById<TextView>(R.id.txtAuthor).setGoneIf(bean.author.isEmpty())
        findViewById<TextView>(R.id.txtAuthor).text=bean.author
        findViewById<ImageView>(R.id.ivWx).setOnClickListener {
            // The ordinal of the share platform is passed rather than the enum itself.
            shareListener!!.onShare(SHARE_MEDIA.WEIXIN.ordinal)
        }
        findViewById<ImageView>(R.id.ivWment).setOnClickListener {
            shareListener!!.onShare(SHARE_MEDIA.WEIXIN_CIRCLE.ordinal)
        }

        // The keyword is used only when both fixedTag and tempTag are empty. Otherwise fixedTag
        // comes first, followed by tempTag split on the enumeration comma. For example, fixedTag
        // "X" with tempTag "A、B、" gives [X, A, B], because the trailing empty piece is dropped.
        val tagList= mutableListOf<String>()
        if(bean.fixedTag.isEmpty() and bean.tempTag.isEmpty()){
            //只写了关键字
            if(bean.keyword.isNotEmpty()){
                tagList.add(bean.keyword)
            }
        }
        else{
            if(bean.fixedTag.isNotEmpty()){
                tagList.add(bean.fixedTag)
            }
            if(bean.tempTag.isNotEmpty()){
                if(bean.tempTag.contains("、")){
                     tagList.addAll(bean.tempTag.split("、".toRegex()).dropLastWhile { it.isEmpty() })
                }
                else{
                    tagList.add(bean.tempTag)
                }
            }
        }
        if(tagList.isEmpty())
            findViewById<FlexboxLayout>(R.id.flexbox).makeGone()
        else{
            findViewById<FlexboxLayout>(R.id.flexbox).makeVisible()
            // Old tag views are removed first, so calling bind again does not pile up duplicates.
            findViewById<FlexboxLayout>(R.id.flexbox).removeAllViews()
            tagList.forEach{
                findViewById<FlexboxLayout>(R.id.flexbox).addView(createTagView(it))
            }
        }
    }

    /**
     * Shows the related section as a vertical list. A tap forwards the tapped article to
     * recommendListener.
     */
    fun showRelated(datas:MutableList<ArticalBean>){
        findViewById<LinearLayout>(R.id.llRelate).makeVisible()
        with(findViewById<RecyclerView>(R.id.recycleRelate)){
            setVertical()
            val adapter=HomeVoiceListAdapter(hostContext,datas).apply {
                setOnItemClickListener {
                    itemClick {pos->
                        if(datas.isNotEmpty()) recommendListener!!.onRecommendClick(datas[pos])
                    }
                }
            }
            this.adapter=adapter
        }
    }

    /**
     * Each tag gets 12dp horizontal and 9dp vertical padding, plus a 12dp left and 10dp top
     * margin, so tags wrap with even gaps in the FlexboxLayout.
     */
    private fun createTagView(tag:String):TextView{
        return TextView(hostContext).apply {
            gravity= Gravity.CENTER
            text=tag
            textSize=smallTextSize.toFloat()
            setTextColor(ResourceUtil.getColor(R.color.app_C2))
            setBackgroundResource(R.drawable.tag_bg)
            val vPadding=ResourceUtil.dpToFloatPx(9).toInt()
            val hPadding=ResourceUtil.dpToFloatPx(12).toInt()
            ViewCompat.setPaddingRelative(this,hPadding,vPadding,hPadding,vPadding)
            val param = FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
            param.setMargins(hPadding,ResourceUtil.dpToFloatPx(10).toInt(),0,0)
            layoutParams=param
        }
    }

    /**
     * Adds the same getFont offset to every text view and scales the WebView zoom by 10% per step.
     * At level 3 the title is 25sp, the small text is 16sp and the zoom is 140.
     */
    fun applyTextSizes(){
        findViewById<TextView>(R.id.txtTitle).textSize=(titleTextSize+getFont()).toFloat()
        findViewById<TextView>(R.id.txtFrom).textSize=(smallTextSize+getFont()).toFloat()
        findViewById<TextView>(R.id.txtAuthor).textSize=(smallTextSize+getFont()).toFloat()
        findViewById<TextView>(R.id.txtTime).textSize=(smallTextSize+getFont()).toFloat()
        findViewById<TextView>(R.id.txtTx).textSize=(smallTextSize+getFont()).toFloat()
        findViewById<TextView>(R.id.txtEditor).textSize=(smallTextSize+getFont()).toFloat()
        findViewById<WebView>(R.id.webView).settings.textZoom=100+10*getFont()
    }

    /**
     * Builds one ";"-terminated string of all img src values, such as "a.jpg;b.jpg;", and passes
     * it to getImgArray. It also makes each image call openImg with its own src when clicked.
     */
    private fun injectImageScript(view:WebView){
        view.loadUrl(
            "javascript:(function  pic(){" +
                    "var imgList = \"\";" +
                    "var imgs = document.getElementsByTagName(\"img\");" +
                    "for(var i=0;i<imgs.length;i++){" +
                    "var img = imgs[i];" +
                    "imgList = imgList + img.src +\";\";"+
                    "img.onclick = function(){window.nativeAndJs.openImg(this.src);}"+
                    "}" +
                    "window.nativeAndJs.getImgArray(imgList);" +
                    "})()"

        )
    }

}
