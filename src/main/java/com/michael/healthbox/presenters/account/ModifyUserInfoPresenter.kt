/*
 * Builds a partial user-info update from a User and sends it through AccountRepository. Only
 * fields that are non-null on the given User go into the request map, so null fields are left out
 * rather than sent as null. On success the view is notified, and failures are ignored.
 */
package com.michael.healthbox.presenters.account

import com.michael.healthbox.account.AccountRepository
import com.michael.healthbox.views.IModifyUserInfo
import com.michael.healthbox.http.observer.HttpDisposableSubscriber
import com.michael.healthbox.models.db.User
import com.michael.library.base.BasePresenter

class ModifyUserInfoPresenter:BasePresenter<IModifyUserInfo>(){
    private val accountRepository = AccountRepository()

    fun modifyUserInfo(operateUser:User) {
        // Keys are the request field names; an all-null User gives an empty map, which is still
        // sent.
        val userInfoMap = mutableMapOf<String,Any>()
        if(operateUser.name != null){
            userInfoMap["name"] = operateUser.name as Any
        }
        if(operateUser.sex != null){
            userInfoMap["sex"] = operateUser.sex as Any
        }
        if(operateUser.birthday != null){
            userInfoMap["birthday"] = operateUser.birthday as Any
        }
        if(operateUser.surname != null){
            userInfoMap["surname"] = operateUser.surname as Any
        }
        if(operateUser.nation != null){
            userInfoMap["nation"] = operateUser.nation as Any
        }
        if(operateUser.place != null){
            userInfoMap["place"] = operateUser.place as Any
        }

        wrapFlowable(accountRepository.modifyUserInfo(userInfoMap)).subscribe(object : HttpDisposableSubscriber<Any>(view){
            override fun onFailed(e: Throwable?) {

            }

            override fun onSuccess(it: Any) {
                // The result is cast to Boolean, but its value does not change what the view is
                // told.
                handleModified(it as Boolean)
            }

            private fun handleModified(it:Boolean){
                view?.onUserInfoModified()
            }
        })
    }


}
