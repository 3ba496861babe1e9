/*
 * Renders the home tab from HomePage sections, and each section's type picks its layout by
 * ordinal. The head row reads its first datum as a User, the banner row hands its Banner items to
 * a HomeBanner, the news row builds one title row per News item, and dividers are plain 10dp
 * strips. Assigning listData redraws everything, and the scan button forwards to a listener set
 * from outside.
 */
package com.michael.healthbox.ui.home.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.michael.healthbox.R
import com.michael.healthbox.application.ApiConfig
import com.michael.healthbox.application.GlideApp
import com.michael.healthbox.models.db.User
import com.michael.healthbox.models.home.http.Banner
import com.michael.healthbox.models.home.http.News
import com.michael.healthbox.models.home.ui.HomePage
import com.michael.healthbox.models.home.ui.PageType
import com.michael.healthbox.widgets.HomeBanner
import org.jetbrains.anko.dip

/**
 * The home tab: the user's head with the scan entry, the banners, dividers and the news.
 */
class HomeAdapter(private val context: Context, listData: List<HomePage>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every assignment rebinds all rows; there is no per-item diff.
     */
    var listData: List<HomePage> = listData
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private var onScanClickListener: OnScanClickListener? = null

    fun setOnScanClickListener(onScanClickListener: OnScanClickListener) {
        this.onScanClickListener = onScanClickListener
    }

    override fun getItemCount() = listData.size

    /**
     * The ordinal is the view type, and onCreateViewHolder maps it back through PageType.values(),
     * so both sides stay in step whatever the enum order.
     */
    override fun getItemViewType(position: Int) = listData[position].type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = when (PageType.values()[viewType]) {
            PageType.HEAD -> inflater.inflate(R.layout.item_home_head, parent, false)
            PageType.BANNERS -> inflater.inflate(R.layout.item_home_banner, parent, false)
            PageType.DIVIDER -> dividerView(context)
            PageType.ARTICLES -> inflater.inflate(R.layout.item_home_news, parent, false)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val page = listData[position]
        val view = holder.itemView
        when (page.type) {
            PageType.HEAD -> {
                // An empty or null datas gives null, and a first item that is not a User throws
                // ClassCastException. The label then falls back from name to mobile to the login
                // prompt; for example, a user with no name but a mobile shows the mobile.
                val user = page.datas?.firstOrNull() as User?
                view.findViewById<TextView>(R.id.name)!!.text = user?.name ?: user?.mobile ?: context.getString(R.string.please_login)
                view.findViewById<View>(R.id.scan)!!.setOnClickListener { onScanClickListener?.onScanClick() }
            }
            PageType.BANNERS -> view.findViewById<HomeBanner>(R.id.banner)!!.loadBanners(page.datas?.filterIsInstance<Banner>() ?: listOf())
            PageType.ARTICLES -> {
                val news = view.findViewById<ViewGroup>(R.id.newsList)
                // The row is recycled, so old news views are cleared first; otherwise they would
                // pile up across binds.
                news!!.removeAllViews()
                page.datas?.filterIsInstance<News>()?.forEach {
                    val item = LayoutInflater.from(context).inflate(R.layout.item_search, news, false)
                    item.findViewById<TextView>(R.id.title)!!.text = it.title
                    news.addView(item)
                }
            }
            PageType.DIVIDER -> {
            }
        }
    }

    interface OnScanClickListener {
        fun onScanClick()
    }

    companion object {
        fun dividerView(context: Context) = View(context).apply {
            // RecyclerView.LayoutParams is used because the view is itself a list row; dip
            // converts 10dp to pixels.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.dip(10))
            setBackgroundResource(R.color.app_bg)
        }
    }
}
