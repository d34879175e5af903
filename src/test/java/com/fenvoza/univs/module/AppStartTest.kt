/*
 * Boots the app through AppHost against the test server held by ServerRule, and checks that the
 * launch ends on MainActivity. It then checks that each bottom-navigation tab shows a visible
 * fragment of its type with the expected texts. The local shown helper selects a tab, lets pending
 * work settle and collects the texts under that fragment's view.
 */
package com.fenvoza.univs.module

import androidx.fragment.app.Fragment
import com.fenvoza.univs.R
import com.fenvoza.univs.ServerRule
import com.fenvoza.univs.module.home.HomeFragment
import com.fenvoza.univs.module.main.MainActivity
import com.fenvoza.univs.module.mine.MineFragment
import com.fenvoza.univs.module.school.SchoolFragment
import com.fenvoza.univs.module.site.SiteFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import host.AppHost
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @get:Rule
    val server = ServerRule()

    @Test
    fun theLauncherLeadsToTheMainScreenWhoseFourTabsShowTheirFirstPage() {
        val main = AppHost.launch() as MainActivity
        val nav = main.findViewById<BottomNavigationView>(R.id.navView)
        fun shown(tab: Int, type: Class<out Fragment>): List<String> {
            nav.selectedItemId = tab
            // Settling lets the fragment's requests to the test server return before its texts are
            // read.
            AppHost.settle()
            // single fails the test if no fragment of the type is attached, or if more than one
            // is, so a tab that adds a duplicate fragment is caught.
            val fragment = main.supportFragmentManager.fragments.single { type.isInstance(it) }
            assertTrue(fragment.isVisible)
            return AppHost.texts(fragment.requireView())
        }
        // the server's home channels and video channels, the studios of the school page, and the login entry
        assertTrue(shown(R.id.homeFragment, HomeFragment::class.java).containsAll(listOf("要闻", "视频", "图片")))
        // The tab id actorFragment belongs to SiteFragment; the id and the fragment name do not
        // match.
        assertTrue(shown(R.id.actorFragment, SiteFragment::class.java).containsAll(listOf("直播", "看看")))
        assertTrue(shown(R.id.schoolFragment, SchoolFragment::class.java).contains("北辰大学"))
        assertTrue(shown(R.id.mineFragment, MineFragment::class.java).contains("登录/注册"))
    }
}
