/*
 * Serves a fixed list of fragments to a ViewPager, with page titles taken by index from a parallel
 * titles list. The page count comes from fragments alone, so titles needs at least as many
 * entries.
 */
package com.fenvoza.univs.module.mine.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

class PageAdapter(fm: FragmentManager, fragments: List<Fragment>, titles: List<String>) : FragmentPagerAdapter(fm) {
    private var fragments: List<Fragment>? = ArrayList()
    private var titles: List<String>? = ArrayList()

    init {
        this.fragments = fragments
        this.titles = titles
    }

    override fun getCount(): Int {
        return fragments?.size ?: 0
    }

    override fun getItem(position: Int): Fragment {
        return fragments!![position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles!![position]
    }


    /**
     * POSITION_NONE makes ViewPager treat every page as removed on notifyDataSetChanged and
     * instantiate it again.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
