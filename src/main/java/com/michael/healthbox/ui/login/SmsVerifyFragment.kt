/*
 * SMS-code step of login, registration and password flows. It gives the phone number to
 * SmsInputView, starts the resend countdown at once, and requests a new code only when the user
 * taps reset. SmsPresenter drives the countdown through onInterval, onEnd, onSmsCode and
 * startWaiting. VertifySmsPresenter checks the entered code and reports back through onVertify,
 * which navigates according to this fragment's "type" argument.
 */
package com.michael.healthbox.ui.login

import com.alibaba.android.arouter.facade.annotation.Route
import com.michael.healthbox.R
import com.michael.healthbox.managerments.UserManagerment
import com.michael.healthbox.models.db.User
import com.michael.healthbox.presenters.SmsPresenter
import com.michael.healthbox.presenters.account.VertifySmsPresenter
import com.michael.healthbox.ui.BaseHealthBackFragment
import com.michael.healthbox.views.ISmsVertify
import com.michael.healthbox.views.ISmsView
import com.michael.healthbox.widgets.SmsInputView
import com.michael.library.base.IPresenter
import com.michael.library.base.IView
import com.galbevel.router.RouterParamsBuilder
import kotlinx.android.synthetic.main.fragment_vertify_code.*

@Route(path = "/michael/app/fragment/vertify/code")
class SmsVerifyFragment: BaseHealthBackFragment(), ISmsView, ISmsVertify {

    private val smsPresenter = SmsPresenter()
    private val vertifySmsPresenter = VertifySmsPresenter()

    override fun getPresenters(): Array<IPresenter<IView>> {
        // Both presenters are returned through an unchecked cast so the base class can manage them
        // together.
        return arrayOf(smsPresenter, vertifySmsPresenter) as Array<IPresenter<IView>>
    }

    override fun initUI() {
        super.initUI()
        smsInput?.apply {
            this.setPhoneNumber(arguments?.getString("phone"))
        }
        // The countdown starts on open without requesting a code here.
        smsPresenter.startWaiting()

        smsInput?.apply {
            this.setSmsInputFinishListener(object : SmsInputView.ISmsInputListener{
                override fun onReset() {
                    // A resend uses the same phone and type. A successful send comes back in
                    // onSmsCode, which restarts the countdown.
                    smsPresenter.sms(arguments?.getString("phone"), arguments?.getInt("type", 1)?: 1)
                }

                override fun onInputFinish(value: String) {
                    // The keyboard is hidden before verification starts, so it does not cover what
                    // follows.
                    hidenKeyboard()
                    val type = arguments?.getInt("type", 1)?: 1
                    // The "type" argument and the full entered code are sent for verification.
                    vertifySmsPresenter.vertifySms(arguments?.getString("phone"), value, type)
                }
            })
        }
    }

    override fun layoutRes(): Int {
        return R.layout.fragment_vertify_code
    }

    override fun getTitle(): String {
        return ""
    }

    override fun onSmsCode(mobile: String, type: Int) {
        // After a new code is sent, the countdown starts again.
        smsPresenter.startWaiting()
    }

    override fun onEnd() {
        // When the countdown ends, the reset control appears, and tapping it leads back to
        // onReset.
        smsInput?.apply {
            this.showReset()
        }
    }

    override fun onInterval(interval: Int) {
        smsInput?.apply {
            this.setWaitingInterval(interval)
        }
    }

    override fun startWaiting() {
        smsInput?.apply {
            this.startWaiting()
        }
    }

    override fun onVertify(type: Int, user: User?) {
        // The branch uses this fragment's own "type" argument, while the presenter's type is what
        // gets forwarded. For example, argument 2 with callback type 2 opens the new-password
        // screen with type 2.
        val argumentsType = arguments?.getInt("type", 1)?: 1
        when (argumentsType) {
            1-> {
                finishActivity()
            }
            2-> {
                // The registration path passes phone and type but no userId.
                val bundle = RouterParamsBuilder("/michael/app/fragment/password/feedback/set/new").build().toBundle()
                bundle.putString("phone", arguments?.getString("phone"))
                bundle.putInt("type", type)
                baseActivity().toJump(bundle)//注册
            }
            3-> {
                // The back tag lets SetNewPasswordFragment later pop with "feed_pass".
                val bundle = RouterParamsBuilder("/michael/app/fragment/password/feedback/set/new").backTag("feed_pass").build().toBundle()
                bundle.putString("phone", arguments?.getString("phone"))
                bundle.putInt("type", type)
                // The !! operator throws if the presenter reports a null user for this branch.
                bundle.putString("userId", user!!.id)
                // Forwarding "isModify" makes the next screen hide its header and log out on
                // success.
                bundle.putBoolean("isModify", arguments?.getBoolean("isModify", false)?: false)
                baseActivity().toJump(bundle)//忘记密码
            }
            4-> {
                // Type 4 logs out and closes only on a true result. Errors are printed rather than
                // shown.
                UserManagerment.logout().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe({
                            if (it) {
                                finishActivity()
                            }
                        }, { (it as java.lang.Throwable).printStackTrace() })
            }
            else-> {

            }
        }
    }
}
