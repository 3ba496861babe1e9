/*
 * Shows the signed-in user's profile and the entry points to settings, subject list, collector
 * list, feedback and contact pages, and drives a collector-binding flow through bus events. The
 * toolbar scan icon asks for camera and vibrate permissions, then offers manual entry or scanning
 * in a bottom sheet. An OperateEvent with code 81 supplies the collector number, which is kept in
 * inputCode while the subject list is opened in choice mode. A later code 80 event with the chosen
 * Inspect opens a confirmation dialog whose confirm button calls the presenter, and its success
 * callback shows a toast. A RefreshEvent of type USER redraws the profile header.
 */
package com.michael.healthbox.ui.home.fragments

import android.Manifest
import android.support.v4.graphics.drawable.RoundedBitmapDrawable
import android.view.View
import com.michael.healthbox.R
import com.michael.healthbox.views.IBindCollector
import com.michael.healthbox.dialogs.BindSureDialog
import com.michael.healthbox.dialogs.BindSureDialog.BindSureListener
import com.michael.healthbox.event.OperateEvent
import com.michael.healthbox.event.RefreshEvent
import com.michael.healthbox.event.RefreshType
import com.michael.healthbox.models.inspects.Inspect
import com.michael.healthbox.presenters.collector.BindCollectorPresenetr
import com.michael.healthbox.application.ApiConfig
import com.michael.healthbox.application.GlideApp
import com.michael.healthbox.managerments.UserManagerment
import com.michael.library.base.AppFragment
import com.michael.library.base.IPresenter
import com.michael.library.base.IView
import com.michael.library.util.toast
import com.michael.library.weight.RoundedImageViewTarget
import com.tbruyelle.rxpermissions2.RxPermissions
import com.galbevel.router.JumpBuilder
import com.galbevel.router.RouterParamsBuilder
import kotlinx.android.synthetic.main.fragment_home_me.*
import me.shaohui.bottomdialog.BaseBottomDialog
import me.shaohui.bottomdialog.BottomDialog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.dip

class HomeMeFragment : AppFragment(), IBindCollector {
  /**
   * 绑定确认dialog
   */
  private var bindSureDialog: BindSureDialog? = null
  /**
   * 权限申请
   */
  private var rxPermission: RxPermissions? = null
  /**
   * 采集器编号
   */
  private var inputCode: String? = null
  /**
   * 绑定采集器presenter
   */
  private val bindCollectorPresenter = BindCollectorPresenetr()
  /**
   * Returns the single bind presenter, using an unchecked cast to the generic array type that
   * getPresenters declares.
   */
  override fun getPresenters(): Array<IPresenter<IView>>? = arrayOf(bindCollectorPresenter) as Array<IPresenter<IView>>
  override fun layoutRes() = R.layout.fragment_home_me
  /**
   * Returning true makes the fragment a bus subscriber, so onEvent and onChoiceSubject can receive
   * events.
   */
  override fun isRegisterBus() = true

  override fun initUI() {
    super.initUI()
    // The permission helper is built against the host activity, so this must run after the
    // fragment is attached.
    rxPermission = RxPermissions(baseActivity())
    appToolbar?.setRightIcon(R.mipmap.icon_scan_gray)
    appToolbar?.setLeftIcon(R.mipmap.icon_setting)
    appToolbar?.setOnLeftClickListener { JumpBuilder(RouterParamsBuilder("/michael/app/fragment/system/setting").build()).navigation(context) }
    // RxPermissions emits one combined result for both permissions, so the sheet opens only when
    // camera and vibrate are both granted.
    appToolbar?.setOnRightClickListener { rxPermission?.request(Manifest.permission.CAMERA, Manifest.permission.VIBRATE)?.subscribe { granted -> if (granted) showScan() } }
    subjectArea?.setOnClickListener { JumpBuilder(RouterParamsBuilder("/michael/app/fragment/subject/list").build()).navigation(context) }
    collectorArea?.setOnClickListener { JumpBuilder(RouterParamsBuilder("/michael/app/fragment/collector/list").build()).navigation(context) }
    headerAreaBg?.setOnClickListener { JumpBuilder(RouterParamsBuilder("/michael/app/fragment/user/mine").build()).navigation(context) }
    feedback?.setOnClickListener { JumpBuilder(RouterParamsBuilder("/michael/app/fragment/system/feedback").build()).navigation(context) }
    contactUs?.setOnClickListener { JumpBuilder(RouterParamsBuilder("/michael/app/fragment/system/contact/us").build()).navigation(context) }
    loadUser()
  }

  override fun releaseUI() {
    super.releaseUI()
    // Dismisses a confirmation dialog that is still open and clears the reference, so the dialog
    // does not outlive the fragment's views.
    bindSureDialog?.let { if (it.isShowing) it.dismiss() }
    bindSureDialog = null
  }

  private fun loadUser() {
    // A null user means nobody is logged in, and the header falls back to the login prompt and the
    // default avatar.
    val user = UserManagerment.loginUser()
    if (user != null) {
      // A user without a name gets a placeholder nickname prompt instead of an empty label.
      name?.text = user.name ?: "设置昵称"
      phoneNumber?.text = user.mobile
      if (null != user.headimg) {
        GlideApp.with(context!!)
            .asBitmap()
            .load(ApiConfig.getRootUrl() + user.headimg)
            .placeholder(R.mipmap.icon_default_avator)
            .centerCrop()
            .into(object : RoundedImageViewTarget(avatar) {
              override fun doRounded(drawable: RoundedBitmapDrawable) {
                // The corner radius is 15 dp converted to pixels. Without a context it falls back
                // to 0, which gives square corners.
                drawable.cornerRadius = context?.dip(15)?.toFloat() ?: 0f
              }
            })
      }
    } else {
      name?.text = "请登录"
      phoneNumber?.text = ""
      GlideApp.with(context!!).load(R.mipmap.icon_default_avator).into(avatar)
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(event: RefreshEvent) {
    when (event.type) {
      // Only USER refreshes touch this screen; every other refresh type is ignored.
      RefreshType.USER -> loadUser()
      else -> {
      }
    }
  }


  private fun showScan() {
    // The variable is declared before the builder chain so the click lambdas can capture it. By
    // the time any button is tapped, show() has returned and the variable holds the open dialog.
    var dialog: BaseBottomDialog? = null
    dialog = BottomDialog.create(childFragmentManager)
        .setViewListener {
          val cancel = it.findViewById<View>(R.id.cancel)
          val self = it.findViewById<View>(R.id.self)
          val scan = it.findViewById<View>(R.id.scan)
          cancel.setOnClickListener { dialog?.dismiss() }
          self.setOnClickListener {
            // Opens the generic input page with request code 81, which comes back here as the
            // OperateEvent handled by onChoiceSubject.
            JumpBuilder(RouterParamsBuilder("/michael/app/fragment/user/mine/modify/by/input").build()).navigation(context) {
              it.withString("title", "采集器")
              it.withString("hint", "请输入采集器编号")
              it.withInt("code", 81)
            }
            dialog?.dismiss()
          }
          scan.setOnClickListener {
            JumpBuilder(RouterParamsBuilder("/michael/app/fragment/home/scan").animatorType(2)
                .statusBarColorRes(android.R.color.transparent).build()).navigation(context)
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
   * 跳转到采样单列表时，立即告诉我选择采样单的动作
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onChoiceSubject(operate: OperateEvent) {
    when (operate.code) {
      // 已选择采样单，确认后绑定采集器
      80 -> {
        // Code 80 events are expected to carry an Inspect, and the cast throws if they carry
        // anything else.
        val subject = operate.data as Inspect
        // With no collector number stored yet, the selection is ignored and no dialog appears.
        if (inputCode != null) {
          bindSureDialog = BindSureDialog(context!!, inputCode!!, subject.name!!)
          bindSureDialog?.setBindSureListener(object : BindSureListener {
            override fun onSure() {
              // Binding runs only when the user confirms, and it uses the inputCode held at that
              // moment.
              bindCollectorPresenter.bindCollector(subject.id!!, inputCode!!)
            }
          })
          bindSureDialog?.show()
        }
      }
      // 已输入采集器编号，跳转选择采样单
      81 -> {
        val code = operate.data as String?
        if (null != code) inputCode = code
        JumpBuilder(RouterParamsBuilder("/michael/app/fragment/subject/list").build()).navigation(context) {
          it.withBoolean("isChoice", true)
          // Choice mode with code 80 makes the list report the picked subject back as the code 80
          // event above.
          it.withInt("code", 80)
        }
      }
      else -> {
      }
    }
  }

  override fun onBindCollector() {
    // Called by the presenter after a successful bind.
    toast("绑定成功")
  }

  override fun onBindFailed() {
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
