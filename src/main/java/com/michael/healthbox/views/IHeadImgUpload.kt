/*
 * View callback that receives the User returned after an upload.
 */
package com.michael.healthbox.views

import com.michael.healthbox.models.db.User
import com.michael.library.base.IView

interface IHeadImgUpload : IView{
    fun onUploaded(user: User)
}
