/*
 * Calls the app's repositories directly inside runBlocking, against the server from ServerRule.
 * The tests check login and member info, a wrong password, like toggling and paging of the
 * new-article list. storeLogin logs in and stores the session; logIn also asserts that the
 * response status is "1".
 */
package com.fenvoza.univs.net

import androidx.lifecycle.MutableLiveData
import com.fenvoza.univs.ServerRule
import com.fenvoza.univs.data.observe.postResult
import com.fenvoza.univs.net.api.repository.artical.ArticalRepository
import com.fenvoza.univs.net.api.repository.mine.LoginRepository
import com.fenvoza.univs.net.api.repository.mine.UserInfoRepository
import com.fenvoza.univs.repository.home.HomeRepository
import com.fenvoza.univs.state.Result
import com.fenvoza.univs.storeLogin
import com.fenvoza.univs.util.DesEncryptor
import com.fenvoza.univs.util.UserSession
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What the jobs rest on, through the app's own repositories against the content server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ServerJobsTest {

    @get:Rule
    val server = ServerRule()

    /**
     * A status of "1" is what these tests treat as a successful login.
     */
    private fun logIn() = assertEquals("1", storeLogin().status)

    @Test
    fun memberInfoNeedsTheTokenThatLoginGives() = runBlocking {
        // Before login, member info reports loginExpired 1; once logIn has stored a non-empty
        // authorization, the same call returns status "1" and the user's name.
        val before = UserInfoRepository().getMemberInfo(UserSession.siteID)
        assertEquals(1, before.loginExpired)
        logIn()
        assertTrue(UserSession.authorization.isNotEmpty())
        val info = UserInfoRepository().getMemberInfo(UserSession.siteID)
        assertEquals("1", info.status)
        assertEquals("student01", info.data!!.userName)
    }

    @Test
    fun aWrongPasswordGivesTheFailureStateWithTheServersMessage() = runBlocking {
        val response = LoginRepository().login("student01", DesEncryptor.encrypt("wrong-pass1")!!)
        // postResult turns the failed login response into a Result.Error with a non-empty message,
        // and no authorization is stored.
        val state = MutableLiveData<Result<Any>>().apply { postResult(response) }.value
        assertTrue(state is Result.Error)
        assertTrue((state as Result.Error).error.message!!.isNotEmpty())
        assertEquals("", UserSession.authorization)
    }

    @Test
    fun likingTwiceTogglesTheLike() = runBlocking {
        logIn()
        val repository = ArticalRepository()
        val id = "1001"
        val start = repository.articalZanCount(id).data!!
        repository.likeOrUnlike("", id)
        val liked = repository.articalZanCount(id).data!!
        repository.likeOrUnlike("", id)
        val unliked = repository.articalZanCount(id).data!!
        // The like data is compared as JSON, so a change in any field counts: one like changes it,
        // and a second like restores the starting value.
        assertNotEquals(Gson().toJson(start), Gson().toJson(liked))
        assertEquals(Gson().toJson(start), Gson().toJson(unliked))
    }

    @Test
    fun aSecondPageFollowsTheFirstAndTheLastSaysNoMore() = runBlocking {
        val repository = HomeRepository()
        // Pages of size 2, by index. pageTotal from page 0 gives the last index: with pageTotal 3,
        // index 2 has isMore false and index 3 answers status "0".
        fun page(index: Int) = runBlocking { repository.getNewArticalList(UserSession.siteID, "", "2", "$index", "") }
        val first = page(0).data!!
        val second = page(1).data!!
        assertTrue(first.isMore)
        assertTrue(first.list.isNotEmpty() && second.list.isNotEmpty())
        assertTrue(first.list.map { it.articleID }.intersect(second.list.map { it.articleID }).isEmpty())
        val lastIndex = first.pageTotal.toInt() - 1
        assertEquals(false, page(lastIndex).data!!.isMore)
        assertEquals("0", page(lastIndex + 1).status)
    }
}
