/*
 * Shows a vertical list of HealthBox items loaded through HealthPresenter and lets the user bind a
 * collector to a subject. When the adapter raises a scan request, the fragment asks for camera and
 * vibrate permissions, then opens a bottom sheet offering manual code entry or QR scanning through
 * router navigation. Results come back as OperateEvent bus events on the main thread. Code 11
 * stores the collector code and opens the subject list in choice mode, and code 10 carries the
 * chosen Inspect and asks for confirmation before BindCollectorPresenetr binds. Bind success shows
 * a toast, and bind failure dismisses and drops the dialog.
 */
package com.michael.healthbox.ui.home.fragments

import android.Manifest
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.michael.healthbox.R
import com.michael.healthbox.dialogs.BindSureDialog
import com.michael.healthbox.event.OperateEvent
import com.michael.healthbox.models.home.ui.HealthBox
import com.michael.healthbox.models.inspects.Inspect
import com.michael.healthbox.presenters.collector.BindCollectorPresenetr
import com.michael.healthbox.presenters.health.HealthPresenter
import com.michael.healthbox.ui.home.adapters.HomeHealthBoxAdapter
import com.michael.healthbox.views.IBindCollector
import com.michael.healthbox.views.IHealth
import com.michael.library.base.BaseFragment
import com.michael.library.base.IPresenter
import com.michael.library.base.IView
import com.michael.library.util.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.galbevel.router.JumpBuilder
import com.galbevel.router.RouterParamsBuilder
import me.shaohui.bottomdialog.BaseBottomDialog
import me.shaohui.bottomdialog.BottomDialog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeHealthBoxFragment : BaseFragment(), IBindCollector, IHealth {

    private var bindSureDialog: BindSureDialog? = null
    private var rxPermission: RxPermissions? = null
    private var adapter: HomeHealthBoxAdapter? = null
    /**
     * Collector code from the last code-11 event; it stays set until replaced, so every later
     * code-10 event reuses it.
     */
    private var inputCode: String? = null

    /**
     * The same list instance is handed to the adapter and refilled in place by onHealth and
     * onResume.
     */
    private val listData: MutableList<HealthBox> = mutableListOf()

    private val healthPresenter = HealthPresenter()
    private val bindCollectorPresenter = BindCollectorPresenetr()

    /**
     * Returns both presenters to BaseFragment; the cast widens the array to the declared element
     * type.
     */
    override fun getPresenters(): Array<IPresenter<IView>>? {
        return arrayOf(healthPresenter, bindCollectorPresenter) as Array<IPresenter<IView>>
    }

    override fun initUI() {
        rxPermission = RxPermissions(baseActivity())
        // context!! requires the fragment to be attached when initUI runs.
        adapter = HomeHealthBoxAdapter(context!!, listData, this)
        adapter?.setOnScanRequestListener(object : HomeHealthBoxAdapter.OnScanRequestListener {
            override fun onScanRequest() {
                // showScan runs only if both permissions are granted; a denial does nothing.
                rxPermission?.request(Manifest.permission.CAMERA, Manifest.permission.VIBRATE)?.subscribe { granted ->
                    if (granted) showScan()
                }
            }
        })

        view?.findViewById<RecyclerView>(R.id.recycler)?.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        view?.findViewById<RecyclerView>(R.id.recycler)?.adapter = adapter

        // Loading starts after the adapter is built and attached, so the adapter is ready when
        // onHealth delivers data.
        healthPresenter.loadHealthes()
    }

    /**
     * Dismisses only if showing, then clears the reference so a later code-10 event builds a fresh
     * dialog.
     */
    override fun onBindFailed() {
        if (bindSureDialog?.isShowing == true) bindSureDialog?.dismiss()
        bindSureDialog = null
    }

    override fun onResume() {
        super.onResume()
        // 先清空再重新填充，让适配器整体刷新
        val tempList: MutableList<HealthBox> = arrayListOf()
        tempList.addAll(listData)
        listData.clear()
        adapter?.setData(listData)
        listData.addAll(tempList)
        adapter?.setData(listData)
    }

    /**
     * Replaces the whole list content with the presenter's result; an empty result empties the
     * view.
     */
    override fun onHealth(datas: List<HealthBox>) {
        listData.clear()
        listData.addAll(datas)
        adapter?.setData(listData)
    }

    private fun showScan() {
        // Declared before creation so the click listeners inside the builder can dismiss the
        // dialog that show() returns.
        var dialog: BaseBottomDialog? = null
        dialog = BottomDialog.create(childFragmentManager)
                .setViewListener {
                    val cancelView = it.findViewById<View>(R.id.cancel)
                    val selfView = it.findViewById<View>(R.id.self)
                    val scanView = it.findViewById<View>(R.id.scan)
                    cancelView.setOnClickListener { dialog?.dismiss() }
                    selfView.setOnClickListener {
                        //输入采集器序列号
                        JumpBuilder(RouterParamsBuilder("/michael/app/fragment/user/mine/modify/by/input").build()).navigation(context) { it ->
                            it.withString("title", "采集器")
                            it.withString("hint", "请输入采集器编号")
                            // 11 matches the code that onChoiceSubject handles when a collector
                            // number arrives.
                            it.withInt("code", 11)
                        }
                        dialog?.dismiss()
                    }
                    scanView.setOnClickListener {
                        //从摄像头扫描二维码
                        JumpBuilder(RouterParamsBuilder("/michael/app/fragment/home/scan").animatorType(2).statusBarColorRes(android.R.color.transparent).build()).navigation(context)
                        dialog?.dismiss()
                    }
                }
                .setLayoutRes(R.layout.dialog_scan_choice)
                .setDimAmount(0.5f)
                .setCancelOutside(true)
                .setTag("avatar choice")
                .show()
    }

    /**
     * 10：选中受检者，已有采集器编号时询问是否绑定
     * 11：记下采集器编号，跳转到受检者列表进行选择
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChoiceSubject(operate: OperateEvent) {
        when (operate.code) {
            10 -> {
                val inspect = operate.data as Inspect
                // Without a stored collector code, choosing a subject does nothing.
                if (inputCode != null) {
                    bindSureDialog = BindSureDialog(context!!, inputCode!!, inspect.name!!)
                    bindSureDialog?.setBindSureListener(object : BindSureDialog.BindSureListener {
                        override fun onSure() {
                            // Binds the chosen Inspect's id with the stored code; the outcome
                            // arrives through onBindCollector or onBindFailed.
                            bindCollectorPresenter.bindCollector(inspect.id!!, inputCode!!)
                        }
                    })
                    bindSureDialog?.show()
                }
            }
            11 -> {
                // A null payload keeps the previous inputCode but still opens the subject list.
                val message = operate.data as String?
                if (message != null) inputCode = message
                //跳转到受检者列表
                val postcard = RouterParamsBuilder("/michael/app/fragment/subject/list").build()
                JumpBuilder(postcard).navigation(context) {
                    // isChoice true opens the list for picking a subject, the case handled by the
                    // code-10 branch.
                    it.withBoolean("isChoice", true)
                }
            }
        }
    }

    override fun onBindCollector() {
        ToastUtils.toast("绑定成功")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun layoutRes() = R.layout.fragment_health_box
    /**
     * Registers the fragment on the event bus so onChoiceSubject receives OperateEvent.
     */
    override fun isRegisterBus() = true
    override fun releaseUI() {
    }
}
