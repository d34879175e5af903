/*
 * Builds a home recommendation screen from three view-model streams: other info (headline,
 * carousel, board row, featured list, video), index info (article blocks and adverts), and paged
 * article lists. initRecyclerViews binds three adapters to mutable lists that the fragment owns.
 * The observer classes change those lists in place and then notify the adapters. Pull-to-refresh
 * and reload reset the page and request index and other info again, while load-more goes through
 * fetchSortList. Adverts come from the index response and are placed after every four featured
 * articles, so the featured list only shows adverts if the index response was stored before the
 * list was built.
 */
package com.fenvoza.univs.module.home.fragment

import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.JzvdStd
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseLoadingVMFragment
import com.fenvoza.univs.bean.AdvertiseBean
import com.fenvoza.univs.bean.ArticalBean
import com.fenvoza.univs.bean.ArticalBlock
import com.fenvoza.univs.bean.ArticalListBean
import com.fenvoza.univs.bean.HomeIndexInfoBean
import com.fenvoza.univs.bean.HomeOtherInfoBean
import com.fenvoza.univs.data.observe.handleResultFragment
import com.fenvoza.univs.data.observe.handleSuccessResultFragment
import com.fenvoza.univs.state.Result
import com.fenvoza.univs.module.artical.activity.ArticalDetailActivity
import com.fenvoza.univs.module.artical.activity.ArticalListActivity
import com.fenvoza.univs.module.artical.activity.VideoDetailActivity
import com.fenvoza.univs.module.home.adapter.HomeBoardListAdapter
import com.fenvoza.univs.module.home.adapter.HomeTopAdsListAdapter
import com.fenvoza.univs.module.home.adapter.HomeVListAdapter
import com.fenvoza.univs.module.home.viewmodel.HomeVModel
import com.fenvoza.univs.util.ArticleNavigator
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.bindClicks
import com.fenvoza.univs.utils.ext.setOnClick
import com.fenvoza.univs.utils.ext.makeGone
import com.fenvoza.univs.utils.ext.setHorizontal
import com.fenvoza.univs.utils.ext.loadCenterCrop
import com.fenvoza.univs.utils.ext.setVertical
import com.fenvoza.univs.utils.ext.makeVisible

/**首页-推荐
 */
class RecommendFragment : BaseLoadingVMFragment<HomeVModel>() {

    private lateinit var topAdapter: HomeTopAdsListAdapter
    private lateinit var sortVoiceAdapter: HomeVListAdapter
    private lateinit var boardAdapter: HomeBoardListAdapter
    /**
     * Load-more page counter. It takes pageIndex from the "list" entry, goes up by one on
     * load-more, goes back to 0 on refresh and reload, and goes down by one after a failed page
     * while it is above zero.
     */
    private var page = 0
    /**
     * Backing list of the carousel adapter. Observers clear and refill this same instance, so the
     * adapter only sees the change after notifyDataSetChanged.
     */
    private lateinit var topDatas: MutableList<ArticalBean>
    private lateinit var boardDatas: MutableList<ArticalBean>
    /**
     * Holds ArticalBean and AdvertiseBean items, so adapter positions and click positions count
     * adverts too.
     */
    private lateinit var sortDatas: MutableList<Any>//精选内容与广告交错显示
    /**
     * Set by HomeIndexObserver. While it is empty, interleaveAds returns the articles without
     * adverts.
     */
    private var advertises :List<AdvertiseBean> = listOf()
    /**
     * Link of the latest "list" entry. The more icon sends it as the "address" extra, and
     * fetchSortList uses it when page is 0.
     */
    private var address = ""
    private var channelCode= ""
    override fun getLayoutId(): Int = R.layout.fragment_home_recommend

    override fun initData() {
        // The click handler reads address when the icon is tapped, not when it is bound, so it
        // always sends the latest "list" link.
        bindClicks(requireView().findViewById<ImageView>(R.id.ivJxMore)) {
            if (it == R.id.ivJxMore) {
                startActivity(
                    Intent(
                        context,
                        ArticalListActivity::class.java
                    ).putExtra("address", address)
                )
            }
        }
    }

    override fun initView() {
        // Each observer is a private nested class holding the fragment and reaching its private
        // lists and adapters through that reference.
        viewModel.otherInfoLiveData.observe(this, HomeInfoObserver(this))
        viewModel.indexInfoLiveData.observe(this, HomeIndexObserver(this))
        viewModel.articalListLiveData.observe(this, ArticalListObserver(this))
    }

    override fun initListener() {
        if (arguments != null) {
            arguments?.getString("channel_name")!!
            arguments?.getString("channel_innercode")!!
        }
        // The lists and adapters are assigned here before the first requests. The observers use
        // these lateinit members, so a response can only be applied after this call.
        initRecyclerViews()

        viewModel.getHomeIndexInfo(UserSession.siteID)
        viewModel.getHomeOtherInfo()

        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener {
            // Pull-to-refresh resets paging and reloads both index and other info, the same as
            // reload.
            page = 0
            viewModel.getHomeIndexInfo(UserSession.siteID)
            viewModel.getHomeOtherInfo()
        }
       // The counter goes up before the request. For example, after a "list" entry with pageIndex
       // 1, the first load-more asks for page 2.
       view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener {
           page ++
            fetchSortList()
        }
    }

    /**
     * Chooses the address-based list request only when an address is known and page is 0. Every
     * other case sends the paged request with siteID, channelCode and page as a string.
     */
    private fun fetchSortList(){
        if (address.isNotEmpty() && page==0)
            viewModel.getArticalList(address)
        else
            viewModel.getNewArticalList(UserSession.siteID,"",channelCode,page.toString(),"")
    }

    private fun initRecyclerViews() {
        // Fresh empty lists are created here and handed to the adapters. The click handlers below
        // index the same lists, so pos always refers to what the adapter shows.
        topDatas = mutableListOf()
        view?.findViewById<RecyclerView>(R.id.recyclerTop)?.apply {
            topAdapter =HomeTopAdsListAdapter(activity!!, topDatas).apply {
                setOnItemClickListener {
                    itemClick { pos ->
                        if (!topDatas.isNullOrEmpty())    ArticleNavigator.openArticle(activity!!,topDatas[pos])
                    }
                }
            }
            setHorizontal()
            adapter = topAdapter
        }
        boardDatas = mutableListOf()
        view?.findViewById<RecyclerView>(R.id.recycleBoard)?.apply {
            boardAdapter =HomeBoardListAdapter(activity!!, boardDatas).apply {
                setOnItemClickListener {
                    itemClick { pos ->
                        if (!boardDatas.isNullOrEmpty())
                            ArticleNavigator.openArticle(activity!!,boardDatas[pos] )
                    }
                }
            }
            setHorizontal()
            adapter = boardAdapter
        }
        sortDatas = mutableListOf()
        view?.findViewById<RecyclerView>(R.id.recycleSort)?.apply {
            sortVoiceAdapter = HomeVListAdapter(activity!!, sortDatas).apply {
                setOnItemClickListener {
                    itemClick { pos ->
                        if (!sortDatas.isNullOrEmpty())
                            // Only article items navigate, and tapping an advert does nothing.
                            if ( sortDatas[pos] is ArticalBean )
                                ArticleNavigator.openArticle(activity!!, sortDatas[pos] as ArticalBean)
                            else if ( sortDatas[pos] is AdvertiseBean){
                                //广告项点击无操作
                            }
                    }
                }
            }
            setVertical()
            adapter = sortVoiceAdapter
        }
    }

    /**
     * Handles each entry of the other-info list by its code. An entry with a code not tested here
     * is skipped, and a repeated code is applied again in list order.
     */
    private class HomeInfoObserver(val fragment: RecommendFragment) :
        Observer<Result<List<HomeOtherInfoBean>>> {
        override fun onChanged(state: Result<List<HomeOtherInfoBean>>) {
            // Every state goes to showViewState, not only success. The entries are handled only
            // inside the success callback below.
            fragment.showViewState(state)

            fragment.handleSuccessResultFragment(state) {
                for (homeOtherInfoBean in it) {
                    if (homeOtherInfoBean.code == "top") {
                        // The leading underscore is a placeholder character that the ImageSpan
                        // below replaces with the dot image; the two spaces separate it from the
                        // title. Only the first entry of list is read; an empty list leaves the
                        // headline as it is.
                        if (homeOtherInfoBean.list.isEmpty()) continue
                        val s = SpannableString("_  " + homeOtherInfoBean.list[0].title)
                        val drawable: Drawable =
                            ResourceUtil.resources.getDrawable(R.mipmap.jg_dot);
                        // The ImageSpan draws the drawable within these bounds. Using the
                        // intrinsic width and height keeps the dot at its natural size.
                        drawable.setBounds(0, 0,
                            drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight());
                        val span = ImageSpan(drawable, ImageSpan.ALIGN_BASELINE)
                        // The span covers index 0 up to 1, which is only the placeholder
                        // underscore.
                        s.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        fragment.requireView().findViewById<TextView>(R.id.txtTopTitle).text = s
                        fragment.requireView().findViewById<TextView>(R.id.txtTopTitle).setOnClick {

                            // Only the content type "Article" opens the detail screen. A headline
                            // of any other type ignores the tap.
                            if(homeOtherInfoBean.list[0].contentType=="Article")
                                fragment.startActivity(Intent(fragment.activity!!,
                                    ArticalDetailActivity::class.java).putExtra("address",homeOtherInfoBean.list[0].link))
                        }
                    } else if (homeOtherInfoBean.code == "playerimage") {
                        // The carousel is replaced completely rather than appended to.
                        fragment.topDatas.clear()
                        fragment.topDatas.addAll(homeOtherInfoBean.list)
                        fragment.topAdapter.run {
                            notifyDataSetChanged()
                        }
                    } else if (homeOtherInfoBean.code == "pplm") {
                        fragment.boardDatas.clear()
                        fragment.boardDatas.addAll(homeOtherInfoBean.list)
                        fragment.boardAdapter.run {
                            notifyDataSetChanged()
                        }
                    } else if (homeOtherInfoBean.code == "list") {
                        // page takes the pageIndex value from the response, so the next load-more
                        // increments from that value rather than from 0.
                        fragment.page=homeOtherInfoBean.pageIndex.toInt()
                        // Stored before the empty check, so the more icon and fetchSortList use
                        // this link even when the list is hidden.
                        fragment.address=homeOtherInfoBean.link
                        val articalBeans = homeOtherInfoBean.list

                        // An empty list hides the whole featured section and ends the refresh;
                        // the entries after "list" in this response are still handled.
                        if (articalBeans.isNullOrEmpty()) {
                            fragment.requireView().findViewById<LinearLayout>(R.id.llJx).makeGone()
                            fragment.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                            continue
                        }

                        fragment.sortDatas.clear()
                        // Adverts are interleaved from whatever advertises holds at this moment.
                        // For example, if the index response has not arrived yet, the list shows
                        // articles only until the next rebuild.
                        fragment.sortDatas.addAll(fragment.interleaveAds(articalBeans))
                        fragment.sortVoiceAdapter.run {
                            notifyDataSetChanged()
                        }
                        // The refresh layout calls here run after a non-empty list has been
                        // shown.
                        fragment.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                        // When isMore is false, the footer is switched to its no-more-data state,
                        // and further load-more is stopped.
                        if (!homeOtherInfoBean.isMore) {
                            fragment.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMoreWithNoMoreData()
                        }
                    } else if (homeOtherInfoBean.code == "video") {
                        val video = homeOtherInfoBean.list
                        // Only the first video is shown. A null or empty list hides the whole
                        // video section.
                        if (video != null && video.isNotEmpty()) {
                            val news = video[0]
                            fragment.requireView().findViewById<LinearLayout>(R.id.llHomeVideo).makeVisible()
                            fragment.requireView().findViewById<TextView>(R.id.txtVideoTitle).text =
                                news.title
                            // The second argument is the player title, which is left empty here
                            // because the title goes to txtVideoTitle.
                            fragment.requireView().findViewById<JzvdStd>(R.id.jz_video).setUp(
                                news.videoPath,""
                            )
                            fragment.requireView().findViewById<JzvdStd>(R.id.jz_video).posterImageView.loadCenterCrop(news.logoFile)
                            fragment.requireView().findViewById<TextView>(R.id.txtTime).text =
                                news.publishDate
                            // The whole video row opens the video detail screen with the video's
                            // link. This is separate from tapping the player itself.
                            fragment.requireView().findViewById<RelativeLayout>(R.id.rlHomeVideo)
                                .setOnClick {
                                    fragment.startActivity(Intent(fragment.activity!!,
                                        VideoDetailActivity::class.java).putExtra("address",news.link))
                                }
                        } else {
                            fragment.requireView().findViewById<LinearLayout>(R.id.llHomeVideo).makeGone()
                        }
                    }
                }
            }
        }

    }

    /**
     * Does the same as pull-to-refresh: page goes back to 0 and both index and other info are
     * requested again.
     */
    override fun reload() {
        page =0
        viewModel.getHomeIndexInfo(UserSession.siteID)
        viewModel.getHomeOtherInfo()
    }

 private  class HomeIndexObserver(val fragment: RecommendFragment) :
        Observer<Result<HomeIndexInfoBean>> {

        /**
         * Clears both containers first, so that a repeated response replaces the blocks instead of
         * adding duplicates. The first two blocks go into llContainer1 and the rest into
         * llContainer2. For example, five blocks are split 2 and 3.
         */
        override fun onChanged(state: Result<HomeIndexInfoBean>) {
            fragment.handleSuccessResultFragment(state) {
                fragment.requireView().findViewById<LinearLayout>(R.id.llContainer1).removeAllViews() //清除容器
                fragment.requireView().findViewById<LinearLayout>(R.id.llContainer2).removeAllViews() //清除容器
                for (column in 0 until it.blocks.size) {
                    if (column==0 || column==1)
                        fragment.requireView().findViewById<LinearLayout>(R.id.llContainer1)
                            .addView(fragment.createBlockView(it.blocks[column]))
                    else
                        fragment.requireView().findViewById<LinearLayout>(R.id.llContainer2)
                            .addView(fragment.createBlockView(it.blocks[column]))
                }
                // The scroll view is made visible only on a successful index response.
                fragment.requireView().findViewById<NestedScrollView>(R.id.scroll).visibility = View.VISIBLE
                // Stored after the blocks are built. This does not rebuild a featured list that is
                // already on screen, and the new adverts only appear at the next interleave.
                fragment.advertises = it.advertises
            }
        }
    }

    private  class ArticalListObserver(val fragment: RecommendFragment) :
        Observer<Result<ArticalListBean>> {
        override fun onChanged(state: Result<ArticalListBean>) {
            fragment.handleResultFragment(state, {
                // The new page is appended to the current items. rebuildSortList then removes the
                // old adverts and interleaves again, so adverts stay after every fourth article
                // across pages.
                fragment.sortDatas.addAll(it.data)
                fragment.rebuildSortList()
                fragment.sortVoiceAdapter.notifyDataSetChanged()
                // The end of the list is detected by comparing total with the articles in
                // sortDatas; the adverts re-inserted among them do not count.
                if (it.total.toInt() <= fragment.sortDatas.count { a -> a is ArticalBean }) {
                    fragment.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMoreWithNoMoreData()
                } else {
                    fragment.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                }
            }, {
                // This failure callback ends the footer. The check below also steps page back.
                fragment.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
            })
            // A failed page ends the footer and is asked for again by the next load-more.
            if (state is Result.Error || state is Result.Fail) {
                fragment.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                if (fragment.page > 0) fragment.page--
            }
        }
    }

    /**
     * Puts one advert after each complete group of four articles and cycles through the adverts.
     * For example, with 10 articles and adverts [A, B], loop is 3 and the result is articles 0–3,
     * A, articles 4–7, B, articles 8–9, which is 12 items.
     */
    private fun interleaveAds(list: List<ArticalBean>): List<Any> {
        val intervalSeq = 4
        // When the list is empty, the early return below happens before i % adSize, so the modulo
        // never runs with a size of zero.
        val adSize = advertises!!.size
        if (advertises.isNullOrEmpty())
            return list
        val result = mutableListOf<Any>()
        // Ceiling division: for example, 10 articles give 3 groups and 8 give 2.
        val loop = if (list.size % intervalSeq == 0 ) list.size / intervalSeq else list.size / intervalSeq +1
        for (i in 0 until  loop) {
            for (j in i*intervalSeq until (i+1) * intervalSeq) {
                if (j<list.size)
                    result.add( list[j])
            }

            // An advert follows only a full group. With 8 articles this puts B after the last
            // article, but a trailing partial group gets no advert.
            if ((i+1)*intervalSeq<= list.size)
                result.add(advertises[i%adSize])
        }
        return result
    }

    /**
     * Keeps only the ArticalBean items in their current order, dropping every advert, then
     * interleaves again from the current advertises.
     */
    private fun rebuildSortList() {
        val list = mutableListOf<ArticalBean>()
        for (any in sortDatas) {
            if ((any is ArticalBean))
                list.add(any)
        }
        sortDatas.clear()
        sortDatas.addAll(interleaveAds(list))
    }

    /**
     * Inflates one column view per block and binds it to its own HomeVListAdapter over
     * blockArticles. The click handler indexes that same list.
     */
    private fun createBlockView(
        blockBean: ArticalBlock
    ): View {
        val viewColumn = LayoutInflater.from(activity).inflate(R.layout.layout_home_column_list,null)
        viewColumn.findViewById<TextView>(R.id.txtColumnTitle).text = blockBean.name
        viewColumn.findViewById<RecyclerView>(R.id.recycleColumn)?.apply {
            setVertical()
            adapter = HomeVListAdapter(activity!!, blockBean.blockArticles).apply {
                setOnItemClickListener {
                    itemClick { pos ->
                        if (!blockBean.blockArticles.isNullOrEmpty())
                            ArticleNavigator.openArticle(activity!!,blockBean.blockArticles[pos])
                    }
                }
            }
        }
        return viewColumn
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
