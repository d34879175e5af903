package com.fenvoza.univs.data.observe

import androidx.lifecycle.MutableLiveData
import com.fenvoza.univs.net.base.BaseResponse
import com.fenvoza.univs.net.base.ZViewModel
import com.fenvoza.univs.net.error.ApiError
import com.fenvoza.univs.state.Result
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class PostResultTest {

    private fun post(response: BaseResponse<String>): Result<String>? =
        MutableLiveData<Result<String>>().apply { postResult(response) }.value

    @Test
    fun statusBecomesTheMatchingState() {
        assertEquals(Result.Success("x"), post(BaseResponse("1", "ok", "x")))
        assertTrue(post(BaseResponse("1", "ok", null)) is Result.Fail)
        assertTrue(post(BaseResponse("0", "none", null)) is Result.Empty)
        assertEquals(Result.Idle, post(BaseResponse("0", "expired", null, loginExpired = 1)))
        assertEquals(Result.Idle, post(BaseResponse("100", "expired", null)))
        val error = post(BaseResponse("500", "server down", null)) as Result.Error
        assertEquals("server down", error.error.message)
    }

    @Test
    fun aThrownCallBecomesAnErrorWithItsCause() {
        val live = MutableLiveData<Result<String>>()
        val failure = IOException("timeout")
        ZViewModel().postResponse(kotlin.Result.failure<BaseResponse<String>>(failure), live)
        val error = (live.value as Result.Error).error
        assertTrue(error is ApiError)
        assertEquals(failure, error.cause)
    }
}
