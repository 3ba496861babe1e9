/*
 * View contract extending IView with one no-argument success callback.
 */
package com.michael.healthbox.views

import com.michael.library.base.IView

/**
 * 用户修改密码的接口
 */
interface IModifyPassword : IView {

    fun onModifySuccess()
}
