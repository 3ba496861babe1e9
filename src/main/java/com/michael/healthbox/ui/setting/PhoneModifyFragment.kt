/*
 * Reads the number from the phone input and asks SmsPresenter for a code. When the presenter
 * reports the code as sent through onSmsCode, it opens the verification route with the mobile, the
 * type and isModify set to true. sendSms is the one step that subclasses replace to change the
 * code type.
 */
package com.michael.healthbox.ui.setting

import com.alibaba.android.arouter.facade.annotation.Route
import com.galbevel.router.RouterParamsBuilder
import com.michael.healthbox.R
import com.michael.healthbox.presenters.SmsPresenter
import com.michael.healthbox.ui.BaseHealthBackFragment
import com.michael.healthbox.views.ISmsView
import com.michael.library.base.IPresenter
import com.michael.library.base.IView
import kotlinx.android.synthetic.main.fragment_phone_code.*

/**
 * Sends a code (type 4) to the new mobile and opens its verification, which binds it and logs out.
 */
@Route(path = "/michael/app/fragment/system/phone/modify")
open class PhoneModifyFragment : BaseHealthBackFragment(), ISmsView {

    // Protected so that subclasses send through the same presenter that getPresenters registers.
    protected val smsPresenter = SmsPresenter()

    override fun getPresenters(): Array<IPresenter<IView>> {
        return arrayOf(smsPresenter) as Array<IPresenter<IView>>
    }

    override fun initUI() {
        super.initUI()
        nextBt?.setOnClickListener { sendSms(phoneInput?.phone()) }
    }

    protected open fun sendSms(phone: String?) {
        smsPresenter.sms(phone, 4)
    }

    override fun layoutRes(): Int = R.layout.fragment_phone_code

    override fun getTitle(): String = "修改手机号"

    override fun onSmsCode(mobile: String, type: Int) {
        val bundle = RouterParamsBuilder("/michael/app/fragment/vertify/code").build().toBundle()
        bundle.putString("phone", mobile)
        bundle.putInt("type", type)
        bundle.putBoolean("isModify", true)
        baseActivity().toJump(bundle)
    }

    // The countdown callbacks do nothing here, so this screen shows no resend timer.
    override fun startWaiting() {
    }

    override fun onInterval(interval: Int) {
    }

    override fun onEnd() {
    }
}
