/*
 * Builds a tabbed pager of channel pages for the current site. initListener asks the view model
 * for the channel list for the session's site ID, and the result comes back through
 * catalogLiveData to ChannelStateObserver, which passes the video channels to setupPages.
 * setupPages rebuilds two parallel lists, picks one page fragment per channel, and wires the
 * adapter, pager and tab strip. Each page change then releases all playing videos.
 */
package com.fenvoza.univs.module.site

import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import cn.jzvd.Jzvd
import com.google.android.material.tabs.TabLayout
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMFragment
import com.fenvoza.univs.bean.Channel
import com.fenvoza.univs.bean.HomeCatalogBean
import com.fenvoza.univs.data.observe.handleResultOnlyFragment
import com.fenvoza.univs.state.Result
import com.fenvoza.univs.listener.ScrollCallbacks
import com.fenvoza.univs.module.home.adapter.HomePageAdapter
import com.fenvoza.univs.module.home.viewmodel.HomeVModel
import com.fenvoza.univs.module.search.activity.HomeCSearchActivity
import com.fenvoza.univs.module.site.fragment.PlayingFragment
import com.fenvoza.univs.module.site.fragment.SiteRecommendFragment
import com.fenvoza.univs.module.site.fragment.SiteVideoListFragment
import com.fenvoza.univs.module.site.fragment.WatchingFragment
import com.fenvoza.univs.module.webview.CommonWebViewActivity
import com.fenvoza.univs.util.AppInstallChecker
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.bindClicks
import com.fenvoza.univs.utils.ext.addPageListener

class SiteFragment : BaseVMFragment<HomeVModel>() {


    /**
     * Assigned only in setupPages, so reading it before the first catalog result arrives throws.
     */
    private lateinit var fragmentAdapter: HomePageAdapter


    /**
     * Parallel to fragments: the page at index i belongs to the channel at index i, and both lists
     * go to the adapter together.
     */
    private val channels = mutableListOf<Channel>()
    private val fragments = ArrayList<Fragment>()


    override fun getLayoutId(): Int = R.layout.fragment_site

    override fun initData() {
        val ivSearch = requireView().findViewById<ImageView>(R.id.ivSearch)
        val ivSina = requireView().findViewById<ImageView>(R.id.ivSina)
        // One handler serves both views, branching on the clicked view's id.
        bindClicks(ivSearch, ivSina) { id ->
            when (id) {
                R.id.ivSearch -> startActivity(Intent(activity!!, HomeCSearchActivity::class.java))
                R.id.ivSina -> {
                    val activity = this@SiteFragment.activity!!
                    // Open the Weibo profile in the Weibo app when it is installed, otherwise fall back to the web page
                    if (AppInstallChecker.isWeiboInstalled(activity)) {
                        // Opened with ACTION_VIEW; the DEFAULT and BROWSABLE categories let an
                        // installed app that handles this scheme receive it.
                        val scheme = "sinaweibo://userinfo?uid=sample_account"
                        startActivity(
                            Intent(Intent.ACTION_VIEW).apply {
                                addCategory(Intent.CATEGORY_DEFAULT)
                                addCategory(Intent.CATEGORY_BROWSABLE)
                                data = Uri.parse(scheme)
                            }
                        )
                    } else {
                        // The fallback starts the web view activity without extras.
                        startActivity(Intent(this@SiteFragment.activity!!, CommonWebViewActivity::class.java))
                    }
                }
            }
        }


    }

    override fun initView() {
        // The observer keeps a reference to this fragment and is registered with the fragment
        // itself as lifecycle owner.
        viewModel.catalogLiveData.observe(this, ChannelStateObserver(this))
    }

    override fun initListener() {
        // Nothing is returned here; the result reaches the page through catalogLiveData.
        viewModel.getHomeChannelList(UserSession.siteID)
    }


    private fun setupPages(catalogList: List<Channel>) {
        // Channels and fragments are both cleared before refilling, so the two lists line up.
        channels.clear()
        fragments.clear()
        channels.addAll(catalogList)
        // Inserted ahead of the fetched channels, so three fetched channels give four tabs, with
        // this fixed entry first.
        channels.add(0, Channel(Channel.TYPE_MY_CHANNEL, "推荐", ""))

        channels.forEach {
            // The first matching branch wins, and the name check comes before the alias checks, so
            // a fetched channel with the same name also gets a recommend page. Any unmatched
            // channel gets a list page built from its link.
            when {
                it.name == "推荐" -> fragments.add(SiteRecommendFragment.newInstance(""))
                it.alias == "sp_zb" -> fragments.add(PlayingFragment())
                it.alias == "sp_zk" -> fragments.add(WatchingFragment.newInstance())
                else -> fragments.add(SiteVideoListFragment.newInstance(it.link))
            }
        }

        // A new adapter is created on every rebuild from the refilled lists.
        fragmentAdapter = HomePageAdapter(childFragmentManager, fragments, channels)
        requireView().findViewById<ViewPager>(R.id.vp_content).adapter = fragmentAdapter
        // Every call to setupPages adds another listener, so repeated results leave several
        // listeners on the pager.
        requireView().findViewById<ViewPager>(R.id.vp_content).addPageListener(PagerSetupAction)
        requireView().findViewById<TabLayout>(R.id.tabLayout)
            .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.vp_content))
    }

    class ChannelStateObserver(val fragment: SiteFragment) : Observer<Result<HomeCatalogBean>> {
        override fun onChanged(state: Result<HomeCatalogBean>) {
            fragment.handleResultOnlyFragment(state) {
                // A null video list leaves the current pages as they are.
                it.video?.let {
                    fragment.setupPages(it)
                }
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    object PagerSetupAction : Function1<ScrollCallbacks, Unit> {
        override fun invoke(callbacks: ScrollCallbacks) {
            // Only onPageSelected is set; the other scroll callbacks are left unchanged.
            callbacks.onPageSelected = StopVideoAction
        }
        object StopVideoAction : Function1<Int, Unit> {
            override fun invoke(position: Int) {
                // Called whenever the pager selects another page, so any video
                // playing on the page being left is stopped.
                Jzvd.releaseAllVideos()
            }

        }
    }


}
