/*
 * Shows the home content pager: its tabs come from a channel catalog fetched through HomeVModel,
 * with one child fragment per selected channel. initListener starts the fetch, and CatalogObserver
 * caches the catalog as JSON in UserSession and then calls loadChannels. loadChannels splits the
 * catalog into selected and unselected channels, and buildFragments and setupViewPager turn those
 * channels into pages. selectedChannels and fragments stay index-aligned: the ItemMoveListener
 * callbacks from ChannelDialogFragment edit both together, and the dialog's dismiss listener
 * refreshes the pager and saves both channel lists.
 */
package com.fenvoza.univs.module.home

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import cn.jzvd.Jzvd

import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMFragment
import com.fenvoza.univs.bean.BaseEvent
import com.fenvoza.univs.bean.Channel
import com.fenvoza.univs.bean.HomeCatalogBean
import com.fenvoza.univs.bean.EventCode
import com.fenvoza.univs.bean.HomeChannelSelectEvent
import com.fenvoza.univs.data.observe.handleSuccessResultFragment
import com.fenvoza.univs.state.Result
import com.fenvoza.univs.listener.ItemMoveListener
import com.fenvoza.univs.module.home.adapter.HomePageAdapter
import com.fenvoza.univs.module.home.fragment.ChannelDialogFragment
import com.fenvoza.univs.module.home.fragment.CommonFragment
import com.fenvoza.univs.module.home.fragment.ImagesFragment
import com.fenvoza.univs.module.home.fragment.RecommendFragment
import com.fenvoza.univs.module.home.fragment.VideoFragment
import com.fenvoza.univs.module.home.viewmodel.HomeVModel
import com.fenvoza.univs.module.search.activity.HomeCSearchActivity
import com.fenvoza.univs.module.webview.CommonWebViewActivity
import com.fenvoza.univs.util.AppInstallChecker
import com.fenvoza.univs.util.LogUtil
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.bindClicks
import com.fenvoza.univs.utils.ext.addPageListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 内容主页fragment
 */
class HomeFragment : BaseVMFragment<HomeVModel>(), ItemMoveListener {
    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    companion object {
        /**
         * Removes then inserts, so toPosition indexes the list after removal: moving index 0 to 2
         * in [A,B,C,D] gives [B,C,A,D]. It must behave like moveItem so fragments keep the same
         * order as selectedChannels.
         */
        private fun swapFragments(fragmentList: MutableList<Fragment>, fromPosition: Int, toPosition: Int) {
            val item = fragmentList[fromPosition]
            fragmentList.removeAt(fromPosition)
            fragmentList.add(toPosition, item)
        }
    }

    /**
     * Tabs in display order; entry i belongs to fragments[i], and this list is what the adapter
     * and the channel dialog read.
     */
    private val selectedChannels = ArrayList<Channel>()//已选中
    /**
     * Catalog channels not shown as tabs, offered by the channel dialog.
     */
    private val unselectedChannels = ArrayList<Channel>()//未被选中


    /**
     * One page fragment per selected channel at the same index as in selectedChannels;
     * buildFragments rebuilds it whole and the dialog callbacks edit it in place.
     */
    private val fragments = ArrayList<Fragment>()

    /**
     * Subclassing TypeToken keeps the generic type at runtime so Gson can parse into
     * HomeCatalogBean; the three catalog tokens here all describe that same type.
     */
    private class CatalogIndexRefType : TypeToken<HomeCatalogBean>()


    private class CatalogIndexType : TypeToken<HomeCatalogBean>()

    /**
     * Parses the saved selected-channel JSON array into a list of Channel.
     */
    private class ChannelListType : TypeToken<List<Channel>>()


    private lateinit var pageAdapter: HomePageAdapter

    private class AliasLookupType() : TypeToken<HomeCatalogBean>()


    private inner class CatalogObserver : Observer<Result<HomeCatalogBean>> {
        override fun onChanged(t: Result<HomeCatalogBean>) {
            // The catalog is cached before loadChannels runs, because loadChannels and
            // indexOfAlias read it back from UserSession rather than from this result.
            handleSuccessResultFragment(t){
                // 生成catalogJson缓存
                UserSession.setAllChannels(
                    Gson().toJson(it)
                )
                loadChannels()
            }
        }
    }

    private fun buildFragments() {

        // Clearing first keeps fragments the same length as selectedChannels on every rebuild.
        fragments.clear()
        // The order of the when matters: alias "sp" or "tp" picks the video or image page even if
        // innerCode is also "0"; only after that does innerCode "0" pick the recommend page, and
        // every other channel gets a CommonFragment.
        selectedChannels.forEach {
            when {
                it.alias == "sp" -> {
                    fragments.add(
                        VideoFragment.newInstance(
                            it
                        )
                    )
                }
                it.alias == "tp" -> {
                    fragments.add(
                        ImagesFragment.newInstance(
                            it
                        )
                    )
                }
                it.innerCode == "0" -> {
                    val recommendFragment = RecommendFragment()
                    // The recommend page receives its name and innerCode as bundle arguments
                    // instead of a Channel.
                    val bundle = Bundle()
                    bundle.putString("channel_name", it.name)
                    bundle.putString("channel_innercode", it.innerCode)
                    recommendFragment.arguments = bundle
                    fragments.add(recommendFragment)
                }
                else -> {
                    fragments.add(
                        CommonFragment.newInstance(
                            it
                        )
                    )
                }
            }
        }

    }

    private fun moveItem(data: MutableList<Channel>, fromIndex: Int, toIndex: Int) {
        val item = data[fromIndex]
        data.removeAt(fromIndex)
        data.add(toIndex, item)
    }

    private fun indexOfAlias(alias: String): Int {
        val data = UserSession.getAllChannels().toString()
        val channels = Gson().fromJson<HomeCatalogBean>(
            data,
            AliasLookupType().type
        ).index
        // Returns the first catalog index whose alias equals the argument, or -1. The stored
        // catalog is parsed again on every call, so loadChannels parses it once per saved channel.
        for (i in channels.indices) {
            if (alias == channels[i].alias) {
                return i
            }
        }
        return -1
    }


    private fun loadChannels() {

        // Both lists are refilled from scratch, so a repeated catalog result does not duplicate
        // channels.
        selectedChannels.clear()
        unselectedChannels.clear()

        val channelJsonStr = UserSession.getSelectChannels()

        // A non-empty saved selection is reconciled with the fresh catalog; otherwise the else
        // branch builds a default selection.
        if (!channelJsonStr.isNullOrEmpty()) {
            val channelList: MutableList<Channel> = Gson().fromJson(channelJsonStr, ChannelListType().type)
            val catalogJson = Gson().fromJson<HomeCatalogBean>(
                UserSession.getAllChannels().toString(),
                CatalogIndexRefType().type
            ).index.toMutableList()

            //比对selectedjsonStr 和catalogjson ，判断是否有接口信息的改变
            for (i in channelList.indices.reversed()) {
                // Walking backwards lets removeAt run without shifting indices not yet visited. A
                // saved channel found by alias is replaced with the catalog's current copy at the
                // same position. A channel that is not found is dropped unless its innerCode is
                // "0", which keeps the recommend tab. A null alias is looked up as an empty
                // string, and pos is valid for catalogJson because both parse the same stored
                // JSON.
                val pos = indexOfAlias(channelList[i].alias ?: "")
                if (-1 != pos) {
                    channelList[i] = catalogJson[pos]
                } else {
                    if ("0" != (channelList[i]).innerCode)
                        channelList.removeAt(i)
                }
            }
            LogUtil.logView("已选" + channelList)
            selectedChannels.addAll(channelList)

            // Removes from the catalog copy every channel whose alias is already selected, leaving
            // the unselected ones in catalog order; both loops run backwards so removals skip
            // nothing.
            for (i in channelList.indices.reversed()) {
                for (j in catalogJson.indices.reversed()) {
                    if (catalogJson[j].alias == channelList[i].alias)
                        catalogJson.removeAt(j)
                }
            }
            LogUtil.logView("未选中===" + catalogJson)
            unselectedChannels.addAll(catalogJson)

            //重新添加fragment
            buildFragments()
            setupViewPager()
        } else {

            //默认设置已选中的
            val index = Gson().fromJson<HomeCatalogBean>(
                UserSession.getAllChannels().toString(),
                CatalogIndexType().type
            ).index
            // By default the first five catalog entries become tabs and the rest stay unselected.
            // With 8 entries that gives 5 selected channels plus the recommend tab (6 pages) and 3
            // unselected. With exactly 5, the unselected sublist is empty; with 3, all 3 are
            // selected.
            if (index.size >= 5) {
                selectedChannels.addAll(index.subList(0, 5))
                unselectedChannels.addAll(index.subList(5, index.size))
            } else {
                selectedChannels.addAll(index)
            }
            // Inserted at index 0 after the sublists, so the recommend tab always comes first in
            // the default selection.
            selectedChannels.add(0, Channel("推荐", "0"))//推荐位置固定

            buildFragments()
            setupViewPager()
        }

    }

    private fun setupViewPager() {
        // A new adapter is built on each load from the same list objects that the dialog callbacks
        // later edit.
        pageAdapter =
            HomePageAdapter(
                childFragmentManager,
                fragments,
                selectedChannels
            )
        requireView().findViewById<ViewPager>(R.id.vp_content).adapter = pageAdapter
        // Selecting another page releases the videos, and a new listener is added every time
        // setupViewPager runs.
        requireView().findViewById<ViewPager>(R.id.vp_content).addPageListener {
            onPageSelected = {
                Jzvd.releaseAllVideos()
            }
        }
        // Binding the TabLayout to the pager makes the tabs follow the adapter's pages.
        requireView().findViewById<TabLayout>(R.id.tabLayout)
            .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.vp_content))

    }

    override fun initView() {
        // Observed with the fragment as lifecycle owner; each catalog result rebuilds the channels
        // and the pager.
        viewModel.catalogLiveData.observe(this, CatalogObserver())
    }

    override fun initListener() {
        // The isRegistered check keeps register from running twice if initListener runs again.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        // Starts the catalog fetch whose result reaches CatalogObserver.
        viewModel.getHomeChannelList(UserSession.siteID)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters only when registered, matching the guarded register in initListener.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: BaseEvent) {
        when (event.eventType) {
            EventCode.HOME_SELECT_CHANNEL_EVENT -> {//切换列表
                val e = event as HomeChannelSelectEvent
                // pst is treated as one-based: pst 3 selects page index 2.
                requireView().findViewById<ViewPager>(R.id.vp_content).currentItem = e.pst - 1
            }
        }
    }


    override fun initData() {
        bindClicks(
            requireView().findViewById<ImageView>(R.id.ivSearch),
            requireView().findViewById<ImageView>(R.id.ivSina),
            requireView().findViewById<ImageView>(R.id.iv_operation)
        ) {
            // bindClicks passes the clicked view's id, which is matched here against the three
            // bound views.
            when (it) {
                R.id.iv_operation -> {
                    // The dialog gets the live lists and reports drags through this fragment's
                    // ItemMoveListener methods.
                    val dialogFragment =
                        ChannelDialogFragment.newInstance(selectedChannels, unselectedChannels)

                    dialogFragment.setChannelListener(this)
                    dialogFragment.show(childFragmentManager, "CHANNEL")
                    // On dismiss the pager is refreshed for the edited lists and moved to the tab
                    // the TabLayout has selected. Both lists are then saved as JSON, so the next
                    // loadChannels reconciles against them.
                    dialogFragment.setDismissListener(DialogInterface.OnDismissListener { dialog ->
                        pageAdapter.notifyDataSetChanged()
                        requireView().findViewById<ViewPager>(R.id.vp_content).currentItem =
                            requireView().findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition
                        UserSession.setSelectChannels(Gson().toJson(selectedChannels))
                        UserSession.setUnSelectChannels(Gson().toJson(unselectedChannels))
                    })
                }
                R.id.ivSina -> {
                    var sinaOfficial = false


                    // When the Weibo app is installed, the profile opens through its sinaweibo
                    // deep link; otherwise CommonWebViewActivity opens with no extras.
                    if (AppInstallChecker.isWeiboInstalled(requireActivity())) {
                        sinaOfficial = true
                    }

                    when (sinaOfficial) {
                        true -> {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.addCategory(Intent.CATEGORY_DEFAULT)
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            var url = "sinaweibo://userinfo?uid=sampleaccount"
                            var uri = Uri.parse(url)
                            intent.data = uri
                            startActivity(intent)
                        }
                        else -> {
                            val intent = Intent(requireActivity(), CommonWebViewActivity::class.java)
                            startActivity(intent)
                        }
                    }
                }
                R.id.ivSearch -> {
                    val intent = Intent(requireActivity(),
                        HomeCSearchActivity::class.java)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * A channel taken from the unselected list is inserted into selectedChannels at toPosition,
     * and its fragment into fragments at the same index, so the two lists stay aligned.
     */
    override fun onItemSwapStart(fromPosition: Int, toPosition: Int) {
        // fromPosition indexes unselectedChannels and toPosition indexes selectedChannels; the
        // fragment is chosen by the same rules as in buildFragments.
        val item: Channel = unselectedChannels.removeAt(fromPosition)
        selectedChannels.add(toPosition, item)
        when {
            item.alias == "sp" -> {//视频
                fragments.add(toPosition,
                    VideoFragment.newInstance(
                        item
                    )
                )
            }
            item.alias == "tp" -> {//图片
                fragments.add(toPosition,
                    ImagesFragment.newInstance(
                        item
                    )
                )
            }
            item.innerCode == "0" -> {//推荐
                val specialFragment = RecommendFragment()
                val bundle = Bundle()
                bundle.putString("channel_name", item.name)
                bundle.putString("channel_innercode", item.innerCode)
                specialFragment.arguments = bundle
                fragments.add(toPosition, specialFragment)
            }
            else -> {//普通列表
                fragments.add(toPosition,
                    CommonFragment.newInstance(
                        item
                    )
                )
            }
        }

    }

    override fun onItemSwapEnd(fromPosition: Int, toPosition: Int) {
        // Reverses onItemSwapStart: the selected channel goes back into unselectedChannels at
        // toPosition, and its fragment at the same fromPosition is dropped, keeping both lists
        // aligned.
        val item: Channel = selectedChannels.removeAt(fromPosition)
        unselectedChannels.add(toPosition, item)
        fragments.removeAt(fromPosition)

    }

    override fun onItemMoved(fromPosition: Int, toPosition: Int) {
        // Both lists are reordered with the same remove-then-insert, so tab i still shows
        // fragments[i].
        moveItem(selectedChannels, fromPosition, toPosition)


        swapFragments(fragments, fromPosition, toPosition)
    }
}
