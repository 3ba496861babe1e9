/*
 * Renders the health box tab from HealthBox rows, with each type mapped to a view by its ordinal.
 * The header reuses the home head layout with a fixed title, and the video row opens a video page
 * with a URL built from the server root. Each category row rebuilds a vertical list of
 * BoxArticleTypeItem views from its articles, and setData swaps the list and redraws all rows.
 */
package com.michael.healthbox.ui.home.adapters

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.galbevel.router.JumpBuilder
import com.galbevel.router.RouterParamsBuilder
import com.michael.healthbox.R
import com.michael.healthbox.application.ApiConfig
import com.michael.healthbox.models.home.ui.BoxPageType
import com.michael.healthbox.models.home.ui.HealthBox
import com.michael.healthbox.widgets.BoxArticleTypeItem

/**
 * The health box tab: header with the scan entry, the video row, and per health group a header
 * and one expandable item per article.
 */
class HomeHealthBoxAdapter(private val context: Context, private var listData: List<HealthBox>, private val fragment: Fragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until set, so a scan tap before then does nothing.
     */
    private var onScanRequestListener: OnScanRequestListener? = null

    fun setOnScanRequestListener(onScanRequestListener: OnScanRequestListener) {
        this.onScanRequestListener = onScanRequestListener
    }

    fun setData(listData: List<HealthBox>) {
        this.listData = listData
        notifyDataSetChanged()
    }

    override fun getItemCount() = listData.size

    override fun getItemViewType(position: Int) = listData[position].type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        // VIDEO and CATEGORY_HEADER share one layout, and binding casts its root to TextView, so
        // that layout's root must stay a TextView.
        val view = when (BoxPageType.values()[viewType]) {
            BoxPageType.HEADER -> inflater.inflate(R.layout.item_home_head, parent, false)
            BoxPageType.VIDEO, BoxPageType.CATEGORY_HEADER -> inflater.inflate(R.layout.item_search_header, parent, false)
            BoxPageType.DIVIDER -> HomeAdapter.dividerView(context)
            // Built in code and left empty until bind fills it.
            BoxPageType.CATEGORY -> LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = listData[position]
        val view = holder.itemView
        when (item.type) {
            BoxPageType.HEADER -> {
                view.findViewById<TextView>(R.id.name)!!.setText(R.string.tab_health_box)
                view.findViewById<View>(R.id.scan)!!.setOnClickListener { onScanRequestListener?.onScanRequest() }
            }
            BoxPageType.VIDEO -> {
                (view as TextView).setText(R.string.health_video)
                // fragment.context is read at tap time, not at bind time.
                view.setOnClickListener {
                    // getRootUrl ends in a slash, so the path appends directly; a base URL under
                    // /api/ still yields the video at the host root.
                    JumpBuilder(RouterParamsBuilder("/michael/app/fragment/home/video").build()).isVertical(false)
                            .navigation(fragment.context) { it.withString("url", ApiConfig.getRootUrl() + "video/health.mp4") }
                }
            }
            BoxPageType.CATEGORY_HEADER -> (view as TextView).text = item.name
            BoxPageType.CATEGORY -> {
                val group = view as LinearLayout
                // The LinearLayout is recycled across groups, so old items are removed before this
                // group's are added.
                group.removeAllViews()
                // A null category leaves the row empty, and null texts become empty strings.
                item.category?.forEach {
                    group.addView(BoxArticleTypeItem(context).apply {
                        setTitle(it.name ?: "")
                        setMoreContent(it.describe ?: "", it.content ?: "")
                    })
                }
            }
            BoxPageType.DIVIDER -> {
            }
        }
    }

    interface OnScanRequestListener {
        fun onScanRequest()
    }
}
