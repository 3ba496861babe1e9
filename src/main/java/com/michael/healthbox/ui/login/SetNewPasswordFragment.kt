/*
 * Last step of setting a password after phone verification. It shows the verified phone, sends the
 * two password fields to ModifyPasswordPresenter, and navigates on success according to the "type"
 * argument. Type 2 (header "设置密码") modifies the password without a user id and then opens the
 * register-success screen. Type 3 (header "忘记密码") passes "userId" and then either logs out and
 * closes (when "isModify" is set) or pops back to the "feed_pass" tag. A back press while logged
 * in follows the same split between type 2 and the other types.
 */
package com.michael.healthbox.ui.login

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.michael.healthbox.R
import com.michael.healthbox.managerments.UserManagerment
import com.michael.healthbox.presenters.account.ModifyPasswordPresenter
import com.michael.healthbox.ui.BaseHealthBackFragment
import com.michael.healthbox.views.IModifyPassword
import com.michael.library.base.IPresenter
import com.michael.library.base.IView
import com.galbevel.router.RouterParamsBuilder
import kotlinx.android.synthetic.main.fragment_password_feedback_set_new.*

@Route(path = "/michael/app/fragment/password/feedback/set/new")
class SetNewPasswordFragment: BaseHealthBackFragment(), IModifyPassword {

    private val modifyPasswordPresenter = ModifyPasswordPresenter()

    override fun getPresenters(): Array<IPresenter<IView>> {
        // This unchecked cast lets the base class manage the presenter through the generic
        // IPresenter<IView> type.
        return arrayOf(modifyPasswordPresenter) as Array<IPresenter<IView>>
    }

    override fun initUI() {
        super.initUI()
        // Type falls back to 1 both when the key is missing and when there are no arguments. Type
        // 1 and any other unlisted value set no header text and leave the finish button doing
        // nothing.
        val type = arguments?.getInt("type", 1)?: 1
        phoneHint?.apply {
            // The string template prints "null" if the "phone" argument is absent.
            this.text = "手机号 +86 ${arguments?.getString("phone")} 验证成功！请设置不少于 6 位的密码。"
        }
        when (type) {
            2-> {
                hint?.apply {
                    this.text = "设置密码"
                }
            }
            3-> {
                hint?.apply {
                    this.text = "忘记密码"
                }
            }
            else-> {}
        }

        // In modify mode the header image, text and divider are all hidden.
        if (arguments?.getBoolean("isModify", false) == true) {
            hintImage?.apply {
                this.visibility = View.GONE
            }
            hint?.apply {
                this.visibility = View.GONE
            }
            hintLine?.apply {
                this.visibility =  View.GONE
            }
        }

        finishBt?.apply {
            this.setOnClickListener {
                // This uses the type read once in initUI, not a fresh read of the arguments.
                when (type) {
                    2-> {
                        val newPassword = newPasswordInput?.password()

                        val newPasswordAgain = newPasswordAgainInput?.password()

                        // No matching or length check is done here before the call. Either value
                        // is null if its input view is missing.
                        modifyPasswordPresenter.modifyPassword(newPassword, newPasswordAgain)
                    }
                    3-> {
                        val newPassword = newPasswordInput?.password()

                        val newPasswordAgain = newPasswordAgainInput?.password()

                        // Type 3 adds "userId", which SmsVerifyFragment fills from the verified
                        // user.
                        modifyPasswordPresenter.modifyPassword(newPassword, newPasswordAgain,
                                arguments?.getString("userId"))
                    }
                    else-> {}
                }
            }
        }
    }

    override fun layoutRes(): Int {
        return R.layout.fragment_password_feedback_set_new
    }

    override fun getTitle(): String {
        return ""
    }

    override fun onModifySuccess() {
        val type = arguments?.getInt("type", 1)?: 1
        when (type) {
            2-> {
                baseActivity().toJump(RouterParamsBuilder("/michael/app/fragment/register/success").animatorType(2).build()
                        .toBundle())
            }
            3-> {
                if (arguments?.getBoolean("isModify") == true) {
                    // Logout runs on the io scheduler and its result is observed on the main
                    // thread. The activity closes only when true is emitted.
                    UserManagerment.logout().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe {
                                if (it) {
                                    finishActivity()
                                }
                            }
                } else {
                    // "feed_pass" is the back tag SmsVerifyFragment sets when it opens this screen
                    // for type 3.
                    baseActivity().pop("feed_pass")
                }

            }
            else-> {

            }
        }
    }


    override fun onBackPressed(any: Any?): Boolean {
        // When logged in, the back press is fully handled here and returns true. Otherwise the
        // default handling applies.
        return if (UserManagerment.isLogin()) {
            val type = arguments?.getInt("type", 1)?: 1
            // Type 2 still goes to register success on back, while every other type closes the
            // activity.
            if (type == 2) {
                baseActivity().toJump(RouterParamsBuilder("/michael/app/fragment/register/success").animatorType(2).build()
                        .toBundle())
            } else {
                finishActivity()
            }
            true
        } else {
            super.onBackPressed(any)
        }
    }
}
