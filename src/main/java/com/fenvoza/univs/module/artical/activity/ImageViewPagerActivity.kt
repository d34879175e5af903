/*
 * Shows a swipeable gallery of images whose URLs come in the launching intent under "mImageUrls",
 * opening at the page given by "position". initViews builds one BigImageFragment per URL and gives
 * them to a FragmentPagerAdapter. It also keeps an "n/total" text indicator in step with the
 * selected page. The adapter reads the fragments list by index, so that list must be filled before
 * the adapter is attached.
 */
package com.fenvoza.univs.module.artical.activity

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseActivity
import com.fenvoza.univs.module.artical.fragment.BigImageFragment
import com.fenvoza.univs.utils.ext.addPageListener

/**
 *图片查看器
 */
class ImageViewPagerActivity : BaseActivity() {
    companion object {
    }

    private var imageUrls = mutableListOf<String>()
    private var currentPosition: Int = 0
    private val fragments = ArrayList<BigImageFragment>()

    override fun getLayoutId(): Int {
        return R.layout.activity_image_view_pager
    }

    override fun initData() {

    }

    override fun initViews() {

        imageUrls = intent.getStringArrayListExtra("mImageUrls")
        currentPosition = intent.getIntExtra("position",0)

        // Each URL becomes its own fragment, passed as the "imgUrl" argument, so page index equals
        // URL index. With three URLs, pages 0 to 2 show URLs 0 to 2.
        imageUrls.forEach {
            fragments.add(BigImageFragment().apply {
                arguments = Bundle().apply {
                    putString("imgUrl",it)
                }
            })
        }

        // setCurrentItem runs after the adapter is attached, so the start position from the intent
        // names a page that exists.
        findViewById<ViewPager>(R.id.vp_pics).apply {
            adapter = MyPagerAdapter(supportFragmentManager)
            addPageListener {
                onPageSelected = {
                    currentPosition = it
                    updateIndicator(currentPosition)
                }
            }
        }.setCurrentItem(currentPosition)

        // The page listener only fires when the page changes, so the indicator is set once here
        // for the first page. Position 0 of 5 URLs shows "1/5".
        updateIndicator(currentPosition)

    }

    private fun updateIndicator(position: Int) {
        findViewById<TextView>(R.id.tv_indicator).apply {
            text = "${position+1}/${imageUrls.size}"
        }
    }

    /**
     * Inner so it can read the activity's fragments list. getItem returns the prebuilt instances
     * and does not create new ones.
     */
    inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int = fragments.size
        override fun getItem(position: Int): Fragment = fragments[position]
    }
}
