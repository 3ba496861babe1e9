/*
 * Shows SearchItems with their name and type, and a tap routes to the pdf page with the item's id
 * and name.
 */
package com.michael.healthbox.ui.home.adapters

import android.content.Context
import com.galbevel.router.JumpBuilder
import com.galbevel.router.RouterParamsBuilder
import com.michael.healthbox.R
import com.michael.healthbox.models.home.ui.SearchItem
import com.michael.library.base.BaseRecyclerViewAdapter

/**
 * The warning reports; a tap opens the report's PDF.
 */
class HomeSearchAdapter(context: Context, dataList: List<SearchItem>) : BaseRecyclerViewAdapter<SearchItem>(context, dataList) {

    override fun provideItemLayoutId(viewType: Int) = R.layout.item_search

    override fun fillItemView(holder: RecyclerViewHolder, position: Int) {
        val item = dataList[position]
        holder.setText(R.id.title, item.name ?: "")
        holder.setText(R.id.type, item.type ?: "")
        // Set on each bind and capturing this position's item, so a recycled row opens the item it
        // now shows.
        holder.itemView.setOnClickListener {
            JumpBuilder(RouterParamsBuilder("/michael/app/fragment/home/pdf").build()).navigation(context) {
                // id and title may be null and are passed on as is.
                it.withString("id", item.id)
                it.withString("title", item.name)
            }
        }
    }
}
