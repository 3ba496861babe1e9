package com.michael.healthbox.ui.me

import com.michael.healthbox.R
import com.michael.healthbox.ui.BaseHealthBackFragment

/**
 * Screen whose content comes entirely from its layout; initUI only defers to the base fragment.
 */
class ContactUsFragment : BaseHealthBackFragment() {
    override fun getTitle(): String {
        return "联系我们"
    }

    override fun layoutRes(): Int = R.layout.fragment_contact_us

    override fun initUI() {
        super.initUI()
    }
}
