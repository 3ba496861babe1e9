/*
 * Binds each Feedback item into a list row showing its content, creation time and a coloured
 * status label, and makes the row open the feedback detail screen. The base adapter takes the row
 * layout from provideItemLayoutId and calls fillItemView for each position. The click handler
 * passes the item's id to the detail route through the hosting BaseActivity.
 */
package com.michael.healthbox.ui.me.feedback.adapter

import android.content.Context
import android.widget.TextView
import com.michael.healthbox.R
import com.michael.healthbox.models.me.Feedback
import com.michael.library.base.BaseActivity
import com.michael.library.base.BaseRecyclerViewAdapter
import com.galbevel.router.RouterParamsBuilder
import org.jetbrains.anko.textColor
import java.text.SimpleDateFormat

class FeedbackAdapter(context: Context, datas: List<Feedback>) :
        BaseRecyclerViewAdapter<Feedback>(context, datas) {

    /**
     * One formatter is shared by all rows and prints year, month, day, hour and minute.
     */
    private val dateFormat = SimpleDateFormat("yyyy年MM月dd日 HH:mm")

    override fun fillItemView(holder: RecyclerViewHolder, position: Int) {
        val feedback = dataList[position]
        holder.setText(R.id.content, feedback.content ?: "")

        // create_time is multiplied by 1000 and treated as seconds, so 60 becomes 60000 ms, one
        // minute past the epoch.
        val time = dateFormat.format(feedback.create_time * 1000)

        holder.setText(R.id.time, time)

        val status = (holder.findView(R.id.status) as TextView)

        // Status 0 gets the first label and the gray colour; any other value gets the second label
        // and the accent colour.
        status.text = if (feedback.status == 0) "待处理" else "已处理"

        status.textColor = (if (feedback.status == 0) context.resources.getColor(R.color.app_gray) else
            context.resources.getColor(R.color.colorAccent))

        // The context must be a BaseActivity because it is cast for toJump; the bundle carries the
        // feedback id under the key id.
        holder.itemView?.setOnClickListener {
            RouterParamsBuilder("/michael/app/fragment/system/feedback/detail")
                    .build()
                    .toBundle()
                    .let {
                        it.putString("id", feedback.id)
                        (context as BaseActivity).toJump(it)
                    }
        }
    }

    override fun provideItemLayoutId(viewType: Int): Int {
        return R.layout.item_feedback
    }
}
