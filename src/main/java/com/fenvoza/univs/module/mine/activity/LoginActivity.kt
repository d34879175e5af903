/*
 * Signs a user in with an account name (a mobile number or an email) and a password, and links to
 * registration and password recovery. The login button checks the fields in order, encrypts the
 * password with DesEncryptor and calls viewModel.login. The reply comes back through userResult to
 * LoginStateObserver. On success the user is saved in UserSession as JSON, a login event is posted
 * on EventBus and the activity closes. On failure, ShowUserErrorToast.showError handles the error.
 */
package com.fenvoza.univs.module.mine.activity

import android.content.Intent
import android.text.InputType
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMActivity
import com.fenvoza.univs.bean.BaseEvent
import com.fenvoza.univs.bean.EventCode
import com.fenvoza.univs.bean.UserBean
import com.fenvoza.univs.data.observe.handleResultActivity
import com.fenvoza.univs.state.Result
import com.fenvoza.univs.module.mine.viewmodel.LoginVModel
import com.fenvoza.univs.util.DesEncryptor
import com.fenvoza.univs.util.InputValidator
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.util.Toaster
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.bindClicks
import com.fenvoza.univs.utils.ext.trimmedContent
import kotlinx.android.synthetic.main.activity_quick_login.*
import org.greenrobot.eventbus.EventBus

class LoginActivity : BaseVMActivity<LoginVModel>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_quick_login
    }
    override fun initObserver() {
        // The only observer here; login results reach this screen solely through userResult.
        viewModel.userResult.observe(this, LoginStateObserver())
    }
    override fun initViews() {
    }
    override fun initData() {
        // All five views share one handler, which picks its action from the clicked view's id.
        bindClicks(
            ivEye, btnLogin, txtForget, txtRegister, ivBack
        ) bind@{
            // Each check below leaves the lambda through the bind label, so the first failing
            // check shows its toast and login is never called.
            when (it) {
                R.id.btnLogin -> {
                    val name = etName.trimmedContent()
                    val pwd = etPwd.trimmedContent()
                    if (name.isEmpty()) {
                        Toaster.show(ResourceUtil.getString(R.string.please_enter_account))
                        return@bind
                    }
                    if (InputValidator.isMobileNumber(name)) {
                        if (!InputValidator.isMobileNumber(name)) {
                            Toaster.show(ResourceUtil.getString(R.string.phone_format_hint))
                            return@bind
                        }
                    } else {
                        // A name that is not a mobile number passes only if it is an email;
                        // otherwise the username hint is shown and nothing is sent.
                        if (!(InputValidator.isEmail(name) || InputValidator.isMobileNumber(name))) {
                            Toaster.show(ResourceUtil.getString(R.string.username_hint))
                            return@bind
                        }
                    }
                    // An empty password shows the hint and stops before any request is made.
                    if (pwd.isEmpty()) {
                        Toaster.show(ResourceUtil.getString(R.string.pwd_hint))
                        return@bind
                    }
                    if (pwd.isEmpty()) {
                        Toaster.show(ResourceUtil.getString(R.string.pwd_hint))
                        return@bind
                    }
                    // Only the encrypted password is passed on; the !! throws if
                    // DesEncryptor.encrypt returns null.
                    viewModel.login(name, DesEncryptor.encrypt(pwd)!!)
                }
                R.id.ivEye -> {
                    // Any input type other than TYPE_TEXT_VARIATION_PASSWORD alone is set to that
                    // type with the show icon. Otherwise TYPE_CLASS_TEXT is added and the hide
                    // icon is shown.
                    if (etPwd.inputType != InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                        etPwd.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD
                        ivEye.setImageResource(R.mipmap.ico_pwd_show)
                    } else {
                        etPwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                        ivEye.setImageResource(R.mipmap.ico_pwd_hide)
                    }
                    // Puts the cursor back at the end of the text after the input type changes.
                    etPwd.setSelection(etPwd.text.length)
                }
                R.id.txtRegister -> {
                    startActivity(Intent(this, RegisterCheckActivity::class.java))
                }
                R.id.txtForget -> {
                    startActivity(Intent(this, ReBackPwdActivity::class.java))
                }
                R.id.ivBack -> {
                    finish()
                }
            }
        }
    }
    inner class LoginStateObserver : Observer<Result<UserBean>> {
        override fun onChanged(state: Result<UserBean>) {
            // Success goes to onLoginSuccess with the returned user, and failure goes to
            // ShowUserErrorToast::showError.
            this@LoginActivity.handleResultActivity(state, onSuccess = {
                onLoginSuccess(it)
            }, onFail = ShowUserErrorToast::showError)
        }
        private fun onLoginSuccess(user: UserBean) {
            // Stores the whole user as Gson JSON, which is how UserSession receives the signed-in
            // user's data.
            UserSession.setUserInfo(Gson().toJson(user))
            // Posted on the default EventBus before finish(), so any subscribers learn of the
            // login while this screen is still open.
            EventBus.getDefault().post(BaseEvent(EventCode.LOGIN_EVENT))
            Toaster.show(ResourceUtil.getString(R.string.login_success))
            finish()
        }
    }
}
