/*
 * Lists a feedback thread in two row styles. Items with a member_id use the ordinary layout with
 * content, time and status; items without one use the office layout with content and time only.
 * getItemViewType picks the type, provideItemLayoutId maps it to a layout, and fillItemView
 * dispatches on the holder's view type, so all three must use the same constants.
 */
package com.michael.healthbox.ui.me.feedback.adapter

import android.content.Context
import android.widget.TextView
import com.michael.healthbox.R
import com.michael.healthbox.models.me.Feedback
import com.michael.library.base.BaseRecyclerViewAdapter
import org.jetbrains.anko.textColor
import java.text.SimpleDateFormat

class FeedbackDetailAdapter(context: Context, datas: List<Feedback>) :
    BaseRecyclerViewAdapter<Feedback>(context, datas) {

    val TYPE_NORMAL = 1
    val TYPE_OFFICAL = 2

    private val dateFormat = SimpleDateFormat("yyyy年MM月dd日 HH:mm")

    override fun getItemViewType(position: Int): Int {
        return if (dataList[position].member_id != null) TYPE_NORMAL else TYPE_OFFICAL
    }

    override fun provideItemLayoutId(viewType: Int): Int {
        return if (viewType == TYPE_OFFICAL) R.layout.item_detail_feedback_office
        else R.layout.item_detail_feedback
    }

    override fun fillItemView(holder: RecyclerViewHolder, position: Int) {
        if (holder.itemViewType == TYPE_OFFICAL) {
            fillOfficeFeedback(holder, position)
        } else fillNormalFeedback(holder, position)
    }

    private fun fillOfficeFeedback(holder: RecyclerViewHolder, position: Int) {
        val feedback = dataList[position]
        holder.setText(R.id.office_content, feedback.content ?: "")

        // As in the list adapter, create_time is multiplied by 1000 before formatting, so it is
        // taken as seconds.
        dateFormat.format(feedback.create_time * 1000).let {
            holder.setText(R.id.officeTime, it)
        }
    }

    private fun fillNormalFeedback(holder: RecyclerViewHolder?, position: Int) {
        val feedback = dataList[position]

        holder?.setText(R.id.content, feedback.content ?: "")

        dateFormat.format(feedback.create_time * 1000).let {
            holder?.setText(R.id.time, it)
        }

        // The cast throws if the holder is null or the layout has no status view, so the ordinary
        // layout must contain one.
        val status = (holder?.findView(R.id.status) as TextView)

        status.text = if (feedback.status == 0) "待处理" else "已处理"

        // Status 0 shows the first label in gray; any other value shows the second label in the
        // accent colour.
        status.textColor = (if (feedback.status == 0)
                context.resources.getColor(R.color.app_gray)
            else
                context.resources.getColor(R.color.colorAccent))
    }
}
