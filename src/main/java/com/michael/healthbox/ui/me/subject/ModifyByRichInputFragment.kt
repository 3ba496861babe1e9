/*
 * Shows one editable text field with a toolbar save button. The title, hint and starting text come
 * from the argument keys title, hint and value, and a missing key gives an empty string. On save,
 * a non-empty entry closes the screen and is posted on the default EventBus as an OperateEvent
 * carrying the caller's code.
 */
package com.michael.healthbox.ui.me.subject

import com.alibaba.android.arouter.facade.annotation.Route
import android.widget.EditText
import com.michael.healthbox.R
import com.michael.healthbox.event.OperateEvent
import com.michael.healthbox.ui.BaseHealthBackFragment
import com.michael.library.util.ToastUtils
import org.greenrobot.eventbus.EventBus

@Route(path = "/michael/app/fragment/subject/modify/by/rich/input")
class ModifyByRichInputFragment : BaseHealthBackFragment() {


    override fun getTitle(): String {
        return arguments?.getString("title") ?: ""
    }

    override fun layoutRes(): Int {
        return R.layout.fragment_modify_by_rich_edit
    }

    override fun initUI() {
        super.initUI()
        appToolbar?.setRightIcon(0)
        appToolbar?.setRightBt("保存")
        appToolbar?.setOnRightClickListener {
            // getInt returns 0 for a missing key, so code is null only when the fragment has no
            // arguments at all.
            val code = arguments?.getInt("code")
            if (code != null) {
                val value = view?.findViewById<EditText>(R.id.operateEdit)?.text?.toString()
                if (value.isNullOrEmpty()) {
                    ToastUtils.toast("请输入" + arguments?.getString("title"))
                } else {
                    // The screen is closed first, and the event with the code and entered text is
                    // posted afterwards.
                    baseActivity().onBackPressed()
                    EventBus.getDefault().post(OperateEvent(code, value))
                }
            }
        }

        view?.findViewById<EditText>(R.id.operateEdit)?.hint =
            arguments?.getString("hint") ?: ""

        view?.findViewById<EditText>(R.id.operateEdit)?.setText(arguments?.getString("value") ?: "")
    }
}
