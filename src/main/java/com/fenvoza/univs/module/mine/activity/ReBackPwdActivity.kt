/*
 * Runs a password-recovery screen where the user enters either a phone number or an email address.
 * Phone recovery needs a texted code and a new password typed twice; email recovery needs only the
 * address. Text in the name field picks the mode: an email hides the password area and sends the
 * submit button down the email path. Clicks are checked locally before any view model call, and
 * the view model's three result streams start a resend countdown, close the screen, or show a
 * toast.
 */
package com.fenvoza.univs.module.mine.activity

import android.os.CountDownTimer
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMActivity
import com.fenvoza.univs.data.observe.handleEmptyActivity
import com.fenvoza.univs.data.observe.handleResultOnlyActivity
import com.fenvoza.univs.data.observe.handleSuccessOrEmptyActivity
import com.fenvoza.univs.module.mine.viewmodel.ReBackPwdVModel
import com.fenvoza.univs.utils.ext.addWatcher
import com.fenvoza.univs.utils.ext.bindClicks
import com.fenvoza.univs.utils.ext.trimmedContent
import com.fenvoza.univs.utils.ext.setVisibleIf
import com.fenvoza.univs.util.DesEncryptor
import com.fenvoza.univs.util.InputValidator
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.util.Toaster
import java.util.concurrent.TimeUnit

class ReBackPwdActivity : BaseVMActivity<ReBackPwdVModel>() {

    /**
     * True means phone mode. It stays true until the name field changes, so an untouched field is
     * treated as phone recovery.
     */
    private var expanded = true//找回密码页面默认是展开状态
    override fun getLayoutId(): Int = R.layout.activity_reback__password

    /**
     * Assigned in initViews. The code-send success callback in initObserver calls start() on it,
     * so it must be assigned before that result can arrive.
     */
    private lateinit var timer: ResendTimer

    override fun initViews() {

        // Counts down 60000 ms in 1000 ms steps, which is about sixty ticks before onFinish.
        timer = ResendTimer(TimeUnit.MINUTES.toMillis(1), TimeUnit.SECONDS.toMillis(1))

        findViewById<EditText>(R.id.etName).addWatcher {
            queryChanged {
                // 手机号/邮箱改变后,展开密码编辑区
                expanded = !InputValidator.isEmail(it)
                findViewById<LinearLayout>(R.id.llExpand).setVisibleIf(expanded)
            }
        }
    }

    /**
     * Inner so its callbacks can reach the activity's findViewById. The safe-call lets a missing
     * view be skipped.
     */
    inner class ResendTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        //计算过程
        override fun onTick(millisUntilFinished: Long) {
            findViewById<TextView>(R.id.txtMsgCode)?.apply {
                // Integer division truncates the seconds, so 59400 ms left shows 59s.
                text = "重新获取${millisUntilFinished / 1000}s"
                // Making the text unclickable during the countdown blocks repeat code requests
                // until onFinish makes it clickable again.
                isClickable = false
            }

        }

        //计算完毕时触发
        override fun onFinish() {
            findViewById<TextView>(R.id.txtMsgCode)?.apply {
                text = "点击获取"
                isClickable = true
            }

        }

    }

    override fun initObserver() {

        viewModel.findPwdCodeResult.observe(this, Observer {
            // The countdown starts only after the view model reports that the code was sent, not
            // when the text is tapped.
            handleSuccessOrEmptyActivity(it, onSuccess = {
                timer.start()
                Toaster.show(ResourceUtil.getString(R.string.send_code_success))
            }, onEmpty = ShowSaveFailToast::showSaveFail)
        })

        viewModel.updatePwdByPhoneResult.observe(this, Observer {
            // A successful phone reset closes the screen, so the user goes back to wherever they
            // came from.
            handleResultOnlyActivity(it) {
                Toaster.show(ResourceUtil.getString(R.string.re_save_success))
                finish()
            }
        })

        viewModel.updatePwdByEmailResult.observe(this, Observer {
            handleEmptyActivity(it, ShowOperationDoneToast::show)
        })
    }

    override fun initData() {
        bindClicks(
            findViewById<ImageView>(R.id.ivBack),
            findViewById<TextView>(R.id.txtMsgCode),
            findViewById<Button>(R.id.btnEnter),
            findViewById<ImageView>(R.id.ivEye1),
            findViewById<ImageView>(R.id.ivEye2)
        ) { id ->
            when (id) {
                //获取验证码
                R.id.txtMsgCode -> {
                    // Only a mobile number can request a code. An email address gets the
                    // phone-format toast here, even though email mode is valid for submitting.
                    findViewById<EditText>(R.id.etName).trimmedContent().let {
                        when {
                            it.isEmpty() -> Toaster.show(ResourceUtil.getString(R.string.input_tel_email_tips))
                            InputValidator.isMobileNumber(it) -> {
                                viewModel.findPwdCode(it)
                            }

                            else -> Toaster.show(ResourceUtil.getString(R.string.valid_tel_tip))
                        }
                    }

                }
                //保存 / 下一步
                R.id.btnEnter -> {

                    val userName = findViewById<EditText>(R.id.etName).trimmedContent()

                    // return@bindClicks exits only this click lambda, so each failed check shows
                    // one toast and stops.
                    if (userName.isEmpty()) {
                        Toaster.show(ResourceUtil.getString(R.string.input_user_name))
                        return@bindClicks
                    }
                    //展开状态
                    //1,填写密码部分
                    //2，收起状态
                    //获取安全邮箱
                    if (expanded) {//手机号找回密码
                        //手机号格式验证
                        if (!InputValidator.isMobileNumber(userName)) {
                            Toaster.show(ResourceUtil.getString(R.string.valid_tel_tip))
                            return@bindClicks
                        }

                        //验证码验证
                        val msgCode = findViewById<EditText>(R.id.etCode).trimmedContent()
                        // The code only has to be non-empty here. Checking it against the sent
                        // code is left to the view model call.
                        if (msgCode.isEmpty()) {
                            Toaster.show(ResourceUtil.getString(R.string.input_code))
                            return@bindClicks
                        }
                        //密码验证
                        val pwd1 = findViewById<EditText>(R.id.etPwd1).trimmedContent()
                        if (pwd1.isEmpty()) {
                            Toaster.show(ResourceUtil.getString(R.string.pwd_format_tip))
                            return@bindClicks
                        }

                        val pwd2 = findViewById<EditText>(R.id.etPwd2).trimmedContent()
                        if (pwd2.isEmpty()) {
                            Toaster.show(ResourceUtil.getString(R.string.pwd_format_tip))
                            return@bindClicks
                        }

                        // Equality is checked before the strength rule. Because pwd2 then equals
                        // pwd1, testing pwd1 alone covers both.
                        if (pwd1 != pwd2) {
                            Toaster.show(ResourceUtil.getString(R.string.pwd_not_equal))
                            return@bindClicks
                        }

                        if (!InputValidator.isValidPassword(pwd1)) {
                            Toaster.show(ResourceUtil.getString(R.string.invalid_pwd))
                            return@bindClicks
                        }

                        //加密及参数填充
                        val encryptParams = DesEncryptor.encrypt(pwd1)!!

                        viewModel.updatePwdByPhone(
                            userName, encryptParams, msgCode
                        )
                    } else {//邮箱找回密码

                        //邮箱格式验证
                        if (!InputValidator.isEmail(userName)) {
                            Toaster.show(ResourceUtil.getString(R.string.invalid_email))
                            return@bindClicks
                        }

                        // Email mode sends just the address. No code or password is read, even if
                        // those fields hold text.
                        viewModel.updatePwdByEmail(userName)
                    }
                }
                //还有密码可见度切换
                R.id.ivEye1 -> {
                    val pwdEdit = findViewById<EditText>(R.id.etPwd1)
                    // The exact-equality test sets the field to one of two inputType values and
                    // swaps the eye icon to match. A field whose type is neither value gets the
                    // bare password variation on its first tap.
                    if (pwdEdit.inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                        pwdEdit.inputType =
                            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                        findViewById<ImageView>(R.id.ivEye1).setImageResource(R.mipmap.ico_pwd_show)
                    } else {
                        pwdEdit.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD
                        findViewById<ImageView>(R.id.ivEye1).setImageResource(R.mipmap.ico_pwd_hide)
                    }
                    // Puts the cursor after the last character once the type has changed.
                    pwdEdit.setSelection(pwdEdit.text.length)
                }

                R.id.ivEye2 -> {
                    val pwdEdit = findViewById<EditText>(R.id.etPwd2)
                    // Same toggle as ivEye1, applied to the confirmation field and its own icon.
                    if (pwdEdit.inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                        pwdEdit.inputType =
                            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                        findViewById<ImageView>(R.id.ivEye2).setImageResource(R.mipmap.ico_pwd_show)
                    } else {
                        pwdEdit.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD
                        findViewById<ImageView>(R.id.ivEye2).setImageResource(R.mipmap.ico_pwd_hide)
                    }
                    pwdEdit.setSelection(pwdEdit.text.length)
                }

                // Leaves without waiting for any pending request. A running timer is not cancelled
                // here.
                R.id.ivBack -> finish()
            }
        }
    }
}
