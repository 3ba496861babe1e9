/*
 * Uploads an avatar image path for a user and hands the updated User to the view. With no userId,
 * it first loads the logged-in user asynchronously and uploads for that user's id. If that user is
 * not available, it fails with NeedLoginException. With a userId, it uploads directly for that id.
 */
package com.michael.healthbox.presenters.account

import com.michael.healthbox.account.AccountRepository
import com.michael.healthbox.views.IHeadImgUpload
import com.michael.healthbox.http.observer.HttpDisposableSubscriber
import com.michael.healthbox.http.exception.NeedLoginException
import com.michael.healthbox.managerments.UserManagerment
import com.michael.healthbox.models.db.User
import com.michael.library.base.BasePresenter
import io.reactivex.Flowable
import io.reactivex.functions.Function

/**
 *
 *
 * 上传头像控制器.
 */
class UploadHeadImgPresenter : BasePresenter<IHeadImgUpload>() {
    private val accountRepository = AccountRepository()

    fun uploadHeadImg(avatarPath:String,userId:String? = null){
        val flowable = if(userId == null){
            UserManagerment.loginUserAsync().flatMap(Function<User, Flowable<User>> { toUploadFlow(it, avatarPath) })
        }else{
            accountRepository.updateUserAvatar(userId,avatarPath)
        }
        wrapFlowable(flowable).subscribe(object : HttpDisposableSubscriber<User>(view){
            override fun onFailed(e: Throwable?) {

            }

            override fun onSuccess(it: User) {
                view?.onUploaded(it)
            }

        })
    }

    private fun toUploadFlow(user:User, avatarPath:String): Flowable<User>{
        // Only an available user gets an upload; otherwise the chain ends as an error with
        // NeedLoginException instead of calling the repository.
        return if(user.isAvailable()){
            accountRepository.updateUserAvatar(user.id!!,avatarPath)
        }else{
            Flowable.error(NeedLoginException())
        }
    }
}
