/*
 * Checks an entered email or mobile number before registration. btnNext validates the format and
 * calls viewModel.checkAccount, and the accountCheckResult observer acts on the reply. An Empty
 * result opens RegisterActivity with the field's text as "userName" and closes this screen. A Fail
 * result toasts its message.
 */
package com.fenvoza.univs.module.mine.activity

import android.content.Intent
import androidx.lifecycle.Observer
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMActivity
import com.fenvoza.univs.module.mine.viewmodel.RegisterVModel
import com.fenvoza.univs.state.Result
import com.fenvoza.univs.util.InputValidator
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.util.Toaster
import com.fenvoza.univs.utils.ext.bindClicks
import com.fenvoza.univs.utils.ext.trimmedContent
import kotlinx.android.synthetic.main.activity_register_check.*

class RegisterCheckActivity : BaseVMActivity<RegisterVModel>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_register_check
    }

    override fun initData() {
        bindClicks(ivBack, btnNext, txtLogin) bind@{ id ->
            when(id){
                R.id.btnNext -> {
                    val userName = etName.trimmedContent()
                    // An empty field is ignored with no message; otherwise the text must be an
                    // email or a mobile number, and the email error covers both failures.
                    if (userName.isNotEmpty()) {
                        if (!InputValidator.isEmail(userName) && !InputValidator.isMobileNumber(userName)) {
                            Toaster.show(ResourceUtil.getString(R.string.error_email));
                            return@bind
                        }else {
                            viewModel.checkAccount(userName)
                        }
                    }
                }
                R.id.ivBack,R.id.txtLogin->{
                    finish()
                }
                else -> {

                }
            }
        }
    }

    override fun initViews() {

    }

    override fun initObserver() {
        viewModel.accountCheckResult.observe(this,object :Observer<Result<Any>>{
            override fun onChanged(value: Result<Any>?) {
                value?.let {
                    if (it is Result.Empty){
                        // The extra is read from the field when the result arrives;
                        // RegisterActivity then picks email or phone mode from it.
                        startActivity(Intent(this@RegisterCheckActivity, RegisterActivity::class.java).putExtra("userName", etName.trimmedContent()))
                        finish()
                    }else if(it is Result.Fail){
                        // Any other result state leaves the screen unchanged.
                        Toaster.show(it.data.message)
                    }
                }
            }
        })
    }
}
