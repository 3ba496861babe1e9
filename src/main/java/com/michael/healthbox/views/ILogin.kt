/*
 * View callback with a single no-argument method for a passed login.
 */
package com.michael.healthbox.views

import com.michael.library.base.IView

interface ILogin : IView{
    fun loginThrough()
}
