package com.michael.healthbox.ui.setting

import com.alibaba.android.arouter.facade.annotation.Route
import kotlinx.android.synthetic.main.fragment_phone_code.*

/**
 * Sends a code (type 3) to the user's own mobile; the new password is then set in modify mode.
 */
@Route(path = "/michael/app/fragment/password/modify")
class PasswordModifyFragment : PhoneModifyFragment() {

    override fun initUI() {
        super.initUI()
        phoneInput?.setHint("请输入当前帐户的手机号")
    }

    override fun sendSms(phone: String?) {
        // Same button and page as the parent; only the SMS type 3 and the extra true argument
        // differ.
        smsPresenter.sms(phone, 3, true)
    }

    override fun getTitle(): String = "修改密码"
}
