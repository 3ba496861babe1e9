/*
 * Shows a searchable, sortable list of subjects and can open a form to create a new one. Every
 * reload sends the current keyword and sort flag to SubjectsPresenter, and onInspects puts the
 * returned rows into the list the adapter draws. Reloads happen on resume, on search, on clearing
 * the search box, on either sort button and on a SUBJECTS RefreshEvent. The keyword and isDesc
 * fields are the shared state that all these paths read or reset.
 */
package com.michael.healthbox.ui.me.subject

import com.alibaba.android.arouter.facade.annotation.Route
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import com.michael.healthbox.R
import com.michael.healthbox.event.RefreshEvent
import com.michael.healthbox.event.RefreshType
import com.michael.healthbox.models.inspects.Inspect
import com.michael.healthbox.presenters.subject.SubjectsPresenter
import com.michael.healthbox.ui.BaseHealthBackFragment
import com.michael.healthbox.ui.me.subject.adapter.SubjectAdapter
import com.michael.healthbox.views.IInspects
import com.michael.library.base.IPresenter
import com.michael.library.base.IView
import com.galbevel.router.RouterParamsBuilder
import kotlinx.android.synthetic.main.fragment_subject.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/michael/app/fragment/subject/list")
class SubjectListFragment : BaseHealthBackFragment(),IInspects {

    private var adapter: SubjectAdapter? = null
    private var isChoice: Boolean = false
    private val listData = mutableListOf<Inspect>()

    private val subjectPresenter = SubjectsPresenter()

    override fun getPresenters(): Array<IPresenter<IView>>? {
        // The array is cast to the base class's generic presenter type without a check.
        return arrayOf(subjectPresenter) as Array<IPresenter<IView>>
    }

    override fun getTitle(): String {
        return "受检者"
    }

    override fun layoutRes(): Int {
        return R.layout.fragment_subject
    }

    override fun isRegisterBus(): Boolean {
        return true
    }

    /**
     * False means ascending and matches the upSort button being selected at start; true means
     * descending.
     */
    private var isDesc = false;//排序标志

    /**
     * Null means no filter is passed to the presenter; a blank search also resets it to null.
     */
    private var keyword: String? = null;// 搜素的关键字

    override fun initUI() {
        super.initUI()
        // Missing arguments give isChoice false and code 10, so a plain launch gets
        // SubjectAdapter(context, listData, false, 10).
        this.isChoice = arguments?.getBoolean("isChoice", false) ?: false
        adapter = SubjectAdapter(context!!, listData, isChoice,arguments?.getInt("code",10)?:10)
        // Returning false leaves the search action unconsumed.
        search_edit?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val searchText = search_edit?.text
                val searchKey = searchText?.toString()
                if (searchKey.isNullOrEmpty()) {
                    keyword = null
                    loadDatas()
                } else {
                    keyword = searchText?.toString() ?: ""
                    loadDatas()
                }
            }
            false
        }

        // The initial selection matches isDesc being false, so the first load is ascending.
        upSort?.isSelected = true
        upSort?.setOnClickListener {
            isDesc = false
            upSort?.isSelected = true
            downSort?.isSelected = false
            loadDatas()
        }
        downSort?.setOnClickListener {
            isDesc = true
            upSort?.isSelected = false
            downSort?.isSelected = true
            loadDatas()
        }
        // Clearing the box drops the keyword and reloads with the current sort order.
        search_edit?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.isEmpty()) {
                    keyword = null
                    loadDatas()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recycler?.layoutManager = layoutManager
        recycler?.adapter = adapter
        addSubject?.setOnClickListener {
            val post =
                RouterParamsBuilder("/michael/app/fragment/subject/detail").build().toBundle()
            // Adds isCreate true to the detail route's bundle before jumping to it.
            post.putBoolean("isCreate", true)
            baseActivity().toJump(post)
            return@setOnClickListener
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the list after returning from the detail screen.
        loadDatas()
    }

    private fun loadDatas() {
        subjectPresenter.subjects(keyword, isDesc)
    }

    override fun onInspects(inspects: List<Inspect>) {
        // The adapter holds this same list instance, so it is cleared and refilled in place rather
        // than replaced.
        listData.clear()
        listData.addAll(inspects)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Runs on the main thread because it triggers a reload that ends in adapter updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: RefreshEvent) {
        when (event.type) {
            RefreshType.SUBJECTS -> {
                // Drops the keyword but keeps the sort order; the text in search_edit is not
                // cleared.
                keyword = null
                loadDatas()
            }
            else -> {}
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
