/*
 * A screen registered under a router path that shows the contact-us layout with the title 联系我们;
 * initUI adds nothing beyond the base class setup.
 */
package com.michael.healthbox.ui.me

import com.alibaba.android.arouter.facade.annotation.Route
import com.michael.healthbox.R
import com.michael.healthbox.ui.BaseHealthBackFragment

@Route(path = "/michael/app/fragment/system/contact/us")
class ContactUsFragment : BaseHealthBackFragment() {
    override fun getTitle(): String {
        return "联系我们"
    }

    override fun layoutRes(): Int = R.layout.fragment_contact_us

    override fun initUI() {
        super.initUI()
    }
}
