/*
 * Binds each Inspect in the list to a row showing its name and routes a tap on that row one of two
 * ways, chosen by isChoice at construction.
 */
package com.michael.healthbox.ui.me.subject.adapter

import android.content.Context
import com.michael.healthbox.R
import com.michael.healthbox.event.OperateEvent
import com.michael.healthbox.models.inspects.Inspect
import com.michael.library.base.BaseActivity
import com.michael.library.base.BaseRecyclerViewAdapter
import com.galbevel.router.RouterParamsBuilder
import org.greenrobot.eventbus.EventBus

class SubjectAdapter(context: Context, datas: MutableList<Inspect>, val isChoice: Boolean = false, val code: Int) : BaseRecyclerViewAdapter<Inspect>(context, datas) {

    override fun provideItemLayoutId(viewType: Int): Int = R.layout.item_search

    override fun fillItemView(holder: RecyclerViewHolder, position: Int) {
        // A null name shows as empty text, and the type field is always cleared, because
        // RecyclerView reuses row views.
        holder.setText(R.id.title, dataList[position].name ?: "")
        holder.setText(R.id.type, "")
        holder.itemView?.setOnClickListener {
            // In choice mode the tapped item is posted with the given code so a subscriber can
            // take it, then the host goes back. The cast needs the adapter's context to be a
            // BaseActivity.
            if (isChoice) {
                EventBus.getDefault().post(OperateEvent(code, dataList[position]))
                (context as BaseActivity).onBackPressed()
            } else {
                // Otherwise the item goes into the detail route's bundle as the serializable
                // "subject" extra and is handed to the activity's jump.
                val request = RouterParamsBuilder("/michael/app/fragment/subject/detail")
                val intent = request.build().toBundle()
                intent.putSerializable("subject", dataList[position])
                (context as BaseActivity).toJump(intent)
            }
        }
    }
}
