/*
 * Exercises the profile page: showing the stored user, editing fields on sub-pages and in dialogs,
 * saving when leaving the page, and uploading an avatar. openProfile logs in through
 * AccountRepository, opens the page and waits until the name row shows the stored name, so each
 * test starts from a loaded page. Dialogs are found by tag in the page's child fragment manager,
 * and pickers by id in the activity's content view. backSavesTheEditsToTheServerAndClosesTheScreen
 * changes the server's user, so it puts the gender back at the end.
 */
package com.michael.healthbox.ui.me

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v4.graphics.drawable.RoundedBitmapDrawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import com.michael.healthbox.R
import com.michael.healthbox.StubApi
import com.michael.healthbox.account.AccountRepository
import com.michael.healthbox.managerments.UserManagerment
import com.michael.healthbox.ui.HostPages
import com.michael.healthbox.widgets.LeftRightTextArrowItem
import com.michael.library.base.BaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {

    private val accounts = AccountRepository()
    /**
     * Both are set in openProfile before every test.
     */
    private lateinit var host: BaseActivity
    private lateinit var mine: MineFragment

    @Before
    fun openProfile() {
        HostPages.start()
        accounts.login("13800000000", "123456").blockingFirst()
        host = HostPages.open("/michael/app/fragment/user/mine")
        mine = HostPages.top(host) as MineFragment
        val user = UserManagerment.loginUser()!!
        // Waits for the page to show the loaded user before the test body runs.
        shown(R.id.nameArea, user.name!!)
    }

    private fun item(id: Int) = host.findViewById<LeftRightTextArrowItem>(id)!!

    /**
     * Answers the row's value only once it equals value, so awaitMain waits for the data to
     * arrive.
     */
    private fun shown(id: Int, value: String) = StubApi.awaitMain { item(id).getRightValue()?.takeIf { it == value } }

    /**
     * Null until the dialog fragment with that tag exists and has created its view.
     */
    private fun dialog(tag: String): View = StubApi.awaitMain { mine.childFragmentManager.findFragmentByTag(tag)?.view }

    /**
     * After the click, idle() runs pending main-looper work, so the result can be read straight
     * away.
     */
    private fun click(view: View?, id: Int) = view!!.findViewById<View>(id)!!.performClick().also { HostPages.idle() }

    /**
     * Clicks the row found anywhere in the window and returns the page opened on top.
     */
    private fun inputPage(area: Int): ModifyByInputFragment {
        click(host.window.decorView, area)
        return HostPages.top(host) as ModifyByInputFragment
    }

    private fun save(page: ModifyByInputFragment, text: String) {
        page.view!!.findViewById<EditText>(R.id.operateEdit)!!.setText(text)
        val toolbar = page.appToolbar!!
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is TextView && it.text == "保存" }.performClick()
        // Runs the work the save posted, so the page has either stayed with a toast or been
        // closed.
        HostPages.idle()
    }

    @Test
    fun theStoredUserIsShown() {
        val user = UserManagerment.loginUser()!!
        shown(R.id.firstNameArea, user.surname!!)
        // A sex value of 1 is shown as the first text, any other value as the second.
        shown(R.id.genderArea, if (user.sex == 1) "男" else "女")
        shown(R.id.birthdayArea, user.birthday!!)
        shown(R.id.nationArea, user.nation!!)
        shown(R.id.nativePlaceArea, user.place!!)
    }

    @Test
    fun nameAndSurnameAreEditedOnTheirOwnPage() {
        val page = inputPage(R.id.nameArea)
        assertEquals(UserManagerment.loginUser()!!.name, page.view!!.findViewById<EditText>(R.id.operateEdit)!!.text.toString())
        // An empty name is refused with a toast, and the edit page stays on top.
        save(page, "")
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast())
        assertTrue(HostPages.top(host) === page)
        save(page, "小红")
        // A valid save closes the edit page, which returns to the profile page with the new value.
        assertTrue(HostPages.top(host) === mine)
        assertEquals("小红", item(R.id.nameArea).getRightValue())
        save(inputPage(R.id.firstNameArea), "李")
        assertEquals("李", item(R.id.firstNameArea).getRightValue())
    }

    @Test
    fun genderBirthdayNationAndNativePlaceAreChosen() {
        click(host.window.decorView, R.id.genderArea)
        val sex = dialog("sex choice")
        click(sex, R.id.female)
        click(sex, R.id.sure)
        assertEquals("女", item(R.id.genderArea).getRightValue())

        click(host.window.decorView, R.id.birthdayArea)
        val content = host.findViewById<ViewGroup>(android.R.id.content)!!
        // Year 2001, month 2 and day 3 are shown as 2001-02-03, with month and day padded to two
        // digits.
        content.findViewById<NumberPicker>(R.id.year)!!.value = 2001
        content.findViewById<NumberPicker>(R.id.month)!!.value = 2
        content.findViewById<NumberPicker>(R.id.day)!!.value = 3
        click(content, R.id.btnSubmit)
        assertEquals("2001-02-03", item(R.id.birthdayArea).getRightValue())

        click(host.window.decorView, R.id.nationArea)
        val nation = dialog("nation choice")
        click(nation, R.id.choiceArea)
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler)!!
        // Measuring and laying out at 600 × 1200 creates the list's child views, so getChildAt(2),
        // the third row, exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 600, 1200)
        (list.getChildAt(2) as TextView).performClick()
        click(nation, R.id.sure)
        // The third row's value is what the nation row shows after confirming.
        assertEquals("回族", item(R.id.nationArea).getRightValue())

        click(host.window.decorView, R.id.nativePlaceArea)
        val submit = StubApi.awaitMain { content.findViewById<View>(R.id.btnSubmit) }
        val chosen = listOf(R.id.options1, R.id.options2, R.id.options3)
                .map { content.findViewById<NumberPicker>(it)!!.run { displayedValues[value] } }
        // The default choice fills the first two columns, and the third column is empty.
        assertEquals(listOf("北京市", "北京市", ""), chosen)
        submit.performClick()
        // The three parts are joined with -, so the empty third part leaves a trailing dash.
        assertEquals("北京市-北京市-", item(R.id.nativePlaceArea).getRightValue())
    }

    @Test
    fun backSavesTheEditsToTheServerAndClosesTheScreen() {
        // sex is 0 or 1 here, and the opposite value is picked below.
        val sex = UserManagerment.loginUser()!!.sex!!
        click(host.window.decorView, R.id.genderArea)
        val dialog = dialog("sex choice")
        click(dialog, if (sex == 1) R.id.female else R.id.male)
        click(dialog, R.id.sure)
        host.onBackPressed()
        // takeIf makes the block answer null until the host is finishing.
        StubApi.awaitMain { host.isFinishing.takeIf { it } }
        // Logging in again reloads the user from the server, so the check reads the saved value.
        accounts.login("13800000000", "123456").blockingFirst()
        // 1 - sex flips 0 to 1 and 1 to 0.
        assertEquals(1 - sex, UserManagerment.loginUser()!!.sex)
        accounts.modifyUserInfo(mapOf("sex" to sex)).blockingFirst() // the shared stand-in as it was
    }

    @Test
    fun anAvatarPickedFromTheGalleryIsUploadedAndShown() {
        val before = UserManagerment.loginUser()!!.headimg
        val avatar = host.findViewById<ImageView>(R.id.avatar)!!
        // Keeps the current drawable, so a later one can be told apart by identity.
        val old = StubApi.awaitMain { avatar.drawable as? RoundedBitmapDrawable }
        click(host.window.decorView, R.id.avatarArea)
        click(dialog("avatar choice"), R.id.photos)
        val request = shadowOf(host).nextStartedActivityForResult
        // Choosing photos asks for content with ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        // Copies the server's avatar into a temp file, which is returned as the picked image.
        val picked = File.createTempFile("picked", ".png").apply { writeBytes(File("stubs/server/files/avatar.png").readBytes()) }
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // Waits first for the stored avatar address to change, then for the shown drawable to be
        // replaced.
        StubApi.awaitMain { UserManagerment.loginUser()?.headimg?.takeIf { it != before } }
        StubApi.awaitMain { (avatar.drawable as? RoundedBitmapDrawable)?.takeIf { it !== old } }
    }
}
