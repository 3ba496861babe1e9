/*
 * Shows the logged-in user's account fields and lets the user edit each one, collecting the edits
 * in a separate User object until the screen is left. loadUser fills the rows from the stored
 * user. Surname and name are typed on a separate input screen, whose result comes back as an
 * OperateEvent handled by onOperate. Birthday, gender, nation and native place are picked in
 * pickers or bottom dialogs, and nation and native place are built from JSON assets read on an IO
 * thread. The avatar comes from the camera or the gallery through TakePhoto and is uploaded by
 * uploadHeadImgPresenter. On back press, any edits are sent through modifyUserInfoPresenter, and
 * onUserInfoModified then closes the activity.
 */
package com.michael.healthbox.ui.me

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.support.v4.graphics.drawable.RoundedBitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.michael.healthbox.R
import com.michael.healthbox.application.ApiConfig
import com.michael.healthbox.application.GlideApp
import com.michael.healthbox.dialogs.PlaceDialog
import com.michael.healthbox.event.OperateEvent
import com.michael.healthbox.managerments.UserManagerment
import com.michael.healthbox.models.db.User
import com.michael.healthbox.models.me.ui.Place
import com.michael.healthbox.models.me.ui.Province
import com.michael.healthbox.presenters.account.ModifyUserInfoPresenter
import com.michael.healthbox.presenters.account.UploadHeadImgPresenter
import com.michael.healthbox.ui.BaseHealthBackFragment
import com.michael.healthbox.views.IHeadImgUpload
import com.michael.healthbox.views.IModifyUserInfo
import com.michael.library.base.IPresenter
import com.michael.library.base.IView
import com.michael.library.util.ToastUtils
import com.michael.library.weight.RoundedImageViewTarget
import com.galbevel.router.RouterParamsBuilder
import com.alibaba.android.arouter.facade.annotation.Route
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.android.synthetic.main.fragment_mine.*
import me.shaohui.bottomdialog.BaseBottomDialog
import me.shaohui.bottomdialog.BottomDialog
import org.devio.takephoto.app.TakePhoto
import org.devio.takephoto.app.TakePhotoImpl
import org.devio.takephoto.compress.CompressConfig
import org.devio.takephoto.model.CropOptions
import org.devio.takephoto.model.InvokeParam
import org.devio.takephoto.model.LubanOptions
import org.devio.takephoto.model.TContextWrap
import org.devio.takephoto.model.TResult
import org.devio.takephoto.model.TakePhotoOptions
import org.devio.takephoto.permission.InvokeListener
import org.devio.takephoto.permission.PermissionManager
import org.devio.takephoto.permission.TakePhotoInvocationHandler
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.dip
import org.jetbrains.anko.runOnUiThread

@Route(path = "/michael/app/fragment/user/mine")
class MineFragment : BaseHealthBackFragment(), IHeadImgUpload, IModifyUserInfo
    , TakePhoto.TakeResultListener, InvokeListener {

    // Created when the nation chooser area is first tapped and reused after that, with its data
    // replaced each time. releaseUI dismisses it and clears it.
    private var placeDialog: PlaceDialog? = null
    // Holds the TakePhoto call that is waiting for a permission grant, set by invoke when the
    // check returns WAIT. onRequestPermissionsResult passes it back so that the call can go on
    // once permission is granted.
    private var invokeParam: InvokeParam? = null


    // Created lazily by getTakePhoto; always read through that method, never directly.
    private var takePhoto: TakePhoto? = null
    // Set by startPhotoCapture to the source last launched: true for camera, false for gallery.
    private var isCamera: Boolean = false

    // Starts as an empty User in initUI and gets only the fields edited on this screen. It is
    // submitted on back press and set to null in releaseUI, after which edits are no longer
    // recorded.
    private var operateUser: User? = null
    // Set to true by every edit path; onBackPressed reads it to decide whether to submit
    // operateUser or just go back.
    private var isModify: Boolean = false

    // Used both to parse the current birthday text and to format the picked date, so stored
    // birthdays take the form 1990-03-07.
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")

    // The three lists below run in parallel: options1Items[i] is a province, options2Items[i][j]
    // is one of its cities, and options3Items[i][j][k] is one of that city's areas. The
    // native-place click rebuilds them each time.
    private val options1Items = ArrayList<String>()
    private val options2Items = ArrayList<ArrayList<String>>()
    private val options3Items = ArrayList<ArrayList<ArrayList<String>>>()
    private val uploadHeadImgPresenter = UploadHeadImgPresenter()
    private val modifyUserInfoPresenter = ModifyUserInfoPresenter()


    // Both presenters are returned in the array type the overridden signature asks for; the cast
    // is unchecked.
    override fun getPresenters(): Array<IPresenter<IView>> = arrayOf(uploadHeadImgPresenter, modifyUserInfoPresenter) as Array<IPresenter<IView>>

    // Returns true; onOperate only gets edit results from the input screen when this fragment is
    // registered on the event bus.
    override fun isRegisterBus(): Boolean = true

    override fun getTitle(): String = "账号信息"

    // Resets the pending edits and wires a click handler for each row, then starts loading the
    // stored user.
    override fun initUI() {
        super.initUI()
        isModify = false
        operateUser = User()
        avatarArea?.setOnClickListener { }
        firstNameArea?.apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Opens the shared input screen. The bundle carries a title, a hint, the
                    // current value and a code, and code 2 comes back in the OperateEvent so that
                    // onOperate can route the result to the surname.
                    val r = RouterParamsBuilder("/michael/app/fragment/user/mine/modify/by/input")
                    val b = r.build().toBundle()
                    b.putString("title", "姓氏")
                    b.putString("hint", "请输入姓氏")

                    val rValue = firstNameArea?.getRightValue()
                    // The current value is only passed when the row has text, so an empty row
                    // opens a blank input.
                    if (!rValue.isNullOrEmpty()) {
                        b.putString("value", rValue)
                    }
                    // Must match the code-2 branch in onOperate.
                    b.putInt("code", 2)
                    baseActivity().toJump(b)
                }
            })
        }
        nameArea?.apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val r = RouterParamsBuilder("/michael/app/fragment/user/mine/modify/by/input")
                    val b = r.build().toBundle()
                    b.putString("title", "姓名")
                    b.putString("hint", "请输入姓名")
                    val rValue = nameArea?.getRightValue()
                    if (!rValue.isNullOrEmpty()) {
                        b.putString("value", rValue)
                    }
                    // Must match the code-1 branch in onOperate, which updates the name.
                    b.putInt("code", 1)
                    baseActivity().toJump(b)
                }
            })
        }
        // Replaces the empty listener set on avatarArea above. Shows a bottom sheet with cancel,
        // gallery and camera choices.
        avatarArea?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Declared before it is assigned so the button listeners can dismiss it. By the
                // time a button is tapped, show() has returned and the variable holds the dialog.
                var dialog: BaseBottomDialog? = null
                dialog = BottomDialog.create(childFragmentManager)
                        .setViewListener(object : BottomDialog.ViewListener {
                            override fun bindView(v: View) {
                                v.run {
                                    val cancel = findViewById<View>(R.id.cancel)
                                    val photos = findViewById<View>(R.id.photos)
                                    val camera = findViewById<View>(R.id.camera)
                                    cancel.setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(p0: View?) {
                                            dialog?.dismiss()
                                        }
                                    })
                                    camera.setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(p0: View?) {
                                            // true launches the camera, and the photos button
                                            // below passes false for the gallery with crop.
                                            startPhotoCapture(true)
                                            dialog?.dismiss()
                                        }
                                    })
                                    photos.setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(p0: View?) {
                                            startPhotoCapture(false)
                                            dialog?.dismiss()
                                        }
                                    })
                                }
                            }
                        })
                        .setLayoutRes(R.layout.dialog_photo_choice)
                        .setDimAmount(0.5f)
                        .setCancelOutside(true)
                        .setTag("avatar choice")
                        .show()
            }
        })
        birthdayArea?.apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // The picker opens on today's date unless the row already holds a birthday.
                    val date = Calendar.getInstance()
                    var pvTime: TimePickerView? = null
                    baseActivity().window.apply {
                        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                        val rValue = birthdayArea.getRightValue()
                        if (!rValue.isNullOrEmpty()) {
                            // The row text must be in yyyy-MM-dd form here, because the same
                            // dateFormat that formats picked dates is used to parse it.
                            date.time = dateFormat.parse(rValue)
                        }
                        // On selection, the date is formatted, shown in the row, stored in
                        // operateUser.birthday and marked as an edit.
                        pvTime = TimePickerBuilder(this@MineFragment.context, OnTimeSelectListener { pDate, pView ->
                            val t = dateFormat.format(pDate)
                            birthdayArea?.setRight(t)
                            operateUser?.run {
                                this.birthday = t
                            }
                            isModify = true
                        }).setOutSideCancelable(true)
                                .setDate(date)
                                .setLayoutRes(R.layout.picker_time_view, CustomListener { })
                                .setDecorView(findViewById<ViewGroup>(Window.ID_ANDROID_CONTENT))
                                .setLineSpacingMultiplier(2f)
                                .isCenterLabel(true)
                                .isDialog(false)
                                .setContentTextSize(16)
                                .build()
                    }
                    // pvTime is assigned inside the window apply block above, so it is set
                    // whenever that block has run.
                    pvTime?.show()
                }
            })
        }
        genderArea?.apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    var dialog: BaseBottomDialog? = null
                    dialog = BottomDialog.create(childFragmentManager)
                            .setViewListener(object : BottomDialog.ViewListener {
                                override fun bindView(v: View) {
                                    v.run {
                                        val male = findViewById<View>(R.id.male)
                                        val female = findViewById<View>(R.id.female)
                                        // Preselects a button from the row text. An empty row
                                        // preselects 男, 男 or 女 selects the matching button, and
                                        // any other text, such as 未设置 from renderUser, leaves both
                                        // unselected.
                                        val rvalue = genderArea.getRightValue()
                                        if (rvalue.isNullOrEmpty()) {
                                            male.isSelected = true
                                        } else {
                                            when (genderArea.getRightValue()!!) {
                                                "男" -> {
                                                    male.isSelected = true
                                                    female.isSelected = false
                                                }
                                                "女" -> {
                                                    female.isSelected = true
                                                    male.isSelected = false
                                                }
                                                else -> {
                                                    female.isSelected = false
                                                    male.isSelected = false
                                                }
                                            }
                                        }
                                        // The two buttons act as a radio pair, so selecting one
                                        // clears the other.
                                        male.setOnClickListener(object : View.OnClickListener {
                                            override fun onClick(v: View) {
                                                male.isSelected = true
                                                female.isSelected = false
                                            }
                                        })
                                        female.setOnClickListener(object : View.OnClickListener {
                                            override fun onClick(v: View) {
                                                female.isSelected = true
                                                male.isSelected = false
                                            }
                                        })

                                        val sure = findViewById<View>(R.id.sure)
                                        val cancel = findViewById<View>(R.id.cancel)
                                        sure.setOnClickListener(object : View.OnClickListener {
                                            override fun onClick(p0: View?) {
                                                // Stores 1 for 男 and 0 for 女, the same mapping
                                                // renderUser reads. If neither button is selected,
                                                // confirming only closes the dialog and nothing is
                                                // marked as modified.
                                                if (male.isSelected) {
                                                    genderArea?.setRight("男")
                                                    operateUser?.sex = 1
                                                    isModify = true
                                                }
                                                if (female.isSelected) {
                                                    genderArea?.setRight("女")
                                                    operateUser?.sex = 0
                                                    isModify = true
                                                }
                                                dialog?.dismiss()
                                            }
                                        })
                                        cancel.setOnClickListener(object : View.OnClickListener {
                                            override fun onClick(p0: View?) {
                                                dialog?.dismiss()
                                            }
                                        })
                                    }
                                }

                            })
                            .setLayoutRes(R.layout.dialog_sex_choice)
                            .setDimAmount(0.5f)
                            .setCancelOutside(true)
                            .setTag("sex choice")
                            .show()
                }
            })
        }
        nationArea?.apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Reads nation.json from assets on an IO thread, joins its lines into one
                    // string, parses it into a list of Place, maps it to names and shows the
                    // chooser on the main thread. Each tap reads the file again.
                    Flowable.create(FlowableOnSubscribe<List<Place>> { emitter ->
                        try {
                            val input = this@MineFragment.context!!.assets.open( "nation.json")
                            val inputStreamReader = InputStreamReader(input)
                            val bufReader = BufferedReader(inputStreamReader)
                            var line: String? = ""
                            line = bufReader.readLine()
                            val buffer = StringBuilder()
                            // Line breaks are dropped while joining, which still leaves valid JSON
                            // for Gson to parse.
                            while (line != null) {
                                buffer.append(line)
                                line = bufReader.readLine()
                            }
                            bufReader.close()
                            val result = buffer.toString()
                            val gson = Gson()
                            val list = gson.fromJson<List<Place>>(result, object : TypeToken<List<Place>>() {}.type)
                            // Emits the whole parsed list as a single item.
                            emitter.onNext(list)
                        } catch (err: IOException) {
                            err.printStackTrace()
                            // A read failure goes to onError and the chooser is not shown.
                            emitter.onError(err)
                        } finally {
                            emitter.onComplete()
                        }
                    }, BackpressureStrategy.ERROR)
                            .map { places -> places.map { it.name } }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer<List<String>> { places ->
                                var dialog: BaseBottomDialog? = null
                                dialog = BottomDialog.create(childFragmentManager)
                                        .setViewListener(object : BottomDialog.ViewListener {
                                            override fun bindView(v: View) {
                                                v.run {
                                                    val title = findViewById<TextView>(R.id.title)
                                                    title.text = "民族"
                                                    val choiceArea = findViewById<View>(R.id.choiceArea)
                                                    val value = findViewById<TextView>(R.id.value)
                                                    val sure = findViewById<View>(R.id.sure)
                                                    val cancel = findViewById<View>(R.id.cancel)
                                                    choiceArea.setOnClickListener(object : View.OnClickListener {
                                                        override fun onClick(view: View?) {
                                                            // The shared PlaceDialog gets the current name list,
                                                            // and is created here on the first tap.
                                                            if (placeDialog != null) {
                                                                placeDialog!!.setDatas(places)
                                                            } else {
                                                                placeDialog = PlaceDialog(this@MineFragment.context!!, places)
                                                            }
                                                            placeDialog?.apply {
                                                                // The choice listener is set again on every tap so
                                                                // that it writes into this bottom sheet's value text
                                                                // and not into an earlier one.
                                                                iChoiceListener = object : PlaceDialog.IChoiceListener {
                                                                    override fun onChoice(v: String) {
                                                                        value.text = v
                                                                    }
                                                                }
                                                            }
                                                            if (!placeDialog!!.isShowing) {
                                                                placeDialog!!.show()
                                                            }
                                                        }
                                                    })
                                                    sure.setOnClickListener(object : View.OnClickListener {
                                                        override fun onClick(view: View?) {
                                                            // Copies whatever the value text holds when
                                                            // confirmed into both the row and
                                                            // operateUser.nation, and marks the edit.
                                                            nationArea?.setRight(value.text.toString())
                                                            operateUser?.nation = value.text.toString()
                                                            isModify = true
                                                            dialog?.dismiss()
                                                        }
                                                    })
                                                    cancel.setOnClickListener(object : View.OnClickListener {
                                                        override fun onClick(view: View?) {
                                                            dialog?.dismiss()
                                                        }
                                                    })
                                                }
                                            }
                                        })
                                        .setCancelOutside(true)
                                        .setDimAmount(0.5f)
                                        .setLayoutRes(R.layout.dialog_nation_choice)
                                        .setTag("nation choice")
                                        .show()
                            })
                }
            })
        }
        nativePlaceArea?.apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Reads and parses province.json the same way as the nation list, but into a
                    // list of Province, each holding cities that in turn hold area names.
                    Flowable.create(FlowableOnSubscribe<List<Province>> { emitter->
                        try {
                            var line: String?
                            val inputStream = this@MineFragment.context!!.assets.open( "province.json")
                            val inputStreamReader = InputStreamReader(inputStream)
                            val bufReader = BufferedReader(inputStreamReader)
                            line = bufReader.readLine()
                            val buffer = StringBuilder()
                            while (line != null) {
                                buffer.append(line)
                                line = bufReader.readLine()
                            }
                            bufReader.close()
                            val result = buffer.toString()
                            //Gson 解析
                            val gson = Gson()
                            val list = gson.fromJson<List<Province>>(result, object : TypeToken<List<Province>>() {}.type)
                            emitter.onNext(list)
                        } catch (err: IOException) {
                            err.printStackTrace()
                            emitter.onError(err)
                        } finally {
                            emitter.onComplete()
                        }
                    }, BackpressureStrategy.ERROR)
                            .map {
                                // Cleared first so that tapping the row again does not add the
                                // provinces a second time.
                                options1Items.clear()
                                options2Items.clear()
                                options3Items.clear()
                                it.forEach {
                                    options1Items.add(it.name)
                                    val options2Addr = ArrayList<String>()
                                    val options3Addr = ArrayList<ArrayList<String>>()
                                    it.city.forEach {
                                        options2Addr.add(it.name)
                                        val options3Addr1 = ArrayList<String>()
                                        if (!it.area.isEmpty()) {
                                            options3Addr1.addAll(it.area)
                                        } else {
                                            // An area-less city gets one empty entry, so that
                                            // options3Items[i][j][0] exists for every city.
                                            options3Addr1.add("")
                                        }
                                        options3Addr.add(options3Addr1)
                                    }
                                    options2Items.add(options2Addr)
                                    options3Items.add(options3Addr)
                                }
                                // The emitted value only signals that the lists are ready; the
                                // picker reads the fields.
                                true
                            }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer<Boolean> {
                                var pvOptions: OptionsPickerView<String>? = null
                                baseActivity().window.apply {
                                    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                                    pvOptions = OptionsPickerBuilder(this@MineFragment.context, OnOptionsSelectListener { options1, options2, options3, v ->
                                        val str = "${options1Items[options1]}-${options2Items[options1][options2]}-${options3Items[options1][options2][options3]}"
                                        nativePlaceArea?.setRight(str)
                                        operateUser?.place = str
                                        isModify = true
                                    })
                                            .setLayoutRes(R.layout.picker_options_view, CustomListener { })
                                            .setDecorView(findViewById<ViewGroup>(Window.ID_ANDROID_CONTENT))
                                            .setLineSpacingMultiplier(2f)
                                            .setOutSideCancelable(true)
                                            .isDialog(false)
                                            .setContentTextSize(16)
                                            .build<String>()
                                }
                                // The picker gets the lists that were filled by the map step on
                                // this same click.
                                pvOptions?.let {
                                    it.setPicker(options1Items, options2Items, options3Items)
                                }
                                pvOptions?.let {
                                    // Shown anchored to the native-place row.
                                    it.show(nativePlaceArea)
                                }
                            })
                }
            })
        }
        loadUser()
    }

    // Renders each non-null user emitted by the stored login user source on the main thread.
    // Errors and completion are ignored, so the rows stay empty if loading fails.
    private fun loadUser() {
        UserManagerment.loginUserAsync()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : io.reactivex.subscribers.DisposableSubscriber<User?>() {
                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {

                    }

                    override fun onNext(t: User?) {
                        t?.let {
                            renderUser(it)
                        }
                    }
                })
    }

    // Fills every row from the stored user, with null text fields shown as empty strings. The
    // avatar is requested only when headimg is non-null.
    private fun renderUser(user: User) {
        user.headimg?.let {
            // The image URL is imageBaseUrl() followed by headimg. It is center-cropped, shows a
            // default icon while loading and is drawn with 15dp rounded corners.
            val avatarRequest = GlideApp
                    .with(context!!)
                    .asBitmap()
                    .load(ApiConfig.imageBaseUrl() + user.headimg)
                    .placeholder(R.mipmap.icon_default_avator)
                    .centerCrop()
            avatarRequest.into(object : RoundedImageViewTarget(avatar) {
                override fun doRounded(rounded: RoundedBitmapDrawable) {
                    rounded.cornerRadius = if (context != null) context!!.dip(15).toFloat() else 0f
                }
            })
        }
        nameArea?.setRight(user.name ?: "")
        // Maps sex 1 to 男 and 0 to 女; any other value, including null, shows 未设置.
        genderArea?.setRight(
                when (user.sex) {
                    1 -> "男"
                    0 -> "女"
                    else -> "未设置"
                }
        )
        birthdayArea?.setRight(user.birthday ?: "")
        firstNameArea?.setRight(user.surname ?: "")
        nationArea?.setRight(user.nation ?: "")
        nativePlaceArea?.setRight(user.place ?: "")
    }

    override fun layoutRes(): Int = R.layout.fragment_mine

    // operateUser is cleared before the base release runs, and the shared PlaceDialog is dismissed
    // if it is still showing before being dropped.
    override fun releaseUI() {
        operateUser = null
        super.releaseUI()
        if (placeDialog != null) {
            if (placeDialog!!.isShowing) {
                placeDialog!!.dismiss()
            }
        }
        placeDialog = null
    }

    // Lets TakePhoto's PermissionManager work out the permission outcome and resume the stored
    // invokeParam, with this fragment as the listener.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.handlePermissionsResult(baseActivity(), type, invokeParam, this)
    }

    // TakePhoto gets the result first so that capture and gallery results reach takeSuccess,
    // takeFail or takeCancel.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        getTakePhoto().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    // Uploads the compressed file path, which is filled because startPhotoCapture turns
    // compression on. The upload call is posted to the UI thread.
    override fun takeSuccess(result: TResult?) {
        result?.let {
            context?.run {
                runOnUiThread {
                    uploadHeadImgPresenter.uploadHeadImg(result.image.compressPath)
                }
            }
        }
    }

    // Shows the library's failure message, or an empty toast when there is none.
    override fun takeFail(result: TResult?, msg: String?) {
        ToastUtils.toast(msg ?: "")
    }

    // Called before TakePhoto runs a method that needs permission. A WAIT result saves param so
    // that onRequestPermissionsResult can finish the call after the user answers.
    override fun invoke(param: InvokeParam?): PermissionManager.TPermissionType {
        var type = PermissionManager.checkPermission(TContextWrap.of(this), param!!.method)
        if (PermissionManager.TPermissionType.WAIT == type) {
            invokeParam = param
        }
        return type
    }

    // Creates TakePhotoImpl once, bound to this fragment as the result listener, and wraps it in
    // TakePhotoInvocationHandler, which is bound to this fragment as the InvokeListener.
    private fun getTakePhoto(): TakePhoto {
        if (takePhoto == null) {
            takePhoto = TakePhotoInvocationHandler.of(this).bind(TakePhotoImpl(this, this)) as TakePhoto
        }
        return takePhoto!!
    }

    override fun takeCancel() {

    }

    // Sets options and compression on the shared TakePhoto instance before every launch, so each
    // launch uses the same settings.
    private fun startPhotoCapture(camera: Boolean) {

        // A new file under the external storage temp folder for each launch, named by the current
        // time in milliseconds, for example <millis>.jpg.
        val file = File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg")
        // Creates the temp folder on first use.
        if (!file.parentFile.exists()) file.parentFile.mkdirs()
        val imageUri = Uri.fromFile(file)
        val takePhotoOptionsBuilder = TakePhotoOptions.Builder()
                .setWithOwnGallery(true)
        getTakePhoto().setTakePhotoOptions(takePhotoOptionsBuilder.create())
        // Luban compression with default options.
        val config = CompressConfig.ofLuban(LubanOptions.Builder()
                .create()
        )
        getTakePhoto().onEnableCompress(config, true)
        isCamera = camera
        // A 100 by 100 aspect ratio gives a square crop. It is only used on the gallery path.
        val cropOptionsBuilder = CropOptions.Builder()
                .setAspectX(100).setAspectY(100)
                .setWithOwnCrop(false).create()

        // The camera path has no crop step, while the gallery path crops to the square options
        // above.
        if (camera) {
            getTakePhoto().onPickFromCapture(imageUri)
        } else {
            getTakePhoto().onPickFromGalleryWithCrop(imageUri, cropOptionsBuilder)
        }
    }

    // Called after a successful avatar upload with the user returned by the presenter. It reloads
    // the avatar from that user's headimg using the same rounded style as renderUser, then saves
    // the user locally under its id, which must be non-null.
    override fun onUploaded(user: User) {
        val avatarRequest = GlideApp
                .with(context!!)
                .asBitmap()
                .load(ApiConfig.imageBaseUrl() + user.headimg)
                .placeholder(R.mipmap.icon_default_avator)
                .centerCrop()
        avatarRequest.into(object : RoundedImageViewTarget(avatar) {
            override fun doRounded(rounded: RoundedBitmapDrawable) {
                rounded.cornerRadius = if (context != null) context!!.dip(15).toFloat() else 0f
            }
        })
        UserManagerment.saveUser(user.id!!, user)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { }
    }

    // Called when the submitted edits have been accepted, which closes the screen after a back
    // press that submitted changes.
    override fun onUserInfoModified() {
        finishActivity()
    }

    // Receives input-screen results on the main thread. Code 1 updates the name and code 2 the
    // surname, matching the codes sent from the row clicks, and data must be a String.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOperate(operate: OperateEvent) {
        when (operate.code) {
            1 -> {
                (operate.data as String).let {
                    nameArea?.setRight(it)
                    operateUser?.name = it
                    isModify = true
                }
            }
            2 -> {
                (operate.data as String).let {
                    firstNameArea?.setRight(it)
                    operateUser?.surname = it
                    isModify = true
                }
            }
        }
    }

    // When there are edits and operateUser is still set, the edits are submitted and the method
    // returns true, so the first back press does not close the screen; onUserInfoModified closes
    // it later. In every other case the default back handling runs.
    override fun onBackPressed(data: Any?): Boolean {
        if (isModify) {
            if (operateUser != null) {
                modifyUserInfoPresenter.modifyUserInfo(operateUser!!)
            } else {
                return super.onBackPressed(data)
            }
        } else {
            return super.onBackPressed(data)
        }
        return true
    }
}
