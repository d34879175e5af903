/*
 * Shows the profile passed in the "bean" extra and saves edited real and nick names through the
 * view model. Gender cannot be edited here: the stored value, or "M" when there is no bean, is
 * sent back unchanged. A successful update shows a toast and closes the screen.
 */
package com.fenvoza.univs.module.mine.activity

import androidx.lifecycle.Observer
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMActivity
import com.fenvoza.univs.bean.UserBean
import com.fenvoza.univs.data.observe.handleResultActivity
import com.fenvoza.univs.module.mine.viewmodel.UserInfoVModel
import com.fenvoza.univs.util.Toaster
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.bindClicks
import com.fenvoza.univs.utils.ext.trimmedContent
import kotlinx.android.synthetic.main.activity_person_info.*

class PersonInfoActivity : BaseVMActivity<UserInfoVModel>() {
    private var userBean: UserBean? = null
    override fun initData() {
        bindClicks(
            ivBack, txtUpdate
        ) { id ->
            when (id) {
                R.id.ivBack -> finish()
                R.id.txtUpdate -> {
                    val realName = txtNameDetail.trimmedContent()
                    val nickName = txtNickDetail.trimmedContent()
                    val sex = userBean?.gender ?: "M"
                    viewModel.updateInfo(realName, nickName, sex, UserSession.ssoUserToken)
                }
            }
        }
    }

    override fun initViews() {
        txtTitle.text = "个人信息"
        // A missing extra gives null and leaves the fields unset; an extra of another serializable
        // type would throw on this cast.
        userBean = intent.getSerializableExtra("bean") as UserBean?
        userBean?.let {
            txtEmailDetail.text = it.email
            txtNickDetail.setText(it.memberUserName)
            txtNameDetail.setText(it.realName)
            // Only "M" shows male; any other value, including null, shows female.
            txtSexDetail.text = if (it.gender == "M") "男" else "女"
            txtPhoneDetail.text = it.mobile
        }
    }

    override fun initObserver() {
        viewModel.updateInfoState.observe(this, Observer { state ->
            handleResultActivity(
                state,
                {
                    Toaster.show("修改成功")
                    finish()
                },
                {}
            )
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_person_info
    }
}
