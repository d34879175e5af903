/*
 * Dispatches a Result, as set by postResult, to caller lambdas from an Activity or Fragment. Each
 * variant decides which states reach a callback and which only show a message through Toaster.
 * Success hands over the data, Empty and Fail carry the BaseResponse, Error carries the ApiError,
 * and Idle stands for an expired login. Most handlers do nothing on Idle; only
 * handleResultOnlyFragment shows a notice and calls navigateToLogin. The two toNextPageNeedLogin
 * variants run a navigation only when UserSession.authorization is non-empty and otherwise open
 * LoginActivity.
 */
package com.fenvoza.univs.data.observe

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

import com.fenvoza.univs.module.mine.activity.LoginActivity
import com.fenvoza.univs.net.base.BaseResponse
import com.fenvoza.univs.state.Result
import com.fenvoza.univs.util.ActivityTracker
import com.fenvoza.univs.util.Toaster
import com.fenvoza.univs.util.UserSession

/**
 * @param onSuccess 只有success拿到结果
 * @param onFail 失败时回调，不显示toast
 */
inline fun <T> Activity.handleResultActivity(
    result: Result<T>,
    onSuccess: (T) -> Unit,
    onFail: (response: BaseResponse<T>) -> Unit
) {
    // Only Fail reaches a callback without a toast; Empty shows the server message instead of
    // calling back.
    when (result) {
        is Result.Success -> onSuccess(result.data)
        is Result.Empty -> Toaster.show(result.data.message)
        is Result.Fail -> onFail(result.data)
        is Result.Error -> Toaster.show(result.error.message)
        is Result.Idle -> { }
    }
}

/**
 * @param onSuccess 只有success拿到结果
 */
inline fun <T> Activity.handleResultOnlyActivity(
    result: Result<T>,
    onSuccess: (T) -> Unit
) {
    // Every state except Success and Idle ends in a toast, because there is no failure callback
    // here.
    when (result) {
        is Result.Success -> onSuccess(result.data)
        is Result.Empty -> Toaster.show(result.data.message)
        is Result.Fail -> Toaster.show(result.data.message)
        is Result.Error -> Toaster.show(result.error.message)
        is Result.Idle -> { }
    }
}

/**
 * @param onSuccess 拿到成功的结果
 * @param onError 只拿到error的message
 */
inline fun <T> Activity.handleStringResultActivity(
    result: Result<T>,
    onSuccess: (T) -> Unit,
    onError: (msg: String) -> Unit
) {
    // Only Success and Error are handled; Empty, Fail and Idle pass silently, with no toast.
    when (result) {
        is Result.Success -> onSuccess(result.data)
        is Result.Error -> {
            onError(result.error.message!!)
        }
    }
}

/**
 * @param onSuccess 拿到成功的结果
 */
inline fun <T> Fragment.handleSuccessResultFragment(
    result: Result<T>,
    onSuccess: (T) -> Unit
) {
    // Empty and Fail produce neither a callback nor a toast here, unlike handleResultOnlyFragment.
    when (result) {
        is Result.Success -> onSuccess(result.data)
        is Result.Error -> {
            Toaster.show(result.error.message)
        }
    }
}

/**
 * @param onSuccess 拿到成功的结果
 * @param onError 只拿到error的message
 */
inline fun <T> Fragment.handleStringResultFragment(
    result: Result<T>,
    onSuccess: (T) -> Unit,
    onError: (msg: String) -> Unit
) {
    // Fragment counterpart of handleStringResultActivity: Empty, Fail and Idle are ignored.
    when (result) {
        is Result.Success -> onSuccess(result.data)
        is Result.Error -> {
            onError(result.error.message!!)
        }
    }
}



/**
 * @param onSuccess 只有success拿到结果
 * @param onEmpty 空结果时回调
 */
inline fun <T> Activity.handleSuccessOrEmptyActivity(
    result: Result<T>,
    onSuccess: (T) -> Unit,
    onEmpty: () -> Unit
) {
    // Empty calls onEmpty rather than showing a toast; Fail and Error still show their message.
    when (result) {
        is Result.Success -> {
            onSuccess(result.data)
        }
        is Result.Empty -> onEmpty()
        is Result.Fail -> Toaster.show(result.data.message)
        is Result.Error -> Toaster.show(result.error.message)
        is Result.Idle -> { }
    }
}

/**
 * @param onSuccess 只有success拿到结果
 * @param onEmpty 空结果时回调
 */
inline fun <T> Fragment.handleSuccessOrEmptyFragment(
    result: Result<T>,
    onSuccess: (T) -> Unit,
    onEmpty: () -> Unit
) {
    // Same dispatch as handleSuccessOrEmptyActivity, for a Fragment.
    when (result) {
        is Result.Success -> {
            onSuccess(result.data)
        }
        is Result.Empty -> onEmpty()
        is Result.Fail -> Toaster.show(result.data.message)
        is Result.Error -> Toaster.show(result.error.message)
        is Result.Idle ->{ }
    }
}


/**
 * @param onEmpty 空结果时回调
 * @param onFail 失败时回调，不显示toast
 */
inline fun <T> Activity.handleEmptyFailActivity(
    result: Result<T>,
    onEmpty: () -> Unit,
    onFail: (response: BaseResponse<T>) -> Unit
) {
    // Success is ignored; only Empty, Fail and Error are acted on.
    when (result) {
        is Result.Success -> {}
        is Result.Empty -> onEmpty()
        is Result.Fail -> onFail(result.data)
        is Result.Error -> {
            Toaster.show(result.error.message)
        }
        is Result.Idle -> { }
    }
}

/**
 * @param onEmpty 空结果时回调
 *
 */
inline fun <T> Activity.handleEmptyActivity(
    result: Result<T>,
    onEmpty: () -> Unit
) {
    // Like handleEmptyFailActivity, but Fail shows its message as a toast instead of calling back.
    when (result) {
        is Result.Success -> {}
        is Result.Empty -> {
            onEmpty()
        }
        is Result.Fail -> {
            Toaster.show(result.data.message)
        }
        is Result.Error -> {
            Toaster.show(result.error.message)
        }
        is Result.Idle -> { }
    }
}


/**
 * @param onSuccess 只有success拿到结果
 * @param onFail 失败时回调，不显示toast
 */
inline fun <T> Fragment.handleResultFragment(
    result: Result<T>,
    onSuccess: (T) -> Unit,
    onFail: (response: BaseResponse<T>) -> Unit
) {
    // Fragment version of handleResultActivity: Fail goes to onFail without a toast, and Empty
    // shows a toast.
    when (result) {
        is Result.Success -> onSuccess(result.data)
        is Result.Empty -> Toaster.show(result.data.message)
        is Result.Fail -> onFail(result.data)
        is Result.Error -> Toaster.show(result.error.message)
        is Result.Idle -> { }
    }
}


/**
 * @param onSuccess 只有success拿到结果
 */
inline fun <T> Fragment.handleResultOnlyFragment(
    result: Result<T>,
    onSuccess: (T) -> Unit
) {
    when (result) {
        is Result.Success -> onSuccess(result.data)
        is Result.Empty -> Toaster.show(result.data.message)
        is Result.Fail -> Toaster.show(result.data.message)
        is Result.Error -> Toaster.show(result.error.message)
        is Result.Idle -> {
            // Idle comes from status "100", or from status "0" with loginExpired 1, in postResult,
            // so here it is treated as an expired login.
            Toaster.show("登录过期,请重新登录")
            // Navigation is delegated to the shared ActivityTracker instance rather than started
            // from this Fragment.
            ActivityTracker.getInstance().navigateToLogin()
        }
    }
}


/**
 * @param onEmpty 空结果时回调
 * @param onFail 失败时回调，不显示toast
 */
inline fun <T> Fragment.handleEmptyFailFragment(
    result: Result<T>,
    onEmpty: () -> Unit,
    onFail: (response: BaseResponse<T>) -> Unit
) {
    // Fragment counterpart of handleEmptyFailActivity, with the same routing.
    when (result) {
        is Result.Success -> {}
        is Result.Empty -> onEmpty()
        is Result.Fail -> onFail(result.data)
        is Result.Error -> {
            Toaster.show(result.error.message)
        }
        is Result.Idle -> { }
    }
}


/**
 * @param onEmpty 空结果时回调

 */
inline fun <T> Fragment.handleEmptyFragment(
    result: Result<T>,
    onEmpty: () -> Unit
) {
    // Fragment counterpart of handleEmptyActivity; Idle is ignored.
    when (result) {
        is Result.Success -> {}
        is Result.Empty -> onEmpty()
        is Result.Fail -> Toaster.show(result.data.message)
        is Result.Error -> {
            Toaster.show(result.error.message)
        }
        is Result.Idle -> {
        }
    }
}

/**
 * 判断是否登录了跳转登录页
 * @param nextPage 登录后下一页
 */
inline fun Activity.toNextPageNeedLogin(nextPage: () -> Unit) {
    // An empty authorization string counts as logged out. nextPage is not passed to LoginActivity,
    // so it does not run after logging in unless the user repeats the action.
    if(UserSession.authorization.isNotEmpty()) {
        nextPage()
    } else {
        startActivity(Intent(this, LoginActivity::class.java))
    }
}

inline fun Fragment.toNextPageNeedLogin(nextPage: () -> Unit) {
    if(UserSession.authorization.isNotEmpty()) {
        nextPage()
    } else {
        // The Fragment's host activity serves as the Intent context.
        startActivity(Intent(activity, LoginActivity::class.java))
    }
}
