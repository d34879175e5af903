/*
 * Screen where the user changes a password by proving ownership of an email or mobile account with
 * a verification code. A single bindClicks lambda, keyed by view id, routes every click. The code
 * button validates the account and asks ReBackPwdVModel for a code. The confirm button validates
 * every field and then sends the account, the password passed through DesEncryptor.encrypt, and
 * the code. Two LiveData observers handle the results: a sent code starts the shared SmsCodeTimer,
 * and a successful change overwrites the stored user info and opens MainActivity.
 */
package com.fenvoza.univs.module.mine.activity

import android.content.Intent
import android.os.CountDownTimer
import android.text.InputType
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMActivity
import com.fenvoza.univs.data.observe.handleResultOnlyActivity
import com.fenvoza.univs.data.observe.handleSuccessOrEmptyActivity
import com.fenvoza.univs.module.main.MainActivity
import com.fenvoza.univs.module.mine.viewmodel.ReBackPwdVModel
import com.fenvoza.univs.util.DesEncryptor
import com.fenvoza.univs.util.InputValidator
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.util.Toaster
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.bindClicks
import com.fenvoza.univs.utils.ext.trimmedContent

/**
 * 修改密码
 */
class UpdatePwdActivity : BaseVMActivity<ReBackPwdVModel>() {
    /**
     * Drives the label on txtMsgCode. One instance is created in initViews and started after each
     * successful code request, running for the countdown given to its constructor and ticking at
     * the given interval.
     */
    inner class SmsCodeTimer(countDown: Long, interval: Long) : CountDownTimer(countDown, interval) {
        /**
         * Restores the prompt text and makes the label clickable again when the countdown ends;
         * the null check skips the update if the view cannot be found.
         */
        override fun onFinish() {
            val msgCodeText = findViewById<TextView?>(R.id.txtMsgCode)
            if (msgCodeText != null) {
                msgCodeText.text = "点击获取"
                msgCodeText.isClickable = true
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            val msgCodeText =  findViewById<TextView?>(R.id.txtMsgCode)
            if (msgCodeText != null) {
                // Integer division floors the remaining time, so 59400 ms left shows "59s".
                // Keeping the label unclickable blocks new code requests until onFinish runs.
                msgCodeText.text = "重新获取" + millisUntilFinished / 1000 + "s"
                msgCodeText.isClickable = false
            }
        }
    }

    /**
     * Assigned in initViews and started from the code-sent observer, so that observer must not
     * fire before initViews has run, or the lateinit access throws.
     */
    private lateinit var timer: SmsCodeTimer

    override fun getLayoutId(): Int {
        return R.layout.activity_update_pwd;
    }

    /**
     * 初始化视图
     */
    override fun initViews() {
        val title = findViewById<TextView>(R.id.txtTitle)
        title.text= "修改密码"
        // A 60-second countdown that refreshes the label once per second.
        timer = SmsCodeTimer(60000, 1000)
    }

    /**
     * 点击事件
     */
    override fun initData() {

        // All five views share one lambda that receives the clicked view id; return@bind ends only
        // the current click's handling.
        bindClicks(findViewById<TextView>(R.id.txtConfirm), findViewById(R.id.ivBack), findViewById(R.id.txtMsgCode)
        ,findViewById<ImageView>(R.id.ivEye1),findViewById<ImageView>(R.id.ivEye2)) bind@{

            when (it) {
                R.id.ivBack->{finish()}
                R.id.txtMsgCode->{
                    val account = findViewById<EditText>(R.id.etName)
                    val accountStr = account.trimmedContent()
                    // A request is sent only for a non-empty account that passes the email or
                    // mobile check. The timer is not started here but only in the observer, so the
                    // label stays clickable while the request is pending.
                    if (accountStr.isNotEmpty()) {
                        if (InputValidator.isEmail(accountStr) || InputValidator.isMobileNumber(accountStr)) {
                            viewModel.findPwdCode(accountStr)
                        } else {
                            Toaster.show(ResourceUtil.getString(R.string.toast_account_format_error))
                        }
                    } else {
                        Toaster.show(ResourceUtil.getString(R.string.toast_get_code_input_account))
                    }
                }
                // Checks run in a fixed order and stop at the first failure, each with its own
                // toast: account present, account format, code present, both passwords present,
                // passwords equal, password format. For example, two equal passwords that fail
                // isValidPassword are rejected only after every earlier check has passed.
                R.id.txtConfirm->{
                    val account = findViewById<EditText>(R.id.etName)
                    val accountStr = account.trimmedContent()
                    val codeEditText =  findViewById<EditText>(R.id.etCode)
                    val code = codeEditText.trimmedContent()
                    //先校验号码
                    if (accountStr.isEmpty()) {
                        Toaster.show(ResourceUtil.getString(R.string.toast_input_account))
                        return@bind
                    }
                    if (!(InputValidator.isEmail(accountStr) || InputValidator.isMobileNumber(accountStr))) {
                        Toaster.show(ResourceUtil.getString(R.string.toast_account_format_error))
                        return@bind
                    }
                    //校验验证码
                    if (code.isEmpty()) {
                        Toaster.show(ResourceUtil.getString(R.string.toast_input_verify_code))
                        return@bind
                    }
                    //校验密码
                    val pwd =  findViewById<EditText>(R.id.etPwd1)
                    val pwdStr = pwd.trimmedContent()
                    if (pwdStr.isEmpty()) {
                        Toaster.show(ResourceUtil.getString(R.string.toast_input_password))
                        return@bind
                    }
                    val pwdAgain = findViewById<EditText>(R.id.etPwd2)
                    val pwdAgainStr = pwdAgain.trimmedContent()
                    if (pwdAgainStr.isEmpty()) {
                        Toaster.show(ResourceUtil.getString(R.string.toast_input_password))
                        return@bind
                    }
                    if (pwdStr != pwdAgainStr) {
                        Toaster.show(ResourceUtil.getString(R.string.toast_password_not_same))
                        return@bind
                    }
                    // The format rule is applied only to the first entry, which is enough because
                    // both entries are already known to be equal.
                    if (!InputValidator.isValidPassword(pwdStr)) {
                        Toaster.show(ResourceUtil.getString(R.string.toast_password_format_error))
                        return@bind
                    }
                    // The !! makes a null result from DesEncryptor.encrypt throw a
                    // NullPointerException rather than be sent.
                    viewModel.updatePwdByPhone(
                        accountStr,
                        DesEncryptor.encrypt(pwdStr)!!,
                        code
                    )
                }
                R.id.ivEye1->{
                    val pwdEt = findViewById<EditText>(R.id.etPwd1)
                    // The toggle compares against the bare password variation. On a match, the
                    // field switches to the text class combined with the password variation and
                    // shows the hide icon. Any other inputType switches to the bare variation and
                    // the show icon.
                    if (pwdEt.inputType==InputType.TYPE_TEXT_VARIATION_PASSWORD){
                        pwdEt.inputType=InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                         findViewById<ImageView>(R.id.ivEye1).setImageResource(R.mipmap.ico_pwd_hide)
                    }else{
                        pwdEt.inputType=InputType.TYPE_TEXT_VARIATION_PASSWORD
                        findViewById<ImageView>(R.id.ivEye1).setImageResource(R.mipmap.ico_pwd_show)
                    }
                    // Changing inputType can move the cursor, so it is placed back after the last
                    // character.
                    pwdEt.setSelection(findViewById<EditText>(R.id.etPwd1).text.length)
                }
                // Same toggle for the confirmation field, using its own icon.
                R.id.ivEye2->{
                    val pwdEt = findViewById<EditText>(R.id.etPwd2)
                    if (pwdEt.inputType==InputType.TYPE_TEXT_VARIATION_PASSWORD){
                        pwdEt.inputType=InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                        findViewById<ImageView>(R.id.ivEye2).setImageResource(R.mipmap.ico_pwd_hide)
                    }else{
                        pwdEt.inputType=InputType.TYPE_TEXT_VARIATION_PASSWORD
                        findViewById<ImageView>(R.id.ivEye2).setImageResource(R.mipmap.ico_pwd_show)
                    }
                    pwdEt.setSelection(findViewById<EditText>(R.id.etPwd2).text.length)
                }
            }
        }
    }

    override fun initObserver() {
        viewModel.findPwdCodeResult.observe(this, Observer {
            // The first lambda starts the countdown and reports the code as sent; the second shows
            // the failure toast.
            handleSuccessOrEmptyActivity(it, {
                timer.start()
                Toaster.show(ResourceUtil.getString(R.string.toast_verify_code_sent))
            }, { ShowLoadFailToast.showLoadFail() })
        })
        // Only a success handler is supplied here. It overwrites the stored user info through
        // UserSession and then opens MainActivity, and this screen is not finished.
        viewModel.updatePwdByPhoneResult.observe(this, Observer {
            handleResultOnlyActivity(it) {
                Toaster.show(ResourceUtil.getString(R.string.toast_password_changed))
                UserSession.setUserInfo("")
                startActivity(Intent(this, MainActivity::class.java))
            }
        })
    }

}
