/*
 * Drives the login, code, registration, password and settings pages in VerticalActivity with
 * Robolectric, typing into their views, clicking them, and checking toasts, the page on top and
 * UserManagerment's stored user. Each test opens a page by route path and finds the page on top
 * with await. Inputs are compound widgets whose inner EditText is typed into. Codes are read back
 * from the server object by mobile and code type (1 to 4 in these tests). setUp initialises
 * ARouter, puts the computation scheduler on a TestScheduler and logs out before every test, and
 * tearDown puts the schedulers back.
 */
package com.michael.healthbox.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.text.InputType
import android.view.View
import android.widget.EditText
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevel.router.RouterParamsBuilder
import com.michael.healthbox.R
import com.michael.healthbox.StubApi
import com.michael.healthbox.account.AccountRepository
import com.michael.healthbox.account.SmsRepository
import com.michael.healthbox.managerments.UserManagerment
import com.michael.healthbox.ui.HostPages
import com.michael.healthbox.ui.host.VerticalActivity
import com.michael.healthbox.ui.login.LoginFragment
import com.michael.healthbox.ui.login.RegisterSuccessFragment
import com.michael.healthbox.ui.login.SetNewPasswordFragment
import com.michael.healthbox.ui.login.SmsVerifyFragment
import com.michael.healthbox.ui.setting.PhoneModifyFragment
import com.michael.healthbox.ui.setting.SettingFragment
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/**
 * The account pages driven as a user does, in the host activity, against the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {

    /**
     * Started once for each test instance. Its smsCode(mobile, type) returns the code that a page
     * or register() asked for, so the tests can type it in.
     */
    private val server = StubApi.start()
    /**
     * Calls the account API directly, outside the pages, both to prepare users and to check
     * afterwards which password the server accepts.
     */
    private val accounts = AccountRepository()
    /**
     * Nothing scheduled on this clock runs until the test calls advanceTimeBy, so timed steps
     * happen only when a test asks for them.
     */
    private val clock = TestScheduler()

    @Before
    fun setUp() {
        // ARouter must be initialised before any page builds a route or navigates by path.
        ARouter.init(RuntimeEnvironment.getApplication())
        // The 60 s code countdown runs on this clock.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // blockingFirst waits for the logout to finish, so no user from an earlier test is still
        // logged in when the test begins.
        UserManagerment.logout().blockingFirst()
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    /**
     * setup() takes the activity through create, start and resume, so its fragments are attached
     * by the time await looks for them.
     */
    private fun open(intent: Intent): Activity = Robolectric.buildActivity(VerticalActivity::class.java, intent).setup().get()

    /**
     * Builds the extras that a route navigation to path would carry, then lets args add page
     * arguments to that same Bundle, e.g. backTag or type.
     */
    private fun open(path: String, args: Bundle.() -> Unit = {}) = open(Intent(RuntimeEnvironment.getApplication(), VerticalActivity::class.java)
            .putExtras(RouterParamsBuilder(path).build().toBundle().apply(args)))

    /** The page a JumpBuilder started, opened in its host activity. */
    private fun openStarted() = HostPages.startedHost()

    /**
     * Takes the last fragment that is not hidden, which is the page on top. The block answers null
     * while that page is not yet a T, e.g. while LoginFragment is still on top just after the
     * click that leads to SmsVerifyFragment.
     */
    private inline fun <reified T : Fragment> Activity.await(): T =
            StubApi.awaitMain { (this as FragmentActivity).supportFragmentManager.fragments.lastOrNull { !it.isHidden } as? T }

    /**
     * Both !! fail at once if the page has no view yet or the id is not in it.
     */
    private fun Fragment.find(id: Int): View = view!!.findViewById<View>(id)!!

    /**
     * id is the compound input widget and inner is the EditText inside it. Several widgets reuse
     * R.id.passwordEdit and R.id.phoneEdit, so the outer id is what tells them apart.
     */
    private fun Fragment.type(id: Int, text: String, inner: Int) = find(id).findViewById<EditText>(inner)!!.setText(text)

    private fun Fragment.click(id: Int) = find(id).performClick()

    /**
     * Answers true only once finish() has been called on the host, e.g. after a successful login
     * closes it.
     */
    private fun Activity.awaitFinished() = StubApi.awaitMain { if (isFinishing) true else null }

    /**
     * Only the latest toast is compared, so a later toast with other text hides an earlier match.
     */
    private fun awaitToast(text: String) = StubApi.awaitMain { if (ShadowToast.getTextOfLatestToast() == text) text else null }

    /**
     * Creates an account without the pages. Each call blocks until it is done, and the order
     * matters: the type 2 code must exist before logging in with it, and the password is set after
     * that login, with no old password.
     */
    private fun register(mobile: String, password: String) {
        SmsRepository().smsCode(mobile, 2, false).blockingFirst()
        accounts.loginForUser(mobile, server.smsCode(mobile, 2)).blockingFirst()
        accounts.modifyPassword(null, password, password).blockingFirst()
    }

    /** Asks for a code on the login page by one of its links and enters the code the server sent. */
    private fun codeFromLogin(activity: Activity, link: Int, mobile: String, type: Int) {
        val login = activity.await<LoginFragment>()
        login.type(R.id.phoneInput, mobile, R.id.phoneEdit)
        // The code type passed in must be the one that this link requests: 2 for R.id.register and
        // 3 for R.id.forgetPassword in these tests.
        login.click(link)
        enterCode(activity, mobile, type)
    }

    private fun enterCode(activity: Activity, mobile: String, type: Int) {
        val verify = activity.await<SmsVerifyFragment>()
        // Typing the code is the only step here. No button is pressed afterwards, and the tests
        // rely on the page acting on the entered code.
        verify.type(R.id.smsInput, server.smsCode(mobile, type), R.id.txt_pin_entry)
    }

    @Test
    fun logInWithMobileAndPassword() {
        val activity = open("/michael/app/fragment/login")
        val login = activity.await<LoginFragment>()
        // The number is typed with spaces, and the login still ends with user id 1, as the last
        // assertion shows.
        login.type(R.id.phoneInput, "138 0000 0000", R.id.phoneEdit)
        // With no password entered, the click stays on the page and shows the prompt toast awaited
        // next.
        login.click(R.id.loginBt)
        awaitToast("请输入登录密码")
        login.type(R.id.passwordInput, "123456", R.id.passwordEdit)
        // Shown, the password is still a text field.
        login.find(R.id.passwordInput).findViewById<View>(R.id.showHidden).performClick()
        // TYPE_MASK_CLASS keeps only the class bits, so variation flags such as a password
        // variation don't affect the comparison.
        assertEquals(InputType.TYPE_CLASS_TEXT, login.find(R.id.passwordInput).findViewById<EditText>(R.id.passwordEdit).inputType and InputType.TYPE_MASK_CLASS)
        login.click(R.id.loginBt)
        activity.awaitFinished()
        assertEquals("1", UserManagerment.loginUser()?.id)
    }

    @Test
    fun logInByCodeAndResendOnceTheWaitEnds() {
        val activity = open("/michael/app/fragment/login")
        val login = activity.await<LoginFragment>()
        login.type(R.id.phoneInput, "13800000000", R.id.phoneEdit)
        // codeLogin asks for a type 1 code, the same type that enterCode reads back below.
        login.click(R.id.codeLogin)
        val verify = activity.await<SmsVerifyFragment>()
        val reset = verify.find(R.id.reset)
        // The resend control stays hidden while the wait runs.
        assertEquals(View.GONE, reset.visibility)
        // Moves the TestScheduler through the whole 60 s in one step, running every task that
        // falls due in that time.
        clock.advanceTimeBy(60, TimeUnit.SECONDS)
        StubApi.awaitMain { if (reset.visibility == View.VISIBLE) true else null }
        // Resending starts the wait again, which hides the control again, as the next wait checks.
        reset.performClick()
        StubApi.awaitMain { if (reset.visibility == View.GONE) true else null }
        enterCode(activity, "13800000000", 1)
        activity.awaitFinished()
        assertEquals("1", UserManagerment.loginUser()?.id)
    }

    @Test
    fun registerToTheSuccessPage() {
        val activity = open("/michael/app/fragment/login")
        codeFromLogin(activity, R.id.register, "13555500001", 2)
        val setPassword = activity.await<SetNewPasswordFragment>()
        setPassword.type(R.id.newPasswordInput, "abcdef", R.id.passwordEdit)
        setPassword.type(R.id.newPasswordAgainInput, "abcdef", R.id.passwordEdit)
        setPassword.click(R.id.finishBt)
        activity.await<RegisterSuccessFragment>()
        // Checked through the API rather than the UI: the password typed on the page is the one
        // the server now accepts.
        assertEquals(true, accounts.login("13555500001", "abcdef").blockingFirst())
    }

    @Test
    fun forgottenPasswordRefusesAMismatchThenChangesIt() {
        // The user is created and then logged out, so the reset starts from the login page with no
        // session.
        register("13555500002", "aaaaaa")
        UserManagerment.logout().blockingFirst()
        // With backTag set to login, finishing the reset leads back to LoginFragment, which the
        // later steps rely on.
        val activity = open("/michael/app/fragment/login") { putString("backTag", "login") }
        codeFromLogin(activity, R.id.forgetPassword, "13555500002", 3)
        val setPassword = activity.await<SetNewPasswordFragment>()
        setPassword.type(R.id.newPasswordInput, "bbbbbb", R.id.passwordEdit)
        // The second entry differs on purpose, so the page refuses it with the mismatch toast.
        setPassword.type(R.id.newPasswordAgainInput, "cccccc", R.id.passwordEdit)
        setPassword.click(R.id.finishBt)
        awaitToast("两次输入的密码不一致,请重新输入")
        setPassword.type(R.id.newPasswordAgainInput, "bbbbbb", R.id.passwordEdit)
        setPassword.click(R.id.finishBt)
        // Back on the login page, which logs in with the new password.
        val login = activity.await<LoginFragment>()
        login.type(R.id.phoneInput, "13555500002", R.id.phoneEdit)
        login.type(R.id.passwordInput, "bbbbbb", R.id.passwordEdit)
        login.click(R.id.loginBt)
        activity.awaitFinished()
        // Compared by mobile, the one user value that this test chose.
        assertEquals("13555500002", UserManagerment.loginUser()?.mobile)
    }

    @Test
    fun changeTheMobileFromSettings() {
        // register() leaves this user logged in, and the settings page shows that user.
        register("13555500003", "aaaaaa")
        val settings = open("/michael/app/fragment/system/setting")
        // phoneArea starts a new host activity rather than a fragment in this one, so openStarted
        // builds that started host.
        settings.await<SettingFragment>().click(R.id.phoneArea)
        val activity = openStarted()
        val modify = activity.await<PhoneModifyFragment>()
        modify.type(R.id.phoneInput, "13555500004", R.id.phoneEdit)
        modify.click(R.id.nextBt)
        // Changing the mobile uses code type 4, sent to the new number.
        enterCode(activity, "13555500004", 4)
        activity.awaitFinished()
        // Afterwards no user is logged in, and the old password works with the new mobile.
        assertNull(UserManagerment.loginUser())
        assertEquals(true, accounts.login("13555500004", "aaaaaa").blockingFirst())
    }

    @Test
    fun logOutFromSettings() {
        register("13555500005", "aaaaaa")
        val settings = open("/michael/app/fragment/system/setting").await<SettingFragment>()
        settings.click(R.id.logout)
        // Waits until the logout button is gone, then checks that the session is gone as well.
        StubApi.awaitMain { if (settings.find(R.id.logout).visibility == View.GONE) true else null }
        assertNull(UserManagerment.loginUser())
    }

    @Test
    fun aRequestThatNeedsALoginOpensTheLoginPage() {
        // setUp logged out, so the save on this page, type 2, needs a login and starts the login
        // route instead of completing.
        val activity = open("/michael/app/fragment/password/feedback/set/new") { putInt("type", 2) }
        val setPassword = activity.await<SetNewPasswordFragment>()
        setPassword.type(R.id.newPasswordInput, "abcdef", R.id.passwordEdit)
        setPassword.type(R.id.newPasswordAgainInput, "abcdef", R.id.passwordEdit)
        setPassword.click(R.id.finishBt)
        // nextStartedActivity removes the intent it returns from the record, and the block answers
        // null until some activity has been started.
        val started = StubApi.awaitMain { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        // The router stores the route path in the intent extra named path.
        assertEquals("/michael/app/fragment/login", started.getStringExtra("path"))
        // That intent on its own is enough to rebuild the login page in a new host.
        open(started).await<LoginFragment>()
    }
}
