/*
 * View callback receiving the list of HomePage entries to show.
 */
package com.michael.healthbox.views

import com.michael.healthbox.models.home.ui.HomePage
import com.michael.library.base.IView

interface IHomeView : IView{
    fun onHomePages(homePages: List<HomePage>)
}
