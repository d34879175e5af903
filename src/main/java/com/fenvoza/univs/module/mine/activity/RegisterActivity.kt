/*
 * Collects a new account's name, two password entries and, for mobile numbers, an SMS code, checks
 * them locally and hands registration to RegisterVModel. The "userName" extra sets mode in
 * initViews: phone (1) shows the code row, and email (0) hides it. That mode decides both the
 * validation and which view-model call btnRegister makes. Requesting a code calls
 * viewModel.sendCode, and only a success seen by SendCodeObserver starts the countdown that
 * disables the resend label. Registration results close the screen through the two done observers.
 * timer is lateinit and only created in initViews, so a code-send success delivered before
 * initViews would fail.
 */
package com.fenvoza.univs.module.mine.activity

import android.os.CountDownTimer
import android.text.InputType
import android.view.View
import androidx.lifecycle.Observer
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMActivity
import com.fenvoza.univs.data.observe.handleResultOnlyActivity
import com.fenvoza.univs.data.observe.handleSuccessOrEmptyActivity
import com.fenvoza.univs.module.mine.viewmodel.RegisterVModel
import com.fenvoza.univs.state.Result
import com.fenvoza.univs.util.DesEncryptor
import com.fenvoza.univs.util.InputValidator
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.util.Toaster
import com.fenvoza.univs.utils.ext.bindClicks
import com.fenvoza.univs.utils.ext.trimmedContent
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseVMActivity<RegisterVModel>(){
    // Set only in initViews from the extra, then read by btnRegister for both validation and the
    // choice of register call.
    private var mode = 0 // 0:Email 1:phone
    private var userName: String = ""
    // Started only by SendCodeObserver, after the server reports the code was sent.
    private lateinit var timer: CodeCountDownTimer
    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }

    override fun initData() {
        // bindClicks passes the clicked view's id to this lambda; return@bind abandons the current
        // click without running the steps after it.
        bindClicks(ivEye1, ivEye2, txtLogin, ivBack, btnRegister, txtMsgCode) bind@{ id ->
            when(id){
                R.id.txtLogin,R.id.ivBack->{
                    finish()
                }
                R.id.txtMsgCode->{
                    // The code goes to whatever the name field holds now, not to the extra, so an
                    // edited number is used once it passes the mobile check.
                    val mobile = etName.trimmedContent()
                    if (mobile.isNotEmpty()) {
                        if (!InputValidator.isMobileNumber(mobile)) {
                            Toaster.show(ResourceUtil.getString(R.string.error_phone_number));
                            return@bind
                        }else {
                            viewModel.sendCode(mobile)
                        }
                    }else{
                        Toaster.show(ResourceUtil.getString(R.string.error_email_empty))
                    }
                }
                // the bare password variation has no text class and shows the text; with TYPE_CLASS_TEXT it is masked
                R.id.ivEye1 ->{
                    if (etPwd1.inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD){
                        etPwd1.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                        ivEye1.setImageResource(R.drawable.img_open_eye)
                    }else{
                        etPwd1.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD
                        ivEye1.setImageResource(R.drawable.img_close_eye)
                    }
                    // Puts the cursor after the last character after the type changes, e.g. at
                    // index 8 for an 8-character password.
                    etPwd1.setSelection(etPwd1.text.length)
                }
                R.id.ivEye2 ->{
                    if (etPwd2.inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD){
                        etPwd2.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                        ivEye2.setImageResource(R.drawable.img_open_eye)
                    }else{
                        etPwd2.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD
                        ivEye2.setImageResource(R.drawable.img_close_eye)
                    }
                    etPwd2.setSelection(etPwd2.text.length)
                }
                R.id.btnRegister -> {
                    // Re-read from the field on every click; this local, not the userName field
                    // set in initViews, is what gets registered.
                    val userName = etName.trimmedContent()

                    if (userName.isEmpty()) {
                        Toaster.show(ResourceUtil.getString(R.string.input_account_warn))
                        return@bind
                    } else {
                        // Email mode checks only the address format; phone mode also needs a
                        // non-empty SMS code, since the code row is shown only in that mode.
                        if (mode == 0) {
                            if (!InputValidator.isEmail(userName)) {
                                Toaster.show(ResourceUtil.getString(R.string.error_email));
                                return@bind
                            }
                        } else {
                            if (!InputValidator.isMobileNumber(userName)) {
                                Toaster.show(ResourceUtil.getString(R.string.error_phone_number));
                                return@bind
                            } else {
                               if (etCode.trimmedContent().isEmpty()) {
                                   Toaster.show(ResourceUtil.getString(R.string.input_phone_code));
                                    return@bind
                                }
                            }
                        }

                    }
                    val password1 = etPwd1.trimmedContent()
                    val password2 = etPwd2.trimmedContent()

                    if (password1.isEmpty()) {
                        Toaster.show(ResourceUtil.getString(R.string.error_input_password));
                        return@bind
                    }
                    if (password2.isEmpty()) {
                        Toaster.show(ResourceUtil.getString(R.string.error_input_password));
                        return@bind
                    }

                    // Both entries must match before the strength rule runs, so a mismatch is
                    // reported ahead of a weak password.
                    if (password1 != password2) {
                        Toaster.show(ResourceUtil.getString(R.string.error_two_password));
                        return@bind
                    }

                    if (!InputValidator.isValidPassword(password1)) {
                        Toaster.show(ResourceUtil.getString(R.string.error_password));
                        return@bind
                    }
                    // The phone call sends the password through DesEncryptor along with the code,
                    // while the email call passes password1 as entered.
                    if (mode == 1){
                        viewModel.phoneRegister(userName, DesEncryptor.encrypt(password1)!!, etCode.trimmedContent())
                    }else{
                        viewModel.emailRegister(userName, password1)
                    }
                }
                else -> {

                }
            }
        }
    }

    override fun initViews() {
        // Any value InputValidator accepts as a mobile number selects phone mode; every other
        // value is treated as an email.
        userName = intent.getStringExtra("userName");
        if (InputValidator.isMobileNumber(userName)){
            llCode.visibility = View.VISIBLE
            viewCode.visibility = View.VISIBLE
            mode = 1
            etName.hint = ResourceUtil.getString(R.string.input_your_phone)
        }else{
            mode = 0
            llCode.visibility = View.GONE
            viewCode.visibility = View.GONE
            etName.hint = ResourceUtil.getString(R.string.input_your_email)
        }
        etName.setText(userName)
        // 60000 ms total with 1000 ms ticks; onTick shows millisUntilFinished / 1000 with
        // truncation, so 59400 ms remaining shows 59.
        timer = CodeCountDownTimer(60000, 1000)
    }

    // Inner so it can reach the activity's txtMsgCode view directly.
    inner class CodeCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            // The safe call skips the update whenever txtMsgCode resolves to null.
            txtMsgCode?.run {
                text = "重新获取" + millisUntilFinished / 1000 + "s"
                // Blocks further code requests while counting; onFinish makes the label clickable
                // again.
                isClickable = false
            }
        }
        override fun onFinish() {
            txtMsgCode?.run {
                text = "点击获取"
                isClickable = true
            }
        }
    }

    // Holds the activity explicitly. On success it starts the resend countdown and shows a toast,
    // and on failure it hands off to ShowUpdateFailToast::showUpdateFail.
    class SendCodeObserver(private val activity: RegisterActivity): Observer<Result<Any>> {
        override fun onChanged(state: Result<Any>) {
            activity.handleSuccessOrEmptyActivity(state, {
                activity.timer.start()
                Toaster.show(ResourceUtil.getString(R.string.send_msg_code_success))
            },ShowUpdateFailToast::showUpdateFail)
        }
    }

    // Phone and email registration results use separate observers with the same effect: on success
    // the screen finishes and a success toast appears.
    class RegisterDoneObserver(private val activity: RegisterActivity): Observer<Result<Any>> {
        override fun onChanged(state: Result<Any>) {
            activity.handleResultOnlyActivity(state, {
                activity.finish()
                Toaster.show(ResourceUtil.getString(R.string.register_success));
            })
        }
    }
    class EmailRegisterDoneObserver(private val activity: RegisterActivity): Observer<Result<Any>> {
        override fun onChanged(state: Result<Any>) {
            activity.handleResultOnlyActivity(state, {
                activity.finish()
                Toaster.show(ResourceUtil.getString(R.string.register_success));
            })
        }
    }

    // Each LiveData uses this activity as lifecycle owner, so results are delivered only while the
    // activity is active.
    override fun initObserver() {
        viewModel.run {
            sendCodeResult.observe(this@RegisterActivity,SendCodeObserver(this@RegisterActivity))
            phoneRegisterResult.observe(this@RegisterActivity,RegisterDoneObserver(this@RegisterActivity))
            emailRegisterResult.observe(this@RegisterActivity,EmailRegisterDoneObserver(this@RegisterActivity))
        }
    }
}
