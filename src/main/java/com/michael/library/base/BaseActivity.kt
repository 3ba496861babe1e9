/*
 * Base activity that wires Iconics into view inflation, sets its layout from layoutRes(), owns a
 * loading dialog, and binds its presenters on create and unbinds them on destroy. It also keeps a
 * fragment stack in android.R.id.content. pushFragment adds or re-shows a fragment and hides the
 * ones that were visible, pop and popAll remove entries, and back presses go through this stack
 * before the activity finishes. toJump resolves an ARouter path to a fragment and pushes it with
 * options read from a Bundle. Subclasses supply layoutRes, initUI, releaseUI and, if they need it,
 * getPresenters.
 */
package com.michael.library.base

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.view.LayoutInflaterCompat
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.michael.library.R
import com.michael.library.weight.LoadingDialog
import com.mikepenz.iconics.context.IconicsContextWrapper
import com.mikepenz.iconics.context.IconicsLayoutInflater
import com.mikepenz.iconics.context.IconicsLayoutInflater2
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

/**
 * Activity基类
 */
abstract class BaseActivity : RxAppCompatActivity(), UIView, IView {

    /**
     * 页面是否销毁
     */
    private var destroyed = true

    /**
     * 加载对话框
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Wraps the base context with IconicsContextWrapper before the activity uses it.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(IconicsContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // The inflater factory must be installed before super.onCreate, because AppCompat sets its
        // own factory there and a LayoutInflater accepts only one. Iconics receives the AppCompat
        // delegate so it can pass views on to it, and API 26 and up get the Factory2 variant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LayoutInflaterCompat.setFactory2(layoutInflater, IconicsLayoutInflater2(delegate))
        } else {
            LayoutInflaterCompat.setFactory(layoutInflater, IconicsLayoutInflater(delegate))
        }

        // destroyed starts as true, so isViewDetached reports true until this point and again from
        // onDestroy on.
        super.onCreate(savedInstanceState)
        // 设置Activity的销毁状态
        destroyed = false
        // 添加默认的主页显示布局
        val layoutId = layoutRes()
        // A layoutRes() of 0 means no content view is set here. The dialog is then created and
        // presenters are bound before initUI, so initUI can rely on both.
        if (layoutId != 0)
            setContentView(layoutId)
        // 加载框初始化
        loadingDialog = LoadingDialog(this)
        // 将当前View绑定到Presenter
        setView(this)
        // UI初始化
        initUI()
    }

    /**
     * Teardown mirrors onCreate. The dialog is dismissed before its reference is dropped,
     * presenters are handed a null view, and releaseUI runs before the framework's own destroy.
     */
    override fun onDestroy() {
        // 设置Activity的销毁状态
        destroyed = true
        // 结束加载框
        hidenLoading()
        // 卸载加载框
        loadingDialog = null
        // 卸载Presenter
        setView(null)
        // UI释放
        releaseUI()
        super.onDestroy()
    }

    /**
     * 设置Presenter的View
     */
    private fun setView(view: IView?) {
        // With the default null from getPresenters nothing is bound, and every returned presenter
        // gets the same view.
        val presenters = getPresenters()
        if (presenters != null) {
            for (presenter in presenters) {
                presenter.setIView(view)
            }
        }
    }

    /**
     * Override to list the presenters that setView binds in onCreate and unbinds in onDestroy;
     * null means none.
     */
    open fun getPresenters(): Array<IPresenter<IView>>? {
        return null
    }

    override fun isViewDetached(): Boolean {
        return destroyed
    }

    /**
     * Repeated calls are ignored while the dialog is visible, and after onDestroy the dialog is
     * null so nothing happens.
     */
    override fun showLoading() {
        if (loadingDialog != null && !loadingDialog!!.isShowing) {
            loadingDialog?.show()
        }
    }

    override fun hidenLoading() {
        loadingDialog?.dismiss()
    }

    /**
     * Back presses go to onBackPressedSupport, so the fragment stack is handled before the
     * activity closes.
     */
    override fun onBackPressed() {
        onBackPressedSupport()
    }

    /**
     * 进入Fragment/退出Fragment的样式动画
     * @param fragment
     * @param backTag
     * @param animatorType
     */
    fun pushFragment(fragment: Fragment?, backTag: String?, animatorType: Int) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val allFragment = supportFragmentManager.fragments
        // Fragments visible before this push are collected first, so they can be hidden in the
        // same transaction that shows the new one.
        val showFragments = ArrayList<Fragment>()
        for (showFragment in allFragment) {
            if (showFragment != null && showFragment.isAdded && !showFragment.isHidden) {
                showFragments.add(showFragment)
            }
        }
        // Animations are set only when some fragment already exists, so the first fragment appears
        // without one. animatorType 1 selects the slide_in_right set, 2 the slide_in_bottom set,
        // and any other value, such as toJump's default 0, uses none.
        if (allFragment.size != 0) {
            if (animatorType == 1) {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out, R.anim.slide_out_in, R.anim.slide_out_left)
            } else if (animatorType == 2) {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out, R.anim.slide_out_in, R.anim.slide_out_bottom)
            }
        }
        if (fragment != null) {
            // A new fragment is added with its class name as tag and put on the back stack under
            // backTag, or under the class name when backTag is null. One that is already added is
            // only shown again and gets no new back stack entry.
            if (!fragment.isAdded) {
                // add the newly created fragment
                val fragmentName = fragment.javaClass.name
                fragmentTransaction.add(android.R.id.content, fragment, fragmentName)
                if (backTag != null) {
                    fragmentTransaction.addToBackStack(backTag)
                } else {
                    fragmentTransaction.addToBackStack(fragmentName)
                }
            } else {
                fragmentTransaction.show(fragment)
            }
        }
        for (showFragment in showFragments) {
            fragmentTransaction.hide(showFragment)
        }

        fragmentTransaction.commit()
    }

    /**
     * 移除从栈顶到栈下的一个Fragment界面
     */
    fun popAll() {
        if (supportFragmentManager == null) {
            return
        }
        // Only the top entry is popped, and only when the back stack is not empty; its fragment
        // can still keep it by handling back itself.
        if (supportFragmentManager.backStackEntryCount > 0) {
            pop(getTopFragment())
        }
    }

    /**
     * 移除栈顶的一个Fragment界面，除非该Fragment自行处理了回退
     * @param fragment
     */
    fun pop(fragment: BaseFragment?) {
        // The fragment is asked first through onBackPressed(null), and the top back stack entry is
        // popped only when it returns false or there is no fragment.
        if (fragment == null || !fragment.onBackPressed(null)) {
            supportFragmentManager.popBackStack()
            // The fragment now on top is shown again if pushFragment had hidden it.
            val topFragment = getTopFragment()
            if (topFragment != null && topFragment.isAdded && topFragment.isHidden) {
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                fragmentTransaction.show(topFragment)
                fragmentTransaction.commit()
            }
        }
    }

    /**
     * 移除指定的一个Fragment界面
     * @param tag
     */
    fun pop(tag: String?) {
        // POP_BACK_STACK_INCLUSIVE removes the entry named tag together with every entry above it;
        // a null tag does nothing.
        if (tag != null) {
            supportFragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }


    /**
     * 获取到最顶层的Fragment界面
     */
    private fun getTopFragment(): BaseFragment? {
        if (supportFragmentManager == null) {
            return null
        }
        val fragments = supportFragmentManager.fragments ?: return null
        // Scans from the end of the fragment list and returns the last BaseFragment, skipping
        // fragments of other types. For example, a list [A: BaseFragment, B: other type] yields A.
        var i = fragments.size - 1
        while (i >= 0) {
            val fragment = fragments[i]
            if (fragment is BaseFragment) {
                return fragment

            }
            i--
        }
        return null
    }

    /**
     * ARouter跳转
     * @param routerParams
     */
    fun toJump(routerParams: Bundle) {
        // The Bundle carries the route under "path", and "backTag" and "animatorType" for
        // pushFragment. A missing animatorType reads as 0, which means no animation.
        ARouter.getInstance().build(routerParams.getString("path")).navigation(this, object : NavigationCallback {
            override fun onFound(postcard: Postcard) {
                val fragment = postcard.navigation() as Fragment?
                if (fragment != null) {
                    val backTag = routerParams.getString("backTag")
                    val animatorType = routerParams.getInt("animatorType")
                    // Routing keys are removed so that the fragment's arguments hold only the
                    // caller's own values.
                    routerParams.remove("fitWindow")
                    routerParams.remove("animatorType")
                    routerParams.remove("fitWindow")
                    routerParams.remove("backTag")
                    fragment.arguments = routerParams
                    pushFragment(fragment, backTag, animatorType)
                }
            }

            // Lost, arrived and interrupted routes get no handling here.
            override fun onLost(postcard: Postcard) {
            }

            override fun onArrival(postcard: Postcard) {
            }

            override fun onInterrupt(postcard: Postcard) {
            }
        })
    }

    /**
     * Every resource lookup first resets the configuration to defaults, so a setting such as the
     * system font scale goes back to 1.0 for this activity.
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        val configuration = Configuration()
        configuration.setToDefaults()
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return resources
    }

    /**
     * 处理Fragment回退逻辑
     */
    private fun onBackPressedSupport(): Boolean {
        val flag: Boolean
        // With more than one back stack entry, the top one is popped unless its fragment handles
        // back. With one entry or none, the top fragment may handle back, and otherwise the
        // activity finishes; for example, a single pushed fragment that doesn't handle back closes
        // the activity.
        if (supportFragmentManager.backStackEntryCount > 1) {
            popAll()
            flag = true
        } else {
            val baseFragment = getTopFragment()
            if (baseFragment != null && baseFragment.onBackPressed(null)) {
                flag = true
            } else {
                finish()
                flag = false
            }
        }
        return flag
    }
}
