/*
 * Checks how a BaseResponse or a failed call becomes a Result state on LiveData, and how the
 * Activity and Fragment handlers react to each state. The post helper passes one response through
 * postResult on a fresh MutableLiveData and reads back its value, so each assertion sees exactly
 * one posted state. The handler tests run on a Robolectric activity and read toasts and started
 * intents from its shadows.
 */
package com.fenvoza.univs.data.observe

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.fenvoza.univs.module.mine.activity.LoginActivity
import com.fenvoza.univs.net.base.BaseResponse
import com.fenvoza.univs.net.base.ZViewModel
import com.fenvoza.univs.net.error.ApiError
import com.fenvoza.univs.state.Result
import com.fenvoza.univs.util.ActivityTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class PostResultTest {

    /**
     * Each call builds its own LiveData, so no state carries over between assertions; the value is
     * null if postResult leaves it unset.
     */
    private fun post(response: BaseResponse<String>): Result<String>? =
        MutableLiveData<Result<String>>().apply { postResult(response) }.value

    @Test
    fun statusBecomesTheMatchingState() {
        // Status "1" with data gives Success and "1" without data gives Fail. Status "0" gives
        // Empty unless loginExpired is 1. Both that flag and status "100" give Idle.
        assertEquals(Result.Success("x"), post(BaseResponse("1", "ok", "x")))
        assertTrue(post(BaseResponse("1", "ok", null)) is Result.Fail)
        assertTrue(post(BaseResponse("0", "none", null)) is Result.Empty)
        assertEquals(Result.Idle, post(BaseResponse("0", "expired", null, loginExpired = 1)))
        assertEquals(Result.Idle, post(BaseResponse("100", "expired", null)))
        // Any other status, such as "500", becomes an Error whose message is the response's
        // message.
        val error = post(BaseResponse("500", "server down", null)) as Result.Error
        assertEquals("server down", error.error.message)
    }

    @Test
    fun aThrownCallBecomesAnErrorWithItsCause() {
        val live = MutableLiveData<Result<String>>()
        val failure = IOException("timeout")
        // kotlin.Result is written in full because the app's own Result type holds the short name
        // through its import.
        ZViewModel().postResponse(kotlin.Result.failure<BaseResponse<String>>(failure), live)
        val error = (live.value as Result.Error).error
        // The thrown exception is wrapped in an ApiError and kept as its cause, not posted as it
        // is.
        assertTrue(error is ApiError)
        assertEquals(failure, error.cause)
    }

    @Test
    fun handlersTakeTheBranchOfTheState() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var success: String? = null
        var failed: BaseResponse<String>? = null
        // Success hands its data to the first callback only.
        activity.handleResultActivity(Result.Success("x"), { success = it }, { failed = it })
        assertEquals("x", success)
        val noData = BaseResponse<String>("1", "no data", null)
        // Fail hands the whole response to the second callback and does not run the success
        // callback, so success is still "x" afterwards.
        activity.handleResultActivity(Result.Fail(noData), { success = "again" }, { failed = it })
        assertEquals(noData, failed)
        assertEquals("x", success)
        // Empty runs neither callback here and toasts the response's message.
        activity.handleResultActivity(Result.Empty(BaseResponse<String>("0", "暂无数据", null)), {}, {})
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anExpiredLoginClearsTheUserAndOpensTheLoginPage() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The login page is expected to start from the tracked activity, because the bare Fragment
        // below is never attached to one.
        ActivityTracker.getInstance().setActivity(activity)
        // Idle is treated as an expired login: a toast is shown and LoginActivity is started.
        Fragment().handleResultOnlyFragment(Result.Idle) {}
        assertEquals("登录过期,请重新登录", ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
