/*
 * Binds a collector to a chosen subject, taking the collector code from a camera scan, a gallery
 * picture or typed input. A scan stores the code in inputCode and opens the subject list with code
 * 42. The chosen subject comes back as an OperateEvent with code 42, which opens BindSureDialog.
 * Confirming it calls bindCollectorPresenter, and the result arrives in onBindCollector or
 * onBindFailed. Typed input returns as event 43 and joins the same path. Gallery pictures go
 * through TakePhoto and are decoded by zbarview, whose delegate is this fragment.
 */
package com.michael.healthbox.ui.home.fragments.scan

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Vibrator
import android.util.Log
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.michael.healthbox.R
import com.michael.healthbox.dialogs.BindSureDialog
import com.michael.healthbox.event.OperateEvent
import com.michael.healthbox.models.inspects.Inspect
import com.michael.healthbox.presenters.collector.BindCollectorPresenetr
import com.michael.healthbox.ui.BaseHealthBackFragment
import com.michael.healthbox.views.IBindCollector
import com.michael.library.base.IPresenter
import com.michael.library.base.IView
import com.michael.library.util.ToastUtils
import com.galbevel.router.RouterParamsBuilder
import kotlinx.android.synthetic.main.fragment_scan.*
import org.devio.takephoto.app.TakePhoto
import org.devio.takephoto.app.TakePhotoImpl
import org.devio.takephoto.model.InvokeParam
import org.devio.takephoto.model.TContextWrap
import org.devio.takephoto.model.TResult
import org.devio.takephoto.model.TakePhotoOptions
import org.devio.takephoto.permission.InvokeListener
import org.devio.takephoto.permission.PermissionManager
import org.devio.takephoto.permission.TakePhotoInvocationHandler
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.runOnUiThread

@Route(path = "/michael/app/fragment/home/scan")
class ScanFragment : BaseHealthBackFragment(), QRCodeView.Delegate, IBindCollector, TakePhoto.TakeResultListener,
    InvokeListener {

    override fun initUI() {
        super.initUI()
        toolbar?.setBackgroundColor(Color.TRANSPARENT)
        toolbar?.setRightIcon(R.mipmap.ic_pic)
        toolbar?.setLeftIcon(R.mipmap.ic_back_white)
        toolbar?.setOnRightClickListener {
            openGallery()
        }
        // Registers this fragment as the scanner delegate, so decoded text reaches
        // onScanQRCodeSuccess and camera failures reach onScanQRCodeOpenCameraError.
        zbarview?.setDelegate (this)
        selfDo?.setOnClickListener {
            val req: RouterParamsBuilder = RouterParamsBuilder("/michael/app/fragment/user/mine/modify/by/input")
            val bundle = req.build().toBundle()
            bundle.putString("title", "采集器")
            bundle.putString("hint", "请输入采集器编号")
            // The input screen gets code 43, so its typed value is expected back as an
            // OperateEvent handled by the 43 branch of onChoiceSubject.
            bundle.putInt("code", 43)
            baseActivity().toJump(bundle)
        }
    }

    /**
     * Kept as a field so that releaseUI can dismiss a dialog that is still open.
     */
    private var bindSureDialog : BindSureDialog ? = null
    override fun onStart() {
        super.onStart()
        // The camera is started here and stopped in onStop, so it only runs while the fragment is
        // visible.
        zbarview?.startCamera()
        zbarview?.showScanRect()
    }

    override fun onStop() {
        zbarview?.stopCamera()
        super.onStop()
    }

    override fun releaseUI() {
        super.releaseUI()
        // The dialog is dismissed only when it is showing, and the reference is then cleared so a
        // later event builds a new one.
        bindSureDialog?.run {
            if(isShowing){
                dismiss()
            }
        }
        bindSureDialog = null
    }



    //相册打开
    fun openGallery() {
        val cropOptions = TakePhotoOptions.Builder()
            .setWithOwnGallery(true)//是否使用自带的相册
        // The options are applied to the shared TakePhoto instance before every gallery pick.
        getTakePhoto().setTakePhotoOptions(cropOptions.create())
        getTakePhoto().onPickFromGallery()
    }

    override fun onDestroy() {
        zbarview?.onDestroy()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The stored invokeParam is the call that invoke put on hold with WAIT, and
        // handlePermissionsResult uses it once the permission answer is known.
        val type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.handlePermissionsResult(
            baseActivity(),
            type,
            invokeParam,
            this
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The picked picture is handed to TakePhoto first, which reports back through takeSuccess,
        // takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun takeSuccess(result: TResult?) {
        // A null result is ignored, and decoding of the picked file's path is posted to the UI
        // thread.
        result ?: return
        context?.runOnUiThread {
            zbarview?.decodeQRCode(result.image.originalPath)
        }
    }

    override fun takeFail(result: TResult?, msg: String?) {
        ToastUtils.toast(msg ?: "")
    }

    override fun takeCancel() {
    }

    private var invokeParam: InvokeParam? = null
    /**
     * A pending call is stored only when the check returns WAIT, which leaves
     * onRequestPermissionsResult a call to resume after the user answers.
     */
    override fun invoke(invokeParam: InvokeParam?): PermissionManager.TPermissionType {
        val type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam!!.method)
        if (PermissionManager.TPermissionType.WAIT == type) {
            this.invokeParam = invokeParam
        }
        return type
    }

    private var takePhoto: TakePhoto? = null
    /**
     * Created lazily on first use and then reused. The proxy sends each TakePhoto call through
     * invoke for a permission check before it reaches TakePhotoImpl.
     */
    private fun getTakePhoto(): TakePhoto {
        if (takePhoto == null) {
            takePhoto = TakePhotoInvocationHandler.of(this).bind(TakePhotoImpl(this, this)) as TakePhoto
        }
        return takePhoto!!
    }

    private fun vibrate() {
        val vibrator = context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        vibrator?.vibrate(200)
    }

    private var inputCode : String ? = null
    override fun onScanQRCodeSuccess(result: String?) {
        // The code is held here until a subject comes back as event 42. Scanning restarts after
        // 2000 ms, so a later scan can overwrite it.
        inputCode = result
        val req: RouterParamsBuilder = RouterParamsBuilder("/michael/app/fragment/subject/list")
        val bundle = req.build().toBundle()
        bundle.putBoolean("isChoice", true)
        bundle.putInt("code", 42)
        baseActivity().toJump(bundle)
        vibrate()
        zbarview?.startSpotDelay(2000)
    }

    override fun onScanQRCodeOpenCameraError() {
        Log.e("scan", "打开相机出错")
    }


    private val bindCollectorPresenter = BindCollectorPresenetr()
    override fun getPresenters(): Array<IPresenter<IView>>? {
        return arrayOf( bindCollectorPresenter) as Array<IPresenter<IView>>
    }

    override fun onBindCollector() {
        ToastUtils.toast("绑定成功")
        baseActivity().onBackPressed()
    }

    override fun onBindFailed() {
        // Scanning, stopped when the user confirmed, restarts here so another code can be tried.
        zbarview?.startSpot()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChoiceSubject(operate: OperateEvent){
        when(operate.code){
            // 已选择项目，确认绑定
            42->{
                val inspect = operate.data as Inspect
                // The event is ignored when no code has been scanned or entered yet.
                inputCode?.run {
                    bindSureDialog = BindSureDialog(context!!, inputCode!!, inspect.name!!)
                    bindSureDialog?.setBindSureListener(object : BindSureDialog.BindSureListener{
                        override fun onSure() {
                            // Scanning stops so that no new scan can replace inputCode while the
                            // bind request is running.
                            zbarview?.stopSpot()
                            bindCollectorPresenter.bindCollector(inspect.id!!, inputCode!!)
                        }
                    })
                    bindSureDialog?.show()
                }
            }

            // 手动输入的采集器编号
            43->{
                // If the returned data is null, the earlier inputCode is kept, but the subject
                // list still opens.
                if(operate.data as String? != null) {
                    inputCode = operate.data as String
                }
                val req: RouterParamsBuilder = RouterParamsBuilder("/michael/app/fragment/subject/list")
                val bundle = req.build().toBundle()
                bundle.putBoolean("isChoice", true)
                bundle.putInt("code", 42)
                baseActivity().toJump(bundle)
            }
        }
    }

    override fun isRegisterBus(): Boolean {
        return true
    }

    override fun layoutRes(): Int {
        return R.layout.fragment_scan
    }

    override fun getTitle() = ""

}
