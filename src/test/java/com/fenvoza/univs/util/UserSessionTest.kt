/*
 * Checks UserSession's stored login, settings and lists, and SharedPrefsHelper's list storage,
 * against Robolectric's application. It also checks that ActivityTracker clears the user when a
 * login has expired.
 */
package com.fenvoza.univs.util

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UserSessionTest {

    @Test
    fun theStoredUserIsReadBackAndClearedUnderOneKey() {
        // With no stored user, authorization is empty and siteID is "123"; a stored JSON user
        // overrides siteID, and numbers read back as strings (ID 7 gives "7").
        assertEquals("", UserSession.authorization)
        assertEquals("123", UserSession.siteID)
        UserSession.setUserInfo(
            """{"Authorization":"token-7","ID":7,"siteID":9,"userName":"li","ssoUserToken":"sso"}"""
        )
        assertEquals("token-7", UserSession.authorization)
        assertEquals("7", UserSession.userId)
        assertEquals("9", UserSession.siteID)
        assertEquals("li", UserSession.userName)
        // Storing an empty string clears the user, so both values return to those defaults.
        UserSession.setUserInfo("")
        assertEquals("", UserSession.authorization)
        assertEquals("123", UserSession.siteID)
    }

    @Test
    fun settingsAndListsKeepTheirValues() {
        UserSession.setLocalAds("""[{"id":1}]""")
        assertEquals("""[{"id":1}]""", UserSession.getLocalAds())
        UserSession.fontSize = 3
        assertEquals(3, UserSession.fontSize)
        UserSession.isPushToggle = true
        assertEquals(true, UserSession.isPushToggle)
        UserSession.searchHistory = mutableListOf("a", "b")
        assertEquals(listOf("a", "b"), UserSession.searchHistory)
        // The list is stored and read back under the file name share_data and the key counts, and
        // comes back as Ints.
        SharedPrefsHelper.instance.putList(RuntimeEnvironment.getApplication(), "share_data", "counts", mutableListOf(1, 2))
        assertEquals(listOf(1, 2), SharedPrefsHelper.instance.getList<Int>(RuntimeEnvironment.getApplication(), "share_data", "counts"))
    }

    @Test
    fun anExpiredLoginWithNoScreenTrackedClearsTheUser() {
        UserSession.setUserInfo("""{"Authorization":"token-7","ID":7}""")
        // Even with no activity tracked, navigateToLogin clears the stored authorization.
        ActivityTracker.getInstance().setActivity(null) // none tracked yet, or collected
        ActivityTracker.getInstance().navigateToLogin()
        assertEquals("", UserSession.authorization)
    }
}
