/*
 * A generic single-field edit screen: the caller's arguments supply the toolbar title, input hint,
 * initial value and an integer code. Saving with non-empty text closes the screen and posts an
 * OperateEvent with that code and the text, so a listener can tell which field was edited.
 */
package com.michael.healthbox.ui.me

import com.alibaba.android.arouter.facade.annotation.Route
import com.michael.healthbox.R
import com.michael.healthbox.event.OperateEvent
import com.michael.healthbox.ui.BaseHealthBackFragment
import com.michael.library.util.ToastUtils
import kotlinx.android.synthetic.main.fragment_modify_by_input.*
import org.greenrobot.eventbus.EventBus

@Route(path = "/michael/app/fragment/user/mine/modify/by/input")
class ModifyByInputFragment : BaseHealthBackFragment() {
    override fun getTitle(): String {
        return ""
    }

    override fun layoutRes(): Int = R.layout.fragment_modify_by_input

    override fun initUI() {
        super.initUI()
        // The real title comes from the "title" argument, empty if absent, replacing the empty
        // getTitle value.
        appToolbar?.setTitle(arguments?.getString("title") ?: "")
        operateEdit?.let {
            it.hint = arguments?.getString("hint") ?: ""
        }
        operateEdit?.let {
            it.setText(arguments?.getString("value") ?: "")
        }
        appToolbar?.setRightIcon(0)
        appToolbar?.setRightBt("保存")
        appToolbar?.setOnRightClickListener{
            val value = operateEdit?.text?.toString()
            // Only null or empty text is rejected, so whitespace-only input is saved; the toast
            // names the field using the title argument.
            if(value.isNullOrEmpty()){
                ToastUtils.toast("请输入${arguments?.getString("title")}")
                return@setOnRightClickListener
            }
            // Bundle.getInt returns 0 for a missing key, so -1 only results when arguments itself
            // is null.
            val code = arguments?.getInt("code") ?: -1
            val event = OperateEvent(code,value)
            // Leaves first, then posts, so a page that the listener opens is not the one popped.
            baseActivity().onBackPressed()
            EventBus.getDefault().post(event)
        }
    }
}
