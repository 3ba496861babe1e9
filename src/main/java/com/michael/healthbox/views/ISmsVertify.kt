/*
 * View callback receiving the type and an optional User, null by default.
 */
package com.michael.healthbox.views

import com.michael.healthbox.models.db.User
import com.michael.library.base.IView

interface ISmsVertify : IView{

    fun onVertify(type: Int, user: User? = null)
}
