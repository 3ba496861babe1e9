/*
 * Shows a searchable, sortable list of collectors and lets the user bind a new collector code to a
 * chosen subject. The search box and the two sort buttons set keyword and isDesc, then loadDatas
 * asks collectorPresenter for data, and onCollectors swaps the rows into listData and refreshes
 * the adapter. Binding is a two-step event chain: the add button opens an input screen tagged 19,
 * whose result stores inputCode and opens a subject chooser tagged 21. The subject result then
 * shows BindSureDialog, and confirming it calls bindCollectorPresenter. Event 19 must come before
 * 21, or no dialog appears.
 */
package com.michael.healthbox.ui.me.collector

import com.alibaba.android.arouter.facade.annotation.Route
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.michael.healthbox.R
import com.michael.healthbox.dialogs.BindSureDialog
import com.michael.healthbox.event.OperateEvent
import com.michael.healthbox.models.collector.Collector
import com.michael.healthbox.models.inspects.Inspect
import com.michael.healthbox.presenters.collector.BindCollectorPresenetr
import com.michael.healthbox.presenters.collector.CollectorsPresenter
import com.michael.healthbox.ui.BaseHealthBackFragment
import com.michael.healthbox.ui.me.collector.adapter.CollectorAdapter
import com.michael.healthbox.views.IBindCollector
import com.michael.healthbox.views.ICollectors
import com.michael.library.base.IPresenter
import com.michael.library.base.IView
import com.galbevel.router.JumpBuilder
import com.galbevel.router.RouterParamsBuilder
import kotlinx.android.synthetic.main.fragment_collector.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// 采集设备
@Route(path = "/michael/app/fragment/collector/list")
class CollectorFragment : BaseHealthBackFragment(), ICollectors, IBindCollector {

    private val collectorPresenter: CollectorsPresenter = CollectorsPresenter()
    private val bindCollectorPresenter = BindCollectorPresenetr()

    /**
     * Hands both presenters back through this array, so a presenter added as a field must also be
     * listed here.
     */
    override fun getPresenters(): Array<IPresenter<IView>> {
        return arrayOf(
            collectorPresenter as IPresenter<IView>,
            bindCollectorPresenter as IPresenter<IView>
        )
    }

    /**
     * False means ascending, which matches upSort being preselected in initUI.
     */
    private var isDesc = false
    private val listData = mutableListOf<Collector>()
    private var adapter: CollectorAdapter? = null

    override fun getTitle(): String = "采集器"

    /**
     * Null means no filter; blank input is stored as null so a cleared box and no search send the
     * same query.
     */
    private var keyword: String? = null

    override fun initUI() {
        super.initUI()
        search_edit?.setOnEditorActionListener { textView: TextView?, actionId: Int, keyEvent: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // toString runs through a safe call and can yield null, and isNullOrEmpty maps
                // both null and "" to null.
                keyword = search_edit?.text?.toString().let {
                    if (it.isNullOrEmpty()) {
                        null
                    } else {
                        it
                    }
                }
                loadDatas()
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            false
        }
        upSort?.isSelected = true
        upSort?.setOnClickListener {
            isDesc = false
            upSort?.isSelected = true
            downSort?.isSelected = false
            loadDatas()
        }
        downSort?.setOnClickListener {
            downSort?.isSelected = true
            upSort?.isSelected = false
            isDesc = true
            loadDatas()
        }
        search_edit
            ?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    // Clearing the field drops the keyword and reloads with the current sort
                    // direction.
                    if (editable == null || editable.isEmpty()) {
                        keyword = null
                        loadDatas()
                    }
                }

                override fun beforeTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                }

                override fun onTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                }

            })
        // The adapter keeps the same listData instance that onCollectors later fills in place;
        // context!! throws if the fragment is detached.
        adapter = CollectorAdapter(
            context!!,
            listData
        )
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recycler?.layoutManager = linearLayoutManager
        recycler?.adapter = adapter
        // Code 19 tags the entered text so onChoiceSubject can tell it apart from the subject
        // choice.
        addCollector.setOnClickListener {
            JumpBuilder(RouterParamsBuilder("/michael/app/fragment/user/mine/modify/by/input").build()).navigation(context) {
                it.withString("title", "采集器")
                it.withString("hint", "请输入采集器编号")
                it.withInt("code", 19)
            }
        }
    }

    override fun layoutRes(): Int {
        return R.layout.fragment_collector
    }

    override fun isRegisterBus(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so the list refreshes after returning from the input or chooser
        // screens.
        loadDatas()
    }

    /**
     * Dismisses a dialog that is still open before the view goes away, then drops the reference.
     */
    override fun releaseUI() {
        super.releaseUI()
        if (bindSureDialog?.isShowing == true) {
            bindSureDialog?.dismiss()
        }
        bindSureDialog = null
    }

    private fun loadDatas() {
        collectorPresenter.collectors(keyword, isDesc)
    }

    /**
     * Clearing and refilling keeps the list reference the adapter holds; notifyDataSetChanged then
     * redraws every row.
     */
    override fun onCollectors(collectors: List<Collector>) {
        listData.clear()
        listData.addAll(collectors)
        adapter?.notifyDataSetChanged()
    }

    override fun onBindCollector() {

    }

    /**
     * A failed bind drops the keyword and reloads the list with the current sort direction.
     */
    override fun onBindFailed() {
        keyword = null
        loadDatas()
    }

    /**
     * Runs on the main thread because it navigates and shows a dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChoiceSubject(operate: OperateEvent) {
        when (operate.code) {
            // collector code entered
            19 -> {
                operate.data?.let {
                    // Casts to String, so any other payload under code 19 throws
                    // ClassCastException.
                    inputCode = it as String
                }
                // Opens the subject list in choice mode; its pick comes back as code 21.
                JumpBuilder(RouterParamsBuilder("/michael/app/fragment/subject/list").build()).navigation(context) {
                    it.withBoolean("isChoice", true)
                    it.withInt("code", 21)
                }
            }
            // subject chosen
            21 -> {
                (operate.data as Inspect).let {
                    // Without an earlier code-19 result, a chosen subject is ignored.
                    if (inputCode != null) {
                        bindSureDialog = BindSureDialog(
                            context!!, inputCode!!, it.name!!
                        )
                        bindSureDialog?.setBindSureListener(object : BindSureDialog.BindSureListener {
                            override fun onSure() {
                                // inputCode is read when the user confirms, not when the dialog
                                // was built.
                                bindCollectorPresenter.bindCollector(it.id!!, inputCode!!)
                            }
                        })
                        bindSureDialog?.show()
                    }
                }
            }
        }
    }

    /**
     * Shared between the code-19 and code-21 branches, which carries the entered code over to the
     * bind step.
     */
    private var inputCode: String? = null
    private var bindSureDialog: BindSureDialog? = null
}
