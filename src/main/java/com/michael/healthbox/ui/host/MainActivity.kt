package com.michael.healthbox.ui.host

import android.support.v4.app.Fragment
import com.michael.healthbox.R
import com.michael.healthbox.ui.home.fragments.HomeFragment
import com.michael.healthbox.ui.home.fragments.HomeHealthBoxFragment
import com.michael.healthbox.ui.home.fragments.HomeHealthVerbFragment
import com.michael.healthbox.ui.home.fragments.HomeMeFragment
import com.michael.library.base.BaseActivity
import kotlinx.android.synthetic.main.activity_main.*

/**
 * The launcher: four tabs, home, health box, warning reports and me.
 */
class MainActivity : BaseActivity() {

    // The order must match the tab views: child i of tabs shows pages[i].
    private val pages: Array<Fragment> = arrayOf(HomeFragment(), HomeHealthBoxFragment(), HomeHealthVerbFragment(), HomeMeFragment())

    override fun layoutRes() = R.layout.activity_main

    override fun initUI() {
        for (i in pages.indices) {
            // Each pass of the loop captures its own i, so each tab opens its own page.
            tabs.getChildAt(i).setOnClickListener { showTab(i) }
        }
        // The first tab is shown at start.
        showTab(0)
    }

    /**
     * A tab that is not shown is detached, so it has no view and no bus registration (only the shown
     * tab answers events); it loads again when shown.
     */
    fun showTab(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        pages.forEachIndexed { i, page ->
            tabs.getChildAt(i).isSelected = i == index
            if (i == index) {
                // A detached page is reattached and a page never added is added. The page already
                // shown is left alone.
                if (page.isDetached) transaction.attach(page) else if (!page.isAdded) transaction.add(R.id.tabContent, page)
            } else if (page.isAdded) {
                transaction.detach(page)
            }
        }
        // commit runs the change later, not at once, and throws if called after the state is
        // saved.
        transaction.commit()
    }

    override fun releaseUI() {
    }
}
