package com.michael.healthbox.ui.login

import com.alibaba.android.arouter.facade.annotation.Route
import com.michael.healthbox.R
import com.michael.healthbox.ui.BaseHealthBackFragment
import kotlinx.android.synthetic.main.fragment_register_success.*

/**
 * Shown once a new account has its password; the button closes the account pages.
 */
@Route(path = "/michael/app/fragment/register/success")
class RegisterSuccessFragment : BaseHealthBackFragment() {

    override fun initUI() {
        super.initUI()
        // Ends the hosting activity rather than going back a page, so the registration pages close
        // together with it.
        finishBt?.setOnClickListener { finishActivity() }
    }

    override fun layoutRes(): Int = R.layout.fragment_register_success

    override fun getTitle(): String = "注册成功"
}
