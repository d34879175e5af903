/*
 * Hosts a tabbed pager of paper lists, with one TypePaperFragment per tab, each created with its
 * own number argument. initView registers for EventBus events and then builds the pages, and
 * onDestroy unregisters. Paper commit events are handled the same way as on the profile screen and
 * can close the host activity.
 */
package com.fenvoza.univs.module.mine.fragment

import androidx.fragment.app.Fragment
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseFragment
import com.fenvoza.univs.bean.BaseEvent
import com.fenvoza.univs.bean.EventCode
import com.fenvoza.univs.bean.PaperCommitEvent
import com.fenvoza.univs.module.mine.adapter.PageAdapter
import kotlinx.android.synthetic.main.fragment_manager_paper.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PaperManagerFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_manager_paper

    private lateinit var mFragments: MutableList<Fragment>
    private lateinit var mTitles: MutableList<String>
    private lateinit var mAdapter: PageAdapter

    /**
     * Titles and fragments are matched by index, so both lists must keep the same length and
     * order: the first tab pairs with newInstance(0), the second with newInstance(30), and so on.
     * Using childFragmentManager makes the pages children of this fragment.
     */
    private fun initPages() {
        mTitles = mutableListOf()
        mFragments = mutableListOf()
        mTitles.add("全部")
        mTitles.add("已发布")
        mTitles.add("待审核")
        mTitles.add("已退稿")
        mTitles.add("草稿箱")
        mFragments.add(TypePaperFragment.newInstance(0))
        mFragments.add(TypePaperFragment.newInstance(30))
        mFragments.add(TypePaperFragment.newInstance(10))
        mFragments.add(TypePaperFragment.newInstance(40))
        mFragments.add(TypePaperFragment.newInstance(70))
        mAdapter = PageAdapter(childFragmentManager, mFragments, mTitles)
        viewPager!!.adapter = mAdapter
        // setupWithViewPager builds the tabs from the attached adapter, so the adapter has to be
        // set first.
        tabLayout!!.setupWithViewPager(viewPager)
    }

    override fun initView() {
        // The guard stops a second register call from throwing when initView runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        initPages()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the guarded register in initView.
        EventBus.getDefault().unregister(this)
    }

    // Closes the host activity for paper events whose type is outside 0..2
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(baseEvent: BaseEvent) {
        if (baseEvent.eventType == EventCode.PAPER_COMMIT_EVENT) {
            // The cast relies on every event with this code being sent as a PaperCommitEvent;
            // another BaseEvent subclass with the same code would throw here.
            val event = baseEvent as PaperCommitEvent
            if (event.type < 0 || event.type > 2) {
                activity!!.finish()
            }

        }
    }

    override fun initData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
