/*
 * Shows the given strings as a vertical list in a dialog and, when an item is tapped, passes its
 * text to iChoiceListener and closes. The constructor keeps the initial list in datas. onCreate
 * copies it into listData and builds the adapter over listData. setDatas later refills that same
 * list and asks the adapter to redraw.
 */
package com.michael.healthbox.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.michael.healthbox.R
import com.michael.library.base.BaseRecyclerViewAdapter

/**
 *
 * description 地区选择
 *
 *
 */
class PlaceDialog : Dialog {
    private var adapter: PlaceDialog.ChoiceAdapter? = null
    private val listData = mutableListOf<String>()

    val datas: List<String>
    var iChoiceListener: PlaceDialog.IChoiceListener? = null

    constructor(context: Context, datas: List<String>) : super(context, R.style.custom_dialog2) {
        this.datas = datas
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_place_choice)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recycler)?.layoutManager = layoutManager
        // Clearing first keeps entries from doubling if onCreate runs again on the same dialog.
        listData.clear()
        listData.addAll(datas)
        adapter = ChoiceAdapter(context, listData)
        findViewById<RecyclerView>(R.id.recycler)?.adapter = adapter
    }

    fun setDatas(datas: List<String>) {
        listData.clear()
        listData.addAll(datas)
        // Before onCreate the adapter is still null, so only listData changes, and onCreate then
        // replaces it with datas.
        adapter?.notifyDataSetChanged()
    }

    /**
     *  RecyclerView 适配器
     */
    inner class ChoiceAdapter(context: Context, datas: List<String>) : BaseRecyclerViewAdapter<String>(context, datas) {

        override fun provideItemLayoutId(viewType: Int): Int {
            return R.layout.item_dialog_list_choice
        }

        override fun fillItemView(holder: RecyclerViewHolder, position: Int) {
            holder.setText(R.id.text, dataList[position])
            // The listener gets the value before dismiss; with no listener set, a tap only closes
            // the dialog.
            holder.itemView?.setOnClickListener {
                iChoiceListener?.onChoice(dataList[position])
                dismiss()
            }

        }
    }

    interface IChoiceListener {
        fun onChoice(value: String)
    }
}
