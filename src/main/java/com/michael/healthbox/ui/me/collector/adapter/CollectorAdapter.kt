/*
 * Feeds Collector items to the base recycler adapter, which takes the row layout from
 * provideItemLayoutId and then calls fillItemView with each row's position to set its texts.
 */
package com.michael.healthbox.ui.me.collector.adapter

import android.content.Context
import com.michael.healthbox.R
import com.michael.healthbox.models.collector.Collector
import com.michael.library.base.BaseRecyclerViewAdapter

/**
 * One row per collector: its number, and the subject it is bound to.
 */
class CollectorAdapter(context: Context, datas: List<Collector>) : BaseRecyclerViewAdapter<Collector>(context, datas) {

    override fun provideItemLayoutId(viewType: Int): Int = R.layout.item_search

    override fun fillItemView(holder: RecyclerViewHolder, position: Int) {
        // A null code or name is written as empty text, which also clears any text left in a
        // recycled row.
        holder.setText(R.id.title, dataList[position].code ?: "")
        holder.setText(R.id.type, dataList[position].name ?: "")
    }
}
