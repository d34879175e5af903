/*
 * Runs the home search screen, which switches between three panels: stored history tags
 * (llHistory), keyword suggestions (recycleRecommend) and combined results (llContent). Typing a
 * non-empty keyword asks the view model for suggestions, and clearing the field rebuilds the
 * history tags from UserSession. A search is started by the keyboard search action, a history tag
 * or a suggestion tap. The keyboard and suggestion paths also put the keyword at the front of the
 * stored history when it is new. The searchResult observer then fills the article and studio lists
 * in place, shows whichever sections have data and hides the other panels.
 */
package com.fenvoza.univs.module.search.activity

import android.content.Intent
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import com.google.android.flexbox.FlexboxLayout
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMActivity
import com.fenvoza.univs.bean.ArticalBean
import com.fenvoza.univs.bean.SearchRWordBean
import com.fenvoza.univs.bean.StudioBean
import com.fenvoza.univs.data.observe.handleResultOnlyActivity
import com.fenvoza.univs.data.observe.handleSuccessOrEmptyActivity
import com.fenvoza.univs.module.home.adapter.HomeVoiceListAdapter
import com.fenvoza.univs.module.school.activity.SchoolArticalListActivity
import com.fenvoza.univs.module.search.adapter.RecommendStudioListAdapter
import com.fenvoza.univs.module.search.adapter.RecommendWordListAdapter
import com.fenvoza.univs.module.search.viewmodel.HomeSearchVModel
import com.fenvoza.univs.util.ArticleNavigator
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.bindClicks
import com.fenvoza.univs.utils.ext.makeGone
import com.fenvoza.univs.utils.ext.setGoneIf
import com.fenvoza.univs.utils.ext.setVertical
import com.fenvoza.univs.utils.ext.makeVisible
import kotlinx.android.synthetic.main.activity_home_search.*

class HomeCSearchActivity : BaseVMActivity<HomeSearchVModel>() {

    // Reset to 0 before every search and sent to the view model as the pageIndex string.
    private var pageNo: Int=0
    // Sent as the page size of the combined search; each result section shows its "more" row only
    // when it has more than 2 items.
    private var pageSize = 3
    private lateinit var articalAdapter: HomeVoiceListAdapter
    private lateinit var studioAdapter: RecommendStudioListAdapter
    private lateinit var wordsAdapter: RecommendWordListAdapter
    private lateinit var studios: MutableList<StudioBean>
    private lateinit var words: MutableList<SearchRWordBean>
    // Tracks the field text through the text-change listener, and is also set directly when a
    // history tag or suggestion is tapped.
    private var keyword: String = ""
    // Newest first; showHistory replaces it with the list read from UserSession.searchHistory
    // whenever that list is non-empty.
    private var historyList = mutableListOf<String>()
    private lateinit var articalDatas: MutableList<ArticalBean>

    override fun getLayoutId(): Int =
        R.layout.activity_home_search

    /**
     * 初始化搜索输入框
     */
    private fun initSearchInput() {
        etSearch.requestFocus()
        etSearch.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // Returning false at the end leaves the editor action unconsumed, so default handling
        // still runs.
        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The keyboard is hidden on every search action, even when the keyword is empty.
                ResourceUtil.hideKeyboard(this@HomeCSearchActivity.window!!.decorView)
                //输入内容不为空
                if (keyword.isNotEmpty()) {
                    //检查是否存在相同关键字
                    var ifChongFu = 0
                    if (historyList.isNotEmpty()) {
                        for (i in 0 until historyList.size) {
                            if (keyword == historyList[i]) {
                                ifChongFu++
                            }
                        }
                    }
                    // Only a keyword not already stored is added, and an existing match is not
                    // moved; e.g. history ["a","b"] with keyword "b" gives a count of 1 and the
                    // order stays ["a","b"].
                    if (ifChongFu == 0) {
                        // Inserting at index 0 keeps the newest keyword first, and the whole list
                        // is then written back to UserSession.
                        historyList.add(0, keyword)
                        UserSession.searchHistory = historyList
                    }
                    llHistory.makeGone()
                    llContent.makeGone()
                    recycleRecommend.makeGone()
                    pageNo = 0
                    search()
                } else {
                    // With an empty field, no request is sent; the history panel shows only when
                    // it has entries.
                    llHistory.setGoneIf(historyList.isEmpty())
                    llContent.makeGone()
                    recycleRecommend.makeGone()
                }
            }
            false
        }

        etSearch.setOnXTextChangeListener {
            onTextChanged {
                keyword = it
                //加载数据
                if (keyword.isNotEmpty()) {
                    // A suggestion request is sent on every change to a non-empty keyword; the
                    // results arrive through the recommendWords observer.
                    viewModel.recommendSearchWord(keyword)
                    llHistory.makeGone()
                    llContent.makeGone()
                    recycleRecommend.makeVisible()
                } else {
                    llHistory.setGoneIf(historyList.isEmpty())
                    //展示历史搜索

                    showHistory()
                    llContent.makeGone()
                    recycleRecommend.makeGone()
                }
            }
        }
    }

    /**
     * 获取搜索的内容
     */
    private fun search() {
        // The keyword is passed as both query and searchWord, and catalogID is left empty for this
        // combined search.
        viewModel.searchCollection(
            siteId = UserSession.siteID,
            query = keyword,
            searchWord = keyword,
            pageIndex = pageNo.toString(),
            pageSize = pageSize.toString(),
            catalogID = ""
        )
    }

    private fun showHistory() {
        historyList.clear()
        if (!UserSession.searchHistory.isNullOrEmpty()) {
            historyList = UserSession.searchHistory!!
        }
        // Every tag is rebuilt from historyList so the flexbox matches the stored order, and each
        // tag keeps its index as the view tag.
        flexbox.removeAllViews()
        for (i in 0 until historyList.size) {
            flexbox.addView(createHistoryTag(i, historyList[i]))
        }
        llHistory.setGoneIf(historyList.isEmpty())
        llContent.makeGone()
        recycleRecommend.makeGone()
    }

    // Tapping a tag searches that text at once, without changing the history order.
    private fun createHistoryTag(position: Int, tab: String): TextView {
        return TextView(this).apply {
            gravity = Gravity.CENTER
            text = tab
            textSize = 14f
            tag = position
            setTextColor(resources.getColor(R.color.churl_666666))
            setBackgroundResource(R.drawable.selector_search_bg)
            setOnClickListener {
                pageNo = 0
                keyword = tab
                llHistory.makeGone()
                llContent.makeGone()
                recycleRecommend.makeGone()
                //网络加载数据
                search()
                etSearch.setText(keyword)
                ResourceUtil.hideKeyboard(this@HomeCSearchActivity.window!!.decorView)
            }

            // Padding is 7dp top and bottom and 10dp at start and end, converted to pixels before
            // use.
            val paddingVer = ResourceUtil.dpToPx(7)
            val paddingHor = ResourceUtil.dpToPx(10)
            ViewCompat.setPaddingRelative(this, paddingHor, paddingVer, paddingHor, paddingVer)//android:paddingHorizontal="10dp"

            val layoutParams =
                FlexboxLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            // The side margins are 8 raw pixels, while the top margin is 8dp converted to pixels.
            layoutParams.setMargins(8, ResourceUtil.dpToPx(8), 8, 0)
            setLayoutParams(layoutParams)

        }
    }


    override fun initData() {
        // One handler serves all four views and branches on the clicked view id.
        bindClicks(ivDel, txtCancel, llArticalMore, llStudioMore) {
            when (it) {
                R.id.ivDel -> {
                    // Clearing writes the empty list back to UserSession, so the history also
                    // stays empty the next time showHistory reads it.
                    if (!historyList.isEmpty()) {
                        historyList.clear()
                        UserSession.searchHistory = historyList
                    }
                    llHistory.setGoneIf(historyList.isEmpty())
                }
                R.id.txtCancel -> finish()
                // Opens the full article search with the current keyword and an empty catalogID.
                R.id.llArticalMore -> {
                    //查看更多
                    startActivity(
                        Intent(
                            this,
                            HomeArticalSearchActivity::class.java
                        ).putExtra("keyWord", keyword).putExtra("catalogID", "")
                    )
                }
                // Opens the full studio search with the current keyword and an empty studioId.
                R.id.llStudioMore -> {
                    //查看学科

                    startActivity(
                        Intent(
                            this,
                            HomeStudioSearchActivity::class.java
                        ).putExtra("keyWord", keyword).putExtra("studioId", "")
                    )
                }
            }
        }
    }

    // showHistory runs first so the screen opens on the stored history. initRecyclerViews creates
    // the words, articalDatas and studios lists and their adapters, which the observers later
    // fill.
    override fun initViews() {
        showHistory()
        initSearchInput()
        initRecyclerViews()
    }


    private fun initRecyclerViews() {
        words = mutableListOf()
        recycleRecommend?.let {
            wordsAdapter = RecommendWordListAdapter(words).apply {
                // Applies the same duplicate check and front insertion as the keyboard search
                // path, then writes the chosen word into the field and searches it.
                setOnItemChildClickListener { _, _, position ->
                    if (words.isNotEmpty()) {
                        pageNo = 0
                        keyword = words[position].name
                        //输入内容不为空
                        if (keyword.isNotEmpty()) {
                            //检查是否存在相同关键字
                            var ifChongFu = 0
                            if (historyList.isNotEmpty()) {
                                for (i in 0 until historyList.size) {
                                    if (keyword == historyList[i]) {
                                        ifChongFu++
                                    }
                                }
                            }
                            if (ifChongFu == 0) {
                                historyList.add(0, keyword)
                                UserSession.searchHistory = historyList
                            }
                            etSearch.setText(keyword)
                            llHistory.makeGone()
                            llContent.makeGone()
                            recycleRecommend.makeGone()
                            search()
                        }

                        ResourceUtil.hideKeyboard(this@HomeCSearchActivity.window!!.decorView)
                    }
                }
            }
            it.setVertical()
            it.adapter = wordsAdapter
        }

        articalDatas = mutableListOf()
        recycleArtical?.let {
            // A tapped article is opened through ArticleNavigator with its content type, link and
            // title, taken from the list at that position.
            articalAdapter = HomeVoiceListAdapter(this@HomeCSearchActivity, articalDatas).apply {
                setOnItemClickListener {
                    itemClick {
                        if (articalDatas.isNotEmpty()) {
                            ArticleNavigator.openByType(
                                this@HomeCSearchActivity,
                                articalDatas[it].contentTypeID,
                                articalDatas[it].link,
                                articalDatas[it].title
                            )
                        }
                    }
                }
            }
            it.setVertical()
            it.adapter = articalAdapter
        }
        studios = mutableListOf()
        recycleStudio?.let {
            studioAdapter =
                RecommendStudioListAdapter(this@HomeCSearchActivity, studios!!).apply {
                    setListener {
                        itemClick {
                            // A tapped studio is passed whole under the "bean" extra to the school
                            // article list.
                            startActivity(
                                Intent(
                                    this@HomeCSearchActivity,
                                    SchoolArticalListActivity::class.java
                                ).putExtra("bean", studios[it])//添加要传递的参数
                            )
                        }
                    }
                }
            it.setVertical()
            it.adapter = studioAdapter
        }
    }

    override fun initObserver() {
        viewModel.recommendWords.observe(this@HomeCSearchActivity, Observer { state ->
            handleSuccessOrEmptyActivity(state, {
                // Clearing and refilling keeps the same list instance the adapter was built with,
                // so notifyDataSetChanged shows the new data.
                words.clear()
                words.addAll(it)
                wordsAdapter.notifyDataSetChanged()
            }, {
                // An empty suggestion result clears the list, so no stale words remain from the
                // previous keyword.
                words.clear()
                wordsAdapter.notifyDataSetChanged()
            })
        })

        viewModel.searchResult.observe(this@HomeCSearchActivity, Observer { state ->
            handleResultOnlyActivity(state) {
                // The results panel shows when either list has data. For example, 5 articles and
                // no studios show the article section with its "more" row (5 > 2) and hide the
                // studio section.
                if (
                    (!it.attention.data.isNullOrEmpty()) || (!it.searchResult.data.isNullOrEmpty())
                ) {
                    if (it.searchResult.data.isNullOrEmpty()) {
                        llArtical.makeGone()
                    } else {
                        llArtical.makeVisible()
                        articalDatas.clear()
                        articalDatas.addAll(it.searchResult.data)
                        articalAdapter.notifyDataSetChanged()
                        // The "more" row appears only above 2 items: 3 items show it, while 2
                        // items hide it.
                        llArticalMore.setGoneIf(it.searchResult.data.size <= 2)
                    }
                    if (it.attention.data.isNullOrEmpty()) {
                        llStudio.makeGone()
                    } else {
                        llStudio.makeVisible()
                        studios.clear()
                        studios.addAll(it.attention.data)
                        studioAdapter.notifyDataSetChanged()
                        llStudioMore.setGoneIf(it.attention.data.size <= 2)
                    }
                    recycleRecommend.makeGone()
                    llContent.makeVisible()
                    llHistory.makeGone()
                } else {
                    // With neither list filled, the suggestion list is shown again. The old
                    // article and studio data stay in their lists, but their sections are hidden.
                    llContent.makeGone()
                    recycleRecommend.makeVisible()
                    llHistory.makeGone()
                    if (it.attention.data.isNullOrEmpty()) {
                        llStudio.makeGone()
                    }
                    if (it.searchResult.data.isNullOrEmpty()) {
                        llArtical.makeGone()
                    }
                }
            }
        })
    }
}
