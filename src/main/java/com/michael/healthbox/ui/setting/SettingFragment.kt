/*
 * Settings screen that opens the phone and password modification routes and logs the user out.
 * Logout runs on an IO thread and reports back on the main thread, where a true result refreshes
 * the logout button through updateLoginState. The fragment also listens on the event bus, so a
 * user refresh event that finds no logged-in user updates the button the same way.
 */
package com.michael.healthbox.ui.setting

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.michael.healthbox.R
import com.michael.healthbox.event.RefreshEvent
import com.michael.healthbox.event.RefreshType
import com.michael.healthbox.managerments.UserManagerment
import com.michael.healthbox.ui.BaseHealthBackFragment
import com.galbevel.router.JumpBuilder
import com.galbevel.router.RouterParamsBuilder
import io.reactivex.subscribers.DisposableSubscriber
import kotlinx.android.synthetic.main.fragment_setting.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/michael/app/fragment/system/setting")
class SettingFragment : BaseHealthBackFragment() {

    /**
     * Answers true so the base fragment treats this screen as an event bus subscriber, which
     * onRefresh relies on.
     */
    override fun isRegisterBus(): Boolean = true

    override fun initUI() {
        super.initUI()
        // The synthetic views are accessed with safe calls, so a view missing from the inflated
        // layout simply gets no click listener.
        phoneArea?.setOnClickListener {
            JumpBuilder(RouterParamsBuilder("/michael/app/fragment/system/phone/modify").build()).navigation(context)
        }
        passwordArea?.setOnClickListener {
            JumpBuilder(RouterParamsBuilder("/michael/app/fragment/password/modify").build()).navigation(context)
        }
        logout?.setOnClickListener {
            // Results are observed on the main thread because updateLoginState changes view
            // visibility. A false or null result leaves the button as it is.
            UserManagerment.logout()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(object : DisposableSubscriber<Boolean>() {
                        override fun onNext(b: Boolean?) {
                            if (b == true) {
                                updateLoginState()
                            }
                        }

                        // Errors are only printed, so a failed logout leaves the screen unchanged.
                        override fun onError(e: Throwable?) {
                            (e as java.lang.Throwable?)?.printStackTrace()
                        }

                        override fun onComplete() {
                        }
                    })
        }
    }

    override fun layoutRes(): Int = R.layout.fragment_setting

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: RefreshEvent) {
        // Only user refreshes are handled, and only when no user is logged in. A refresh that
        // still finds a user does nothing here.
        if (event.type == RefreshType.USER) {
            if (UserManagerment.loginUser() == null) {
                updateLoginState()
            }
        }
    }

    override fun getTitle(): String = "设置"

    /**
     * Visibility follows isLogin at call time: the button is shown while logged in and removed
     * from the layout (GONE) otherwise.
     */
    private fun updateLoginState() {
        logout?.visibility = if (UserManagerment.isLogin()) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
