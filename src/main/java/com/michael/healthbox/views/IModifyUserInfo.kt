/*
 * View callback invoked with no data once user info is modified.
 */
package com.michael.healthbox.views

import com.michael.library.base.IView

interface IModifyUserInfo : IView {

    fun onUserInfoModified()
}
