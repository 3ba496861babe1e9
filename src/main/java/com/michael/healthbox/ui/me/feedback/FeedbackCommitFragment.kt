/*
 * Collects a feedback description and a contact value, keeps the submit button tied to both fields
 * having text, and passes a checked contact to FeedbackCommitPresenter. initUI attaches two
 * TextWatchers. Each one tests its own new text together with the other field's current text, so
 * the field edited last sets the button state. The click handler reads both fields again, rejects
 * an empty contact, and calls commitFeedback only when ValidateUtils accepts the contact as a
 * phone number or an email. When the presenter reports success through onCommited, both fields are
 * cleared and the button is disabled again.
 */
package com.michael.healthbox.ui.me.feedback

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.michael.healthbox.R
import com.michael.healthbox.presenters.me.feedback.FeedbackCommitPresenter
import com.michael.healthbox.utils.validate.ValidateUtils
import com.michael.healthbox.views.IFeedbackCommit
import com.michael.healthbox.widgets.ThemeButton
import com.michael.library.base.BaseFragment
import com.michael.library.base.IPresenter
import com.michael.library.base.IView
import com.michael.library.util.ToastUtils

class FeedbackCommitFragment : BaseFragment(), IFeedbackCommit {

    /**
     * This is the one presenter instance. It goes to the base class through getPresenters and is
     * also called directly from the click handler, so both paths use the same object.
     */
    private val feedbackCommitPresenter = FeedbackCommitPresenter()

    override fun layoutRes(): Int {
        return R.layout.fragment_feedback_commit
    }

    override fun getPresenters(): Array<IPresenter<IView>>? {
        // arrayOf infers the presenter's concrete type, so the array is cast to the generic
        // element type the base class signature asks for.
        return arrayOf(feedbackCommitPresenter) as Array<IPresenter<IView>>
    }

    override fun initUI() {
        // The submit button is enabled only while both inputs are non-empty
        view?.findViewById<EditText>(R.id.feedbackInput)?.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // For example, typing "a" into the feedback field while the contact is empty gives
                // 1 > 0 && 0 > 0, which is false. A missing view or null text counts as length 0.
                view?.findViewById<ThemeButton>(R.id.finishBt)?.isEnabled =
                    (s?.length ?: 0) > 0 && ((view?.findViewById<EditText>(R.id.contactInput)?.text?.length?:0) > 0)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        view?.findViewById<EditText>(R.id.contactInput)?.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // This is the same test with the two fields swapped, so the result does not depend
                // on which field was edited last.
                view?.findViewById<ThemeButton>(R.id.finishBt)?.isEnabled =
                    (s?.length ?: 0) > 0 && ((view?.findViewById<EditText>(R.id.feedbackInput)?.text?.length?:0) > 0)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        view?.findViewById<ThemeButton>(R.id.finishBt)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val descText = view?.findViewById<EditText>(R.id.feedbackInput)?.text?.toString()
                val contactText =  view?.findViewById<EditText>(R.id.contactInput)?.text?.toString()

                // An empty or missing contact shows a toast and returns before any format check
                // runs.
                if(contactText.isNullOrEmpty()){
                    ToastUtils.toast("请输入联系方式")
                    return
                }

                // The contact must pass either the phone check or the email check. descText is not
                // checked again here and can be null if the view is gone.
                if(ValidateUtils.isPhone(contactText) || ValidateUtils.isEmail(contactText)){
                    feedbackCommitPresenter.commitFeedback(contactText, descText)
                }else{
                    ToastUtils.toast("请输入有效的联系方式")
                }
            }

        })
    }

    override fun releaseUI() {

    }

    /**
     * Runs after a successful commit. Clearing the text fires both watchers, and the explicit
     * disable afterwards makes sure the button ends up off.
     */
    override fun onCommited() {
        view?.findViewById<EditText>(R.id.feedbackInput)?.setText("")
        view?.findViewById<EditText>(R.id.contactInput)?.setText("")
        view?.findViewById<ThemeButton>(R.id.finishBt)?.isEnabled = false
        ToastUtils.toast("感谢您的反馈，我们会认真查阅您反馈的每一个问题,并尽快给您答复，为您提供更满意的服务！")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
