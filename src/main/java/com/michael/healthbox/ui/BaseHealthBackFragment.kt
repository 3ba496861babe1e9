package com.michael.healthbox.ui

import com.michael.healthbox.R
import com.michael.library.base.AppFragment

/**
 * A page whose toolbar shows its title and a back arrow that closes it.
 */
abstract class BaseHealthBackFragment : AppFragment() {

    abstract fun getTitle(): String

    override fun initUI() {
        super.initUI()
        // getTitle is called inside initUI, so a subclass must be able to answer it before its own
        // setup.
        appToolbar?.setTitle(getTitle())
        appToolbar?.setTitleColor(resources.getColor(R.color.app_titlebar_txt_color))
        appToolbar?.setLeftIcon(R.mipmap.ic_back_white)
        // Back goes through the activity, so it closes the page the same way the system back key
        // does.
        appToolbar?.setOnLeftClickListener { baseActivity().onBackPressed() }
    }
}
