/*
 * Requests an SMS code for a mobile number and returns errors as Flowable.error rather than
 * throwing. An empty or null number is rejected, as is a password-change request whose number
 * differs from the logged-in user's. The request is wrapped in withSign, so a sign error triggers
 * a sign refresh and retry.
 */
package com.michael.healthbox.account

import com.michael.healthbox.account.base.HealthRemoteRepository
import com.michael.healthbox.http.exception.IllegalParamsException
import com.michael.healthbox.http.services.SmsService
import com.michael.healthbox.managerments.UserManagerment
import io.reactivex.Flowable

class SmsRepository : HealthRemoteRepository() {

    private val smsService: SmsService = getService(SmsService::class.java, false)

    fun smsCode(mobile: String?, type: Int, isModifyPass: Boolean): Flowable<Any> {
        if (mobile.isNullOrEmpty()) {
            return Flowable.error(IllegalParamsException("请输入电话号码"))
        }

        if (isModifyPass) {
            val user = UserManagerment.loginUser()
            // With no logged-in user the mismatch check is skipped and the code is sent.
            if (user != null && mobile != user.mobile) {
                return Flowable.error(IllegalParamsException("您输入的手机号与您当前帐户使用的不一致，请重新输入"))
            }
        }

        return withSign(smsService.sms(mobile, type))
    }
}
