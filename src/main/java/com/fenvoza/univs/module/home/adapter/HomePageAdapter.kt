/*
 * Serves a fixed list of fragments as pager pages, titling each page with the channel name at the
 * same index, so both lists must match in length.
 */
package com.fenvoza.univs.module.home.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.fenvoza.univs.bean.Channel

class HomePageAdapter(
    fm: FragmentManager,
    fms: List<Fragment>,
    titles: List<Channel>
) : FragmentPagerAdapter(fm) {
    private val fragments: List<Fragment> = fms
    private val channels: List<Channel> = titles

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    /**
     * POSITION_NONE marks every page as removed on a data change, so the pager rebuilds them all.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    /**
     * Ids come from each fragment's identity, so a new fragment at an old position is not mistaken
     * for the cached one.
     */
    override fun getItemId(position: Int): Long = System.identityHashCode(fragments[position]).toLong()

    override fun getPageTitle(position: Int): CharSequence {
        return channels[position].name
    }

}
