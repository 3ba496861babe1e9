/*
 * Turns account actions (login by password or code, code-based sign-up login, password and mobile
 * changes, profile edits, avatar upload, feedback) into Flowable streams over ApiService calls.
 * Each method first checks its string inputs and, on a blank value, returns Flowable.error with an
 * IllegalParamsException carrying a user-facing message, so no request is sent. Valid input goes
 * through withSign around an ApiService call. Methods that need the current user's id chain onto
 * UserManagerment.loginUserAsync, and login responses are passed to UserManagerment.login. The
 * class declares no fields of its own.
 */
package com.michael.healthbox.account

import android.text.TextUtils
import com.michael.healthbox.http.exception.IllegalParamsException
import com.michael.healthbox.http.services.ApiService
import com.michael.healthbox.managerments.RefreshManager
import com.michael.healthbox.managerments.UserManagerment
import com.michael.healthbox.models.db.User
import com.michael.healthbox.models.me.Feedback
import com.michael.healthbox.account.base.HealthRemoteRepository
import io.reactivex.Flowable
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * Every call is wrapped in withSign, and calls that need the current user wait for
 * loginUserAsync first.
 */
class AccountRepository : HealthRemoteRepository() {
    /**
     * 登陆
     */
    fun login(mobile: String?, password: String?): Flowable<Boolean> {
        // isNullOrEmpty rejects both null and "", so a blank field fails here and the error
        // reaches the subscriber with no request made.
        if (mobile.isNullOrEmpty()) {
            return Flowable.error(IllegalParamsException("请输入电话号码"))
        }
        if (password.isNullOrEmpty()) {
            return Flowable.error(IllegalParamsException("请输入登录密码"))
        }
        // The server's response is handed to UserManagerment.login, whose Boolean becomes the
        // stream's result; an error from either step ends the stream.
        return withSign(getServiceWithRetry(ApiService::class.java, false)
                .login(mobile, password))
                .flatMap { UserManagerment.login(it) }
    }

    /**
     * 通过验证码登陆
     */
    fun loginByCode(mobile: String?, code: String?): Flowable<Boolean> {
        if (mobile.isNullOrEmpty()) {
            return Flowable.error(IllegalParamsException("请输入电话号码"))
        }
        if (code.isNullOrEmpty()) {
            return Flowable.error(IllegalParamsException("请输入验证码"))
        }
        return withSign(getServiceWithRetry(ApiService::class.java, false)
                .loginByCode(mobile, code))
                .flatMap { UserManagerment.login(it) }
    }

    /**
     * 提交手机号与验证码，成功后登录并返回当前用户
     */
    fun loginForUser(mobile: String?, code: String?): Flowable<User> {
        if (mobile.isNullOrEmpty()) {
            return Flowable.error(IllegalParamsException("请输入电话号码"))
        }
        if (code.isNullOrEmpty()) {
            return Flowable.error(IllegalParamsException("请输入验证码"))
        }
        // Uses the register endpoint, then logs in with its response; a false from
        // UserManagerment.login becomes an IllegalStateException, so a User is emitted only after
        // a successful login.
        return withSign(getServiceWithRetry(ApiService::class.java, false)
                .register(mobile, code))
                .flatMap { UserManagerment.login(it) }
                .flatMap {
                    if (it) {
                        UserManagerment.loginUserAsync()
                    } else {
                        Flowable.error(IllegalStateException("login error"))
                    }
                }
    }

    /**
     * 提交手机号与验证码，直接返回服务端的用户，不登录
     */
    fun loginDirect(mobile: String?, code: String?): Flowable<User> {
        if (mobile.isNullOrEmpty()) {
            return Flowable.error(IllegalParamsException("请输入电话号码"))
        }
        if (code.isNullOrEmpty()) {
            return Flowable.error(IllegalParamsException("请输入验证码"))
        }
        // Calls the forgetPassword endpoint and returns its result as is; UserManagerment is not
        // called, so nothing is logged in or saved here.
        return withSign(getServiceWithRetry(ApiService::class.java, false)
                .forgetPassword(mobile, code))
    }

    fun modifyPassword(userId: String?, password: String?, passwordAgain: String?): Flowable<Any> {
        if (password.isNullOrEmpty()) {
            return Flowable.error(IllegalParamsException("请输入新密码"))
        }

        if (passwordAgain.isNullOrEmpty()) {
            return Flowable.error(IllegalParamsException("请再次输入新密码"))
        }

        // TextUtils.equals compares contents, so "abc" and "abc" pass while "abc" and "abd" fail
        // with the mismatch message; both values are already known to be non-empty.
        if (!TextUtils.equals(password, passwordAgain)) {
            return Flowable.error(IllegalParamsException("两次输入的密码不一致,请重新输入"))
        }
        // A null userId means the current user: the id comes from loginUserAsync, and it.id!!
        // throws if that user has no id.
        if (userId == null) {
            return UserManagerment.loginUserAsync().flatMap {
                withSign(getServiceWithRetry(ApiService::class.java, false)
                        .changePassword(it.id!!, password))
            }
        }
        return withSign(getServiceWithRetry(ApiService::class.java, false)
                .changePassword(userId, password))
    }

    fun modifyMobile(mobile: String?, code: String?): Flowable<Any> {
        if (mobile.isNullOrEmpty()) {
            return Flowable.error(IllegalParamsException("请输入电话号码"))
        }
        if (code.isNullOrEmpty()) {
            return Flowable.error(IllegalParamsException("请输入验证码"))
        }
        return UserManagerment.loginUserAsync().flatMap {
            withSign(getServiceWithRetry(ApiService::class.java, false)
                    .modifyMobile(it.id!!, mobile, code))
        }
    }

    /**
     * params are sent as given, with no checks, together with the current user's id.
     */
    fun modifyUserInfo(params: Map<String, Any?>): Flowable<Boolean> {
        return UserManagerment.loginUserAsync().flatMap {
            // The response is saved under the response's own id, then RefreshManager.refreshUser
            // runs before the saveUser result is passed on.
            withSign(getServiceWithRetry(ApiService::class.java, false)
                    .modifyUserInfo(it.id!!, params))
                    .flatMap { UserManagerment.saveUser(it.id!!, it) }
                    .map {
                        //通知列表更新
                        RefreshManager.refreshUser()
                        // The saveUser result is passed through unchanged; this map is there for
                        // the refresh call.
                        it
                    }
        }
    }

    /**
     * 更新用户头像
     */
    fun updateUserAvatar(userId: String, avatarPath: String): Flowable<User> {
        val file = File(avatarPath)
        // The whole file is wrapped with a form-data media type and sent as part headimg under the
        // file's own name; the user id goes as a separate member_id form part.
        val requestBody = RequestBody.create(MediaType.parse("form-data"), file)
        val part = MultipartBody.Part.createFormData("headimg", file.name, requestBody)
        return withSign(getServiceWithRetry(ApiService::class.java, false)
                .updateUserAvatar(MultipartBody.Part.createFormData("member_id", userId), part))
    }

    /**
     * 反馈
     */
    fun feedbackCommit(name: String?, content: String?): Flowable<Any> {
        // Content is checked before name, so when both are blank the content message is the one
        // reported.
        if (content.isNullOrEmpty()) {
            return Flowable.error(IllegalParamsException("请输入反馈内容"))
        }
        if (name.isNullOrEmpty()) {
            return Flowable.error(IllegalParamsException("请输入联系方式"))
        }
        return UserManagerment.loginUserAsync().flatMap {
            withSign(getServiceWithRetry(ApiService::class.java, false)
                    .feedbackCommit(name, content, it.id!!))
        }
    }

    /**
     * 反馈列表
     */
    fun feedbackList(): Flowable<List<Feedback>> {
        // The list needs the current user's id, so it waits on loginUserAsync, unlike
        // feedbackDetail.
        return UserManagerment.loginUserAsync().flatMap {
            // The feedback calls use getService instead of getServiceWithRetry.
            withSign(getService(ApiService::class.java)
                    .feedbackList(it.id!!))
        }
    }

    /**
     * 反馈详情
     */
    fun feedbackDetail(feedbackId: String): Flowable<List<Feedback>> {
        // Takes the feedback id directly, so no logged-in user is needed.
        return withSign(getService(ApiService::class.java)
                .feedbackDetail(feedbackId))
    }
}
