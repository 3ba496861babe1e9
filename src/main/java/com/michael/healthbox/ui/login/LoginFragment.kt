/*
 * A login page that joins two presenters. The login button goes to LoginPresenter, whose success
 * closes the host activity, and the code links go to SmsPresenter, whose onSmsCode callback opens
 * the verification page. The mobile and code type ride in the same Bundle as the routing settings.
 */
package com.michael.healthbox.ui.login

import com.alibaba.android.arouter.facade.annotation.Route
import com.galbevel.router.RouterParamsBuilder
import com.michael.healthbox.R
import com.michael.healthbox.presenters.SmsPresenter
import com.michael.healthbox.presenters.account.LoginPresenter
import com.michael.healthbox.ui.BaseHealthBackFragment
import com.michael.healthbox.views.ILogin
import com.michael.healthbox.views.ISmsView
import com.michael.library.base.IPresenter
import com.michael.library.base.IView
import kotlinx.android.synthetic.main.fragment_login.*

/**
 * Log in with mobile and password; the links send a code to the typed mobile (1 code login,
 * 2 register, 3 forgotten password) and open its verification.
 */
@Route(path = "/michael/app/fragment/login")
class LoginFragment : BaseHealthBackFragment(), ILogin, ISmsView {

    private val loginPresenter = LoginPresenter()
    private val smsPresenter = SmsPresenter()

    // Widens both presenters' view types to IView to match the base fragment's signature; the cast
    // is unchecked.
    override fun getPresenters(): Array<IPresenter<IView>> {
        return arrayOf(loginPresenter, smsPresenter) as Array<IPresenter<IView>>
    }

    override fun initUI() {
        super.initUI()
        // The keyboard is hidden before the request starts.
        loginBt?.setOnClickListener {
            hidenKeyboard()
            // phone() and password() may give null, which is passed on as is.
            loginPresenter.login(phoneInput?.phone(), passwordInput?.password())
        }
        codeLogin?.setOnClickListener { smsPresenter.sms(phoneInput?.phone(), 1) }
        register?.setOnClickListener { smsPresenter.sms(phoneInput?.phone(), 2) }
        forgetPassword?.setOnClickListener { smsPresenter.sms(phoneInput?.phone(), 3) }
    }

    override fun layoutRes(): Int = R.layout.fragment_login

    override fun getTitle(): String = "登录"

    override fun loginThrough() {
        finishActivity()
    }

    override fun onSmsCode(mobile: String, type: Int) {
        // The forgotten-password pages share the "feed_pass" tag, so a reset pops back to this page.
        val bundle = RouterParamsBuilder("/michael/app/fragment/vertify/code")
                .backTag(if (type == 3) "feed_pass" else null).build().toBundle()
        // These are added after toBundle, so they share one Bundle with the routing keys; for
        // example, type 2 leaves backTag null.
        bundle.putString("phone", mobile)
        bundle.putInt("type", type)
        baseActivity().toJump(bundle)
    }

    // The countdown callbacks are left empty, so this page shows no timer.
    override fun startWaiting() {
    }

    override fun onInterval(interval: Int) {
    }

    override fun onEnd() {
    }
}
