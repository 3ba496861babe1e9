/*
 * Shows the home page list and drives binding a collector to an inspect subject. initUI wires a
 * HomeAdapter and a pull-to-refresh list, then asks HomePresenter for pages, which come back
 * through onHomePages. The adapter's scan button requests camera and vibrate permissions and opens
 * a bottom dialog offering cancel, manual code entry or scanning. Two event-bus handlers carry the
 * binding flow: code 11 stores the collector code and opens a subject picker, and code 10 confirms
 * the picked subject against that stored code before BindCollectorPresenetr binds it and
 * onBindCollector shows a toast.
 */
package com.michael.healthbox.ui.home.fragments

import android.Manifest
import android.graphics.Color
import android.view.View
import com.michael.healthbox.R
import com.michael.healthbox.dialogs.BindSureDialog
import com.michael.healthbox.event.OperateEvent
import com.michael.healthbox.event.RefreshEvent
import com.michael.healthbox.event.RefreshType
import com.michael.healthbox.managerments.UserManagerment
import com.michael.healthbox.models.home.ui.HomePage
import com.michael.healthbox.models.home.ui.PageType
import com.michael.healthbox.models.inspects.Inspect
import com.michael.healthbox.presenters.collector.BindCollectorPresenetr
import com.michael.healthbox.presenters.home.HomePresenter
import com.michael.healthbox.ui.home.adapters.HomeAdapter
import com.michael.healthbox.views.IBindCollector
import com.michael.healthbox.views.IHomeView
import com.michael.library.base.BaseFragment
import com.michael.library.base.IPresenter
import com.michael.library.base.IView
import com.michael.library.util.ToastUtils
import com.michael.library.weight.refresh.widget.IPullLoadMoreListener
import com.tbruyelle.rxpermissions2.RxPermissions
import com.galbevel.router.JumpBuilder
import com.galbevel.router.RouterParamsBuilder
import kotlinx.android.synthetic.main.fragment_home.*
import me.shaohui.bottomdialog.BaseBottomDialog
import me.shaohui.bottomdialog.BottomDialog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseFragment(), IBindCollector, IHomeView, IPullLoadMoreListener {

    private var adapter: HomeAdapter? = null
    /**
     * One list instance backs the adapter for the fragment's whole life; onHomePages and loadUser
     * change it in place rather than swapping it.
     */
    private var listData: MutableList<HomePage> = arrayListOf()
    private val homePresenter: HomePresenter = HomePresenter()
    private var bindSureDialog: BindSureDialog? = null
    private val bindCollectorPresenter: BindCollectorPresenetr = BindCollectorPresenetr()
    private var rxPermission: RxPermissions? = null
    /**
     * Collector code kept between the code-11 and code-10 events; stays null until a non-null code
     * arrives, and code-10 events are ignored until then.
     */
    private var inputCode: String? = null

    override fun layoutRes() = R.layout.fragment_home

    override fun getPresenters(): Array<IPresenter<IView>>? {
        // Both presenters go to the base class; the cast widens the inferred array type to the one
        // the override declares.
        return arrayOf(homePresenter, bindCollectorPresenter) as Array<IPresenter<IView>>
    }

    override fun initUI() {
        rxPermission = RxPermissions(baseActivity())
        adapter = HomeAdapter(context!!, listData)
        adapter?.setOnScanClickListener(object : HomeAdapter.OnScanClickListener {
            override fun onScanClick() {
                rxPermission
                    ?.request(
                        Manifest.permission.CAMERA,
                        Manifest.permission.VIBRATE
                    )
                    ?.subscribe { aBoolean -> if (aBoolean) showScan() }
            }
        })
        homeRecycler?.targetView?.adapter = adapter
        homeRecycler?.targetView?.setBackgroundColor(Color.WHITE)
        // Load-more is off, which is why onLoadMore has nothing to do; only pull-to-refresh calls
        // back into this fragment.
        homeRecycler?.setLoadMoreEnabled(false)
        homeRecycler?.setRefreshEnabled(true)
        homeRecycler?.setOnPullLoadMoreListener(this)
        homePresenter.homePage()
    }

    override fun onLoadMore() {

    }

    override fun onRefresh() {
        homePresenter.homePage()
    }

    override fun releaseUI() {
        if (bindSureDialog != null) {
            if (bindSureDialog?.isShowing == true) {
                bindSureDialog?.dismiss()
            }
        }
        bindSureDialog = null
    }

    /**
     * Replaces the whole list and reassigns it to the adapter, then stops the refresh indicator
     * started by onRefresh.
     */
    override fun onHomePages(homePages: List<HomePage>) {
        listData.clear()
        listData.addAll(homePages)
        adapter?.listData = listData
        homeRecycler?.refreshComplete()
    }

    override fun onBindFailed() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshEvent) {
        when (event.type) {
            RefreshType.USER -> {
                loadUser()
            }
            else -> {
            }
        }
    }

    /**
     * Rebuilds only slot 0, the head item, from the logged-in user, or an empty head when no one
     * is logged in. Before the first page load the list is empty and nothing changes.
     */
    private fun loadUser() {
        var user = UserManagerment.loginUser()
        if (user != null) {
            if (listData.size > 0) {
                listData[0] = HomePage(PageType.HEAD, listOf(user))
                adapter?.listData = listData
            }
        } else {
            if (listData.size > 0) {
                listData[0] = HomePage(PageType.HEAD, listOf())
                adapter?.listData = listData
            }
        }
    }

    private fun showScan() {
        // Declared first as null so the click listeners can capture it; they only run after show()
        // has returned and the variable holds the dialog.
        var dialog: BaseBottomDialog? = null
        dialog = BottomDialog.create(childFragmentManager)
            .setViewListener { v ->
                val cancelView = v.findViewById<View>(R.id.cancel)
                val selfView = v.findViewById<View>(R.id.self)
                val scanView = v.findViewById<View>(R.id.scan)
                cancelView.setOnClickListener {
                    dialog?.dismiss()
                }
                selfView.setOnClickListener {
                    JumpBuilder(
                        RouterParamsBuilder("/michael/app/fragment/user/mine/modify/by/input").build()
                    ).navigation(context, { postcard ->
                        postcard.withString("title", "采集器")
                        postcard.withString("hint", "请输入采集器编号")
                        // The value 11 matches the branch of onChoiceSubject that stores the
                        // entered code.
                        postcard.withInt("code", 11)
                    })
                    dialog?.dismiss()
                }
                scanView.setOnClickListener {
                    JumpBuilder(
                        RouterParamsBuilder("/michael/app/fragment/home/scan")
                            .animatorType(2)
                            .statusBarColorRes(android.R.color.transparent)
                            .build()
                    ).navigation(context)
                    dialog?.dismiss()
                }
            }
            .setLayoutRes(R.layout.dialog_scan_choice)
            .setDimAmount(0.5f)
            .setCancelOutside(true)
            .setTag("avatar choice")
            .show()
    }

    override fun onBindCollector() {
        ToastUtils.toast("绑定成功")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChoiceSubject(operate: OperateEvent) {
        when (operate.code) {
            // an inspect subject was picked: confirm binding it to the entered collector code
            10 -> {
                // The cast throws if a code-10 event carries anything other than an Inspect.
                var inspect = operate.data as Inspect
                if (inputCode != null) {
                    // Each confirmation builds a new dialog and overwrites the old reference, so
                    // releaseUI only dismisses the latest one. A null name or id on the inspect
                    // throws here or in onSure.
                    bindSureDialog = BindSureDialog(context!!, inputCode!!, inspect.name!!)
                    bindSureDialog?.setBindSureListener(object : BindSureDialog.BindSureListener {
                        override fun onSure() {
                            bindCollectorPresenter.bindCollector(inspect.id!!, inputCode!!)
                        }
                    })
                    bindSureDialog?.show()
                }
            }
            // a collector code was supplied: remember it and open the subject list for picking
            11 -> {
                // A null code keeps any earlier inputCode, yet the subject list still opens.
                var output = operate.data as String?
                if (output != null) {
                    inputCode = output
                }
                var route = RouterParamsBuilder("/michael/app/fragment/subject/list").build()
                JumpBuilder(route).navigation(context, {
                    // isChoice asks the subject list to act as a picker, whose choice is expected
                    // back as a code-10 event.
                    it.withBoolean("isChoice", true)
                })
            }
            else -> {
            }
        }
    }


    override fun isRegisterBus(): Boolean {
        return true
    }


    override fun onDestroyView() {

        super.onDestroyView()
    }
}
