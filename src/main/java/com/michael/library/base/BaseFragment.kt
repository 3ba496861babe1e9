/*
 * Provides a base fragment that inflates its layout once, reuses it until the view is destroyed,
 * and ties its presenters, its optional EventBus registration and a loading dialog to that view.
 * onAttach clears the destroyed flag. onViewCreated registers the bus, hands this fragment to
 * every presenter, runs initUI and then creates the dialog. onDestroyView undoes these steps in
 * reverse, and onDetach sets the flag again. isViewDetached reports that flag, so presenters treat
 * the fragment as gone before attach and after detach.
 */
package com.michael.library.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import com.michael.library.weight.LoadingDialog
import com.trello.rxlifecycle2.components.support.RxFragment
import org.greenrobot.eventbus.EventBus

abstract class BaseFragment : RxFragment(), UIView, IView, IBackPressListener {
    protected var mView: View? = null
    /**
     * Starts true, is false only between onAttach and onDetach, and is the value isViewDetached
     * returns.
     */
    var isDestory = true
    private var loadingDialog: LoadingDialog? = null


    override fun onAttach(context: Context?) {
        super.onAttach(context)
        isDestory = false

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cached view is cleared in onDestroyView, so a recreated view is inflated afresh and
        // not reused.
        if (mView == null) {
            mView = inflater.inflate(layoutRes(), container, false)
        }
        return mView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The isRegistered check keeps a repeated onViewCreated from registering twice.
        if (isRegisterBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        super.onViewCreated(view, savedInstanceState)
        setView(this)
        initUI()
        // Created after initUI, so a showLoading call made inside initUI does nothing while
        // loadingDialog is still null.
        loadingDialog = LoadingDialog(context!!);
    }

    override fun onDetach() {
        isDestory = true
        super.onDetach()
    }

    override fun onDestroyView() {
        if (isRegisterBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Presenters are detached before releaseUI, which also removes them as lifecycle observers
        // of this fragment.
        setView(null)
        releaseUI()
        hidenLoading()
        loadingDialog=null
        mView = null
        super.onDestroyView()
    }


    override fun isViewDetached(): Boolean {
        return isDestory
    }


    /**
     * Passes the same value to each presenter from getPresenters, and does nothing when it returns
     * null.
     */
    private fun setView(iView: IView?) {
        getPresenters()?.let {
            it.forEach {
                it.setIView(iView)
            }
        }
    }
    
    /**
     * Override to return the presenters whose view should follow this fragment's view lifecycle.
     */
    open fun getPresenters(): Array<IPresenter<IView>>? {
        return null
    }


    /**
     * 是否注册订阅
     * 原理：EventBus
     */
    protected open fun isRegisterBus(): Boolean {
        return false
    }

    override fun onBackPressed(any: Any?): Boolean {
        return false
    }


    override fun showLoading() {
        // Shows only when the dialog exists and is not already visible.
        if (null != loadingDialog && !loadingDialog!!.isShowing) {
            loadingDialog?.show();
        }

    }

    override fun hidenLoading() {
        loadingDialog?.dismiss()

    }


    fun finishActivity() {
        (context as Activity).finish()
    }

    /**
     * 获取activity,可以调动主activity方式
     */
    fun baseActivity(): BaseActivity {
        // Only valid when hosted by a BaseActivity; any other host makes the cast throw.
        return context as BaseActivity
    }

    fun hidenKeyboard() {
        // Does nothing when detached or the service is missing, and hides input using the host
        // window's token.
        val inputMethodManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?

        if (inputMethodManager != null && inputMethodManager.isActive) {
            inputMethodManager.hideSoftInputFromWindow(
                    (context as Activity).window.decorView.applicationWindowToken, 0)
        }
    }
}
