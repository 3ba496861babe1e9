/*
 * Edits a working Inspect on one screen. initUI loads it and showInspect writes every field into
 * its row. A tap on a row routes to an input screen with the row's label, its current value and
 * its code. The answer comes back through EventBus to onOperate, which writes it into the Inspect
 * and redraws. Save checks the name and hands the Inspect to the presenter to add or edit it, and
 * the presenter's success callback posts a subjects refresh and leaves the screen.
 */
package com.michael.healthbox.ui.me.subject

import android.support.v7.app.AlertDialog
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.galbevel.router.RouterParamsBuilder
import com.michael.healthbox.R
import com.michael.healthbox.event.OperateEvent
import com.michael.healthbox.event.RefreshEvent
import com.michael.healthbox.event.RefreshType
import com.michael.healthbox.models.inspects.Inspect
import com.michael.healthbox.presenters.subject.SubjectDetailPresenter
import com.michael.healthbox.ui.BaseHealthBackFragment
import com.michael.healthbox.views.IInspectDetail
import com.michael.library.base.IPresenter
import com.michael.library.base.IView
import com.michael.library.util.ToastUtils
import kotlinx.android.synthetic.main.fragment_subject_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Shows a subject ("subject") or a new one ("isCreate"); each row is edited on the input screens,
 * whose answers come back as OperateEvents with the row's code (30 + its index in areas()).
 */
@Route(path = "/michael/app/fragment/subject/detail")
class SubjectDetailFragment : BaseHealthBackFragment(), IInspectDetail {

    private val subjectDetailPresenter = SubjectDetailPresenter()
    /**
     * initUI replaces this with a copy of the "subject" argument, so edits do not change the
     * caller's object. For a new subject it stays blank.
     */
    private var inspect = Inspect()
    /**
     * Indexed by inspect.sex: 0 is 女 and 1 is 男.
     */
    private val sexes = arrayOf("女", "男")
    // Text fields in code order; indexes 6 to 9 are long texts, 10 and 11 are height and weight.
    private val fields = listOf(Inspect::name, Inspect::birthday, Inspect::nation, Inspect::place, Inspect::guardian,
        Inspect::guardian_mobile, Inspect::hereditary, Inspect::disease, Inspect::house, Inspect::reaction)

    override fun getPresenters(): Array<IPresenter<IView>>? {
        return arrayOf(subjectDetailPresenter) as Array<IPresenter<IView>>
    }

    override fun getTitle() = if (arguments?.getBoolean("isCreate") == true) "添加受检者" else "受检者信息"

    override fun layoutRes() = R.layout.fragment_subject_detail

    /**
     * onOperate only receives OperateEvents while the fragment is on the event bus, and this flag
     * asks the base class for that.
     */
    override fun isRegisterBus() = true

    /**
     * The order matters: indexes 0 to 9 must line up with fields, and indexes 10 and 11 become
     * codes 40 and 41 in onOperate.
     */
    private fun areas() = listOf(nameArea, birthdayArea, nationArea, placeArea, guardianArea, guardianMobileArea,
        hereditaryArea, diseaseArea, houseArea, reactionArea, heightArea, weightArea)

    override fun initUI() {
        super.initUI()
        (arguments?.getSerializable("subject") as Inspect?)?.let { inspect = it.copy() }
        appToolbar?.setRightIcon(0)
        appToolbar?.setRightBt("保存")
        appToolbar?.setOnRightClickListener {
            when {
                // An empty name stops the save with a toast, and no request is made.
                inspect.name.isNullOrEmpty() -> ToastUtils.toast("请输入姓名")
                arguments?.getBoolean("isCreate") == true -> subjectDetailPresenter.addInspect(inspect)
                else -> subjectDetailPresenter.editInspect(inspect)
            }
        }
        areas().forEachIndexed { index, area ->
            area.setOnClickListener {
                // Rows 6 to 9 (hereditary, disease, house, reaction) open the rich input screen.
                val path = if (index in 6..9) "/michael/app/fragment/subject/modify/by/rich/input"
                else "/michael/app/fragment/user/mine/modify/by/input"
                val bundle = RouterParamsBuilder(path).build().toBundle()
                bundle.putString("title", area.findViewById<TextView>(R.id.leftView)?.text?.toString())
                bundle.putString("value", area.getRightValue())
                // For example, the height row has index 10, so it sends code 40, which onOperate
                // parses into a Float height.
                bundle.putInt("code", 30 + index)
                baseActivity().toJump(bundle)
            }
        }
        sexArea.setOnClickListener {
            // The chosen item's index is stored directly as the sex value.
            AlertDialog.Builder(context!!).setItems(sexes) { _, which ->
                inspect.sex = which
                showInspect()
            }.show()
        }
        showInspect()
    }

    private fun showInspect() {
        areas().forEachIndexed { index, area ->
            area.setRight(when (index) {
                10 -> inspect.height?.toString()
                11 -> inspect.weight?.toString()
                else -> fields[index].get(inspect)
            } ?: "")
        }
        // A null sex becomes -1, and getOrNull gives null for any index outside the array, so both
        // show as empty.
        sexArea.setRight(sexes.getOrNull(inspect.sex ?: -1) ?: "")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOperate(operate: OperateEvent) {
        // Events whose data is not a String are ignored.
        val value = operate.data as? String ?: return
        // For example, code 33 writes fields[3], the place.
        when (operate.code) {
            in 30..39 -> fields[operate.code - 30].set(inspect, value)
            // Text that is not a number sets the height to null, and the row then shows empty.
            40 -> inspect.height = value.toFloatOrNull()
            41 -> inspect.weight = value.toFloatOrNull()
            else -> return
        }
        showInspect()
    }

    /**
     * Posts a SUBJECTS refresh for the screens that list subjects, then goes back.
     */
    override fun onEditInspect(inspects: Inspect) {
        val event = RefreshEvent()
        event.setType(RefreshType.SUBJECTS)
        EventBus.getDefault().post(event)
        baseActivity().onBackPressed()
    }

    /**
     * On failure the screen stays open and the edits are kept.
     */
    override fun onEditFailed() {
    }
}
