/*
 * Checks the account rules through the repositories, the presenters and the stub server. It covers
 * local checks that refuse input before any request, the need for a login, a retry after a sign
 * error, and the mapping of answer codes to exceptions. It also covers there being a single
 * logged-in user, and a sign-up by SMS code followed by setting a password. Each test starts
 * logged out, and results are waited for with a 10 s limit.
 */
package com.michael.healthbox.account

import com.google.gson.Gson
import com.michael.healthbox.StubApi
import com.michael.healthbox.application.ApiConfig
import com.michael.healthbox.http.ResponseBean
import com.michael.healthbox.http.exception.CommonHttpException
import com.michael.healthbox.http.exception.HttpExceptionUtils
import com.michael.healthbox.http.exception.IllegalParamsException
import com.michael.healthbox.http.exception.NeedLoginException
import com.michael.healthbox.http.exception.NoRouteException
import com.michael.healthbox.http.exception.SignErrorException
import com.michael.healthbox.http.exception.TokenExpiredException
import com.michael.healthbox.managerments.UserManagerment
import com.michael.healthbox.models.db.HUser
import com.michael.healthbox.models.db.User
import com.michael.healthbox.models.records.Record
import com.michael.healthbox.presenters.account.ModifyPasswordPresenter
import com.michael.healthbox.presenters.record.RecordsPresenter
import com.michael.healthbox.ui.HostPages
import com.michael.healthbox.views.IModifyPassword
import com.michael.healthbox.views.IRecords
import io.reactivex.Flowable
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AccountRulesTest {

    /**
     * One server is shared across the process, and starting it also points ApiConfig.baseUrl at
     * it.
     */
    private val server = StubApi.start()
    private val accounts = AccountRepository()

    @Before
    fun logOut() {
        UserManagerment.logout().blockingFirst()
    }

    /**
     * Passes only for an IllegalParamsException with exactly this message.
     */
    private fun assertRefused(flowable: Flowable<*>, message: String) {
        flowable.test().awaitDone(10, TimeUnit.SECONDS)
                .assertError { it is IllegalParamsException && it.message == message }
    }

    @Test
    fun emptyFieldsAndMismatchedPasswordsAreRefused() {
        assertRefused(accounts.login(null, "123456"), "请输入电话号码")
        assertRefused(accounts.login("13800000000", ""), "请输入登录密码")
        assertRefused(accounts.loginByCode("13800000000", null), "请输入验证码")
        assertRefused(accounts.modifyPassword("1", "", "123456"), "请输入新密码")
        assertRefused(accounts.modifyPassword("1", "123456", null), "请再次输入新密码")
        assertRefused(accounts.feedbackCommit("13800000000", ""), "请输入反馈内容")
        // A blank phone is refused in the same way as a null one.
        assertRefused(SmsRepository().smsCode("", 1, false), "请输入电话号码")

        // Through the presenter the message reaches the user as a toast and no success is reported.
        var modified = false
        val presenter = ModifyPasswordPresenter()
        presenter.setIView(object : StubApi.View(), IModifyPassword {
            override fun onModifySuccess() { modified = true }
        })
        // The passwords 123456 and 654321 differ, so the presenter stops with a toast.
        presenter.modifyPassword("123456", "654321", "1")
        // The toast appears through the main looper, so the test idles that looper until a toast
        // is shown.
        assertEquals("两次输入的密码不一致,请重新输入", StubApi.awaitMain { ShadowToast.getTextOfLatestToast() })
        assertTrue(!modified)
    }

    @Test
    fun requestsForTheUserNeedALogin() {
        // These requests fail before any request is sent, because records and feedback for a user
        // need a login.
        RecordRepository().records(null, false).test().awaitDone(10, TimeUnit.SECONDS)
                .assertError(NeedLoginException::class.java)
        accounts.feedbackList().test().awaitDone(10, TimeUnit.SECONDS)
                .assertError(NeedLoginException::class.java)
        // Through a presenter, the login page opens (the router as the app's start-up sets it up).
        HostPages.start()
        RecordsPresenter().apply { setIView(object : StubApi.View(), IRecords { override fun onRecords(records: List<Record>) {} }) }.records()
        // The login page is opened through the host activity, with the fragment route in its
        // "path" extra.
        val page = StubApi.awaitMain { shadowOf(HostPages.app).nextStartedActivity }
        assertEquals("/michael/app/fragment/login", page.extras!!.getString("path"))
    }

    @Test
    fun aSignErrorMakesANewSignAndTheRequestSucceeds() {
        ApiConfig.sign = "stale"
        // A zero time puts the last refresh long in the past, so the refused sign may be renewed.
        ApiConfig.signChangedTime = 0L
        assertEquals(true, SmsRepository().smsCode("13912340000", 2, false).blockingFirst())
        assertNotEquals("stale", ApiConfig.sign)
        // A sign refused within 30 s of the last refresh is not made again: the request fails.
        ApiConfig.sign = "refused"
        SmsRepository().smsCode("13912340000", 2, false).test().awaitDone(10, TimeUnit.SECONDS)
                .assertError { it is IllegalStateException && it.message == "sign again" }
        ApiConfig.sign = null
        // Through the proxied service (ProxyHandler) as well.
        assertEquals(true, accounts.login("13800000000", "123456").blockingFirst())
        // The stub server's account for this number has id "1".
        assertEquals("1", UserManagerment.loginUser()?.id)
    }

    @Test
    fun answerCodesMapToExceptions() {
        // Only the code decides the exception; the message and data are fixed.
        fun map(code: Int?) = HttpExceptionUtils.responseException(ResponseBean(code, "m", null), Gson())
        assertTrue(map(401) is TokenExpiredException)
        assertTrue(map(403) is SignErrorException)
        assertTrue(map(404) is NoRouteException)
        assertTrue(map(500) is CommonHttpException)
        // A missing code is treated as a general error.
        assertTrue(map(null) is CommonHttpException)
        // A refused request comes back as the server's message.
        accounts.login("13800000000", "wrong").test().awaitDone(10, TimeUnit.SECONDS)
                .assertError { it is CommonHttpException && it.message == "手机号或密码错误" }
    }

    @Test
    fun loginLeavesExactlyOneUserLoggedIn() {
        UserManagerment.login(User(id = "a", name = "A")).blockingFirst()
        UserManagerment.login(User(id = "b", name = "B")).blockingFirst()
        // Logging in again as "a" must clear "b" and update a's name.
        UserManagerment.login(User(id = "a", name = "A2")).blockingFirst()
        val loggedIn = Realm.getDefaultInstance().where(HUser::class.java).equalTo("isLogin", true).findAll()
        assertEquals(listOf("a"), loggedIn.map { it.id })
        assertEquals("A2", UserManagerment.loginUser()?.name)
    }

    @Test
    fun registerWithAnSmsCodeThenSetThePassword() {
        val mobile = "13700000000"
        SmsRepository().smsCode(mobile, 2, false).blockingFirst()
        // Reads the code the server issued, as the user would read it from the SMS.
        val code = server.smsCode(mobile, 2)
        assertEquals(mobile, accounts.loginForUser(mobile, code).blockingFirst().mobile)
        // No old password is given, since the account was just signed up by code.
        accounts.modifyPassword(null, "abcdef", "abcdef").blockingFirst()
        UserManagerment.logout().blockingFirst()
        // The new password now works for a normal login.
        assertEquals(true, accounts.login(mobile, "abcdef").blockingFirst())
        assertEquals(mobile, UserManagerment.loginUser()?.mobile)
    }
}
