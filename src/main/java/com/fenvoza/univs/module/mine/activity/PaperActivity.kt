/*
 * Hosts five submission tabs in a ViewPager and passes the top-bar actions to them as EventBus
 * events. Titles and fragments sit in two lists whose indices must match, because both go to the
 * same PageAdapter. Back, system back and publish each post an event carrying the current page
 * minus one. selectPageByType jumps to a tab by content type and, for a non-empty content id, also
 * posts an edit event.
 */
package com.fenvoza.univs.module.mine.activity

import android.view.View
import androidx.fragment.app.Fragment
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseActivity
import com.fenvoza.univs.bean.PaperCommitEvent
import com.fenvoza.univs.bean.PaperEditEvent
import com.fenvoza.univs.bean.PaperUploadEvent
import com.fenvoza.univs.module.mine.adapter.PageAdapter
import com.fenvoza.univs.module.mine.fragment.ImageTextPaperFragment
import com.fenvoza.univs.module.mine.fragment.ImagesPaperFragment
import com.fenvoza.univs.module.mine.fragment.MinePaperFragment
import com.fenvoza.univs.module.mine.fragment.PaperManagerFragment
import com.fenvoza.univs.module.mine.fragment.VideoPaperFragment
import com.fenvoza.univs.utils.ext.bindClicks
import com.fenvoza.univs.utils.ext.addPageListener
import com.fenvoza.univs.utils.ext.setVisibleIf
import kotlinx.android.synthetic.main.activity_my_papers.*
import org.greenrobot.eventbus.EventBus

class PaperActivity : BaseActivity() {
    private lateinit var mTitles: MutableList<String>
    private lateinit var mFragments: MutableList<Fragment>
    private lateinit var mAdapter: PageAdapter
    companion object Defaults

    private fun initViewPager() {
        mTitles = mutableListOf()
        mFragments = mutableListOf()
        mTitles.add("我的投稿")
        mTitles.add("图文投稿")
        mTitles.add("组图投稿")
        mTitles.add("视频投稿")
        mTitles.add("稿件管理")

        mFragments.add(MinePaperFragment())
        mFragments.add(ImageTextPaperFragment())
        mFragments.add(ImagesPaperFragment())
        mFragments.add(VideoPaperFragment())
        mFragments.add(PaperManagerFragment())

        mAdapter = PageAdapter(supportFragmentManager, mFragments, mTitles)
        viewPager.adapter = mAdapter
        tabLayout.setupWithViewPager(viewPager)
        // The publish button is hidden on the first and last pages
        viewPager.addPageListener {
            // With five pages, count - 1 is 4, so publish is visible only on pages 1 to 3.
            onPageSelected = { position ->
                txtComplete.setVisibleIf(position != 0 && position != mAdapter.count - 1)
            }
        }
    }

    override fun initData() {
        bindClicks(
                ivBack,
                txtComplete,
        ){
            when(it){
                R.id.ivBack->{
                    // The page minus one is sent, so on page 1 the event carries 0 and on page 0
                    // it carries -1.
                    EventBus.getDefault().post(PaperCommitEvent(viewPager.currentItem-1))
                }
                R.id.txtComplete->{
                    EventBus.getDefault().post(PaperUploadEvent(viewPager.currentItem-1))
                }
            }
        }
    }

    override fun initViews() {
        txtTitle.text = "我的投稿"
        txtComplete.text = "发布"
        // The button starts hidden because the first page is shown without a page-selected
        // callback.
        txtComplete.visibility = View.INVISIBLE
        initViewPager()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_papers
    }

    /**
     * super is not called, so the system back key only posts the event and does not close the
     * screen here.
     */
    override fun onBackPressed() {
        EventBus.getDefault().post(PaperCommitEvent(viewPager.currentItem-1))
    }


    fun selectPageByType(contentId:String,type:String,isTopic:Boolean){
        // Article maps to page 1, Image to page 2 and Video to page 3; any other type, including
        // an empty one, maps to page 4.
        viewPager.currentItem = when(type){
            "Article"->{
                1
            }
            "Image"->{
                2
            }
            "Video"->{
                3
            }
            else->{
                4
            }
        }
        // The edit event is posted after the page switch; with an empty content id only the page
        // changes.
        if (contentId.isNotEmpty()){
            EventBus.getDefault().post(
                    PaperEditEvent(
                            contentId,
                            type,
                            isTopic
                    )
            )
        }


    }
}
