/*
 * Backs a FragmentPagerAdapter with a list of fragments, returning each page by index and using
 * the list size as the page count.
 */
package com.fenvoza.univs.module.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MainTabAdapter protected constructor(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private lateinit var fragments: List<Fragment>


    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

}
