/*
 * Shows either a login prompt or a searchable, sortable list of records grouped under year
 * headers, depending on whether a user is logged in. On each resume a logged-in user triggers
 * loadDatas, which asks RecordsPresenter for records using the shared keyword and isDesc state.
 * The results arrive in onRecords, which refills listData. The adapter and the header decoration
 * both read that list. The sort buttons, the search action and clearing the search box each update
 * keyword or isDesc before reloading, and view lookups go through findViewCached, whose cache is
 * emptied in onDestroyView.
 */
package com.michael.healthbox.ui.home.fragments

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.michael.healthbox.R
import com.michael.healthbox.managerments.UserManagerment
import com.michael.healthbox.models.home.ui.SearchItem
import com.michael.healthbox.models.records.Record
import com.michael.healthbox.presenters.record.RecordsPresenter
import com.michael.healthbox.ui.home.adapters.HomeSearchAdapter
import com.michael.healthbox.views.IRecords
import com.michael.healthbox.widgets.ThemeButton
import com.michael.library.base.IPresenter
import com.michael.library.base.IView
import com.michael.library.weight.decoration.NormalDecoration
import com.galbevel.router.JumpBuilder
import com.galbevel.router.RouterParamsBuilder
import java.util.Calendar

/**
 * 预警报告
 */
class HomeHealthVerbFragment : com.michael.library.base.AppFragment(), IRecords {
    /**
     * Hands the presenter declared below to the base class through an unchecked cast to the
     * base-typed array.
     */
    override fun getPresenters(): Array<IPresenter<IView>>? = arrayOf(recordsPresenter) as Array<IPresenter<IView>>
    private val recordsPresenter = RecordsPresenter()

    override fun layoutRes(): Int = R.layout.fragment_health_verb

    /**
     * The adapter receives this same list instance, so onRecords refills it in place rather than
     * replacing it; the header decoration also indexes into it by adapter position.
     */
    private val listData: MutableList<SearchItem> = mutableListOf()
    private var adapter: HomeSearchAdapter? = null
    override fun initUI() {
        super.initUI()
        // Throws if the fragment has no context when initUI runs.
        val context = context!!
        adapter = HomeSearchAdapter(context, listData)

        appToolbar?.apply {
            setTitle("预警报告")
        }
        appToolbar?.apply {
            setTitleColor(this@HomeHealthVerbFragment.resources.getColor(R.color.app_titlebar_txt_color))
        }
        (findViewCached(R.id.loginImmediate) as ThemeButton?)?.apply {
            setOnClickListener {
                // Builds router parameters for the login route and navigates there from this
                // fragment's context.
                RouterParamsBuilder("/michael/app/fragment/login")
                        .animatorType(2)
                        .backTag("login")
                        .build()
                        .let {
                            JumpBuilder(it).navigation(this@HomeHealthVerbFragment.context)
                        }
            }
        }
        (findViewCached(R.id.upSort) as TextView?)?.apply {
            // Ascending starts selected, matching the default isDesc of false.
            isSelected = true
        }
        (findViewCached(R.id.upSort) as TextView?)?.apply {
            setOnClickListener {
                (findViewCached(R.id.upSort) as TextView?)?.apply {
                    isSelected = true
                }
                (findViewCached(R.id.downSort) as LinearLayout?)?.apply {
                    isSelected = false
                }
                // Sorting only changes the order flag; the current keyword is kept for the reload.
                isDesc = false
                loadDatas()
            }
        }
        (findViewCached(R.id.downSort) as LinearLayout?)?.apply {
            setOnClickListener {
                (findViewCached(R.id.downSort) as LinearLayout?)?.apply {
                    isSelected = true
                }
                (findViewCached(R.id.upSort) as TextView?)?.apply {
                    isSelected = false
                }
                isDesc = true
                loadDatas()
            }
        }
        (findViewCached(R.id.search_edit) as EditText?)?.apply {
            setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val text = (findViewCached(R.id.search_edit) as EditText?)?.text
                    // A non-empty query becomes the keyword, while an empty one clears it, so
                    // pressing search on a blank box reloads the unfiltered list.
                    if (!text?.toString().isNullOrEmpty()) {
                        keyword = text?.toString() ?: ""
                        loadDatas()
                    } else {
                        keyword = null
                        loadDatas()
                    }
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                false
            })
        }
        (findViewCached(R.id.search_edit) as EditText?)?.apply {
            addTextChangedListener(object : TextWatcher {
                // Typing alone never reloads; only an emptied box does, and otherwise a reload
                // waits for the search action.
                override fun afterTextChanged(s: Editable?) {
                    // Clearing the text drops the keyword and reloads with the current sort order.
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
        }

        val layoutmanager = LinearLayoutManager(this.context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        (findViewCached(R.id.recycler) as RecyclerView?)?.apply {
            layoutManager = layoutmanager
        }

        (findViewCached(R.id.recycler) as RecyclerView?)?.apply {
            // The guard stops a repeated initUI on the same RecyclerView from stacking a second
            // header decoration.
            if (itemDecorationCount == 0) {
                object : NormalDecoration() {
                    /**
                     * The header key is the year of the item's createTime, read as milliseconds
                     * because onRecords scales the server value.
                     */
                    override fun getHeaderName(position: Int): String {
                        val item = listData[position]
                        return Calendar.getInstance().apply {
                            timeInMillis = item.createTime
                        }.get(Calendar.YEAR).toString()
                    }
                }.apply {
                    setHeaderViewFactory(object : NormalDecoration.HeaderViewFactory {
                        override fun createHeaderView(position: Int): View {
                            val item = listData[position]
                            val calendar = Calendar.getInstance().apply {
                                timeInMillis = item.createTime
                            }
                            val header = LayoutInflater.from(this@HomeHealthVerbFragment.context!!)
                                    .inflate(R.layout.item_search_header, null) as TextView
                            header.text = calendar.get(Calendar.YEAR).toString()
                            return header
                        }
                    })
                }.also { decoration ->
                    addItemDecoration(decoration)
                }
            }
        }
        (findViewCached(R.id.recycler) as RecyclerView?)?.apply {
            adapter = this@HomeHealthVerbFragment.adapter
        }
    }

    override fun onResume() {
        super.onResume()
        // Checking on every resume means that returning from the login screen swaps in the main
        // view and loads data.
        val user = UserManagerment.loginUser()
        if (user == null) {
            (findViewCached(R.id.mainView) as LinearLayout?)?.visibility = View.GONE
            (findViewCached(R.id.needLoginView) as LinearLayout?)?.visibility = View.VISIBLE
        } else {
            (findViewCached(R.id.mainView) as LinearLayout?)?.visibility = View.VISIBLE
            (findViewCached(R.id.needLoginView) as LinearLayout?)?.visibility = View.GONE

            loadDatas()
        }

    }

    override fun releaseUI() {
        super.releaseUI()
    }

    /**
     * Returns a cached view when present, otherwise looks it up in the current view hierarchy and
     * caches only non-null hits. Ids not found are looked up again on every call, and the result
     * is null when there is no view.
     */
    fun findViewCached(resId: Int): View? {
        viewCache ?: let { viewCache = hashMapOf() }
        return viewCache!![resId]
                ?: getView()?.findViewById<View>(resId)?.apply { viewCache!![resId] = this }
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Must run once the view is gone, or later lookups would return views from the destroyed
     * hierarchy.
     */
    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Clearing here lets the next onCreateView hierarchy repopulate the cache with fresh views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private var keyword: String? = null
    private var isDesc: Boolean = false
    /**
     * Each reload sends the current keyword (null when cleared) and sort direction together, so
     * every trigger reuses whichever of the two it did not change.
     */
    private fun loadDatas() {
        recordsPresenter.records(keyword, isDesc)
    }

    /**
     * Multiplying create_time by 1000 turns seconds into the milliseconds the header code feeds to
     * Calendar; for example, 1,600,000,000 becomes 1,600,000,000,000.
     */
    override fun onRecords(records: List<Record>) {
        listData.clear()
        listData.addAll(records.map { record ->
            SearchItem(record.id, record.code, record.name, record.type, record.create_time * 1000)
        })
        // A full refresh is needed because the whole list was replaced.
        adapter?.notifyDataSetChanged()
    }
}
