/*
 * Base adapter that inflates item rows, wires item click and long-click handling, and leaves
 * filling each row to subclasses. onCreateViewHolder inflates the layout id that
 * provideItemLayoutId returns for the view type. onBindViewHolder first attaches this adapter as
 * the row's listeners, or clears them, and then calls fillItemView. A click works out the row
 * position from the item view's layout params and passes it to the registered listener. Because
 * listeners are attached at bind time, a listener set later only reaches rows that are bound
 * again.
 */
package com.michael.library.base

import android.content.Context
import android.content.res.Resources
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

abstract class BaseRecyclerViewAdapter<T>(protected var context: Context, dataList: List<T>) : RecyclerView.Adapter<BaseRecyclerViewAdapter.RecyclerViewHolder>(), View.OnClickListener, View.OnLongClickListener {

    /**
     * Replaced through notifyDataSetChanged(list) or by subclasses; getItemCount reads its size,
     * so the list must not change without a notify call.
     */
    var dataList: List<T> = dataList
        protected set

    private var onClickListener: OnClickListener? = null
    private var onLongClickListener: OnLongClickListener? = null

    /**
     * Listeners are set again on every bind because holders are recycled and may still carry
     * listeners from an earlier binding.
     */
    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
        onBindClickListener(holder)
        onBindLongClickListener(holder)
        fillItemView(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
        return RecyclerViewHolder(provideItemView(parent, viewType))
    }

    /**
     * 需要被重写
     */
    protected abstract fun provideItemLayoutId(viewType: Int): Int

    /**
     * 需要被重写
     */
    protected abstract fun fillItemView(holder: RecyclerViewHolder, position: Int)

    override fun getItemCount(): Int {
        return dataList.size
    }

    protected fun provideItemView(parent: ViewGroup, viewType: Int): View {
        // attachToRoot is false: the parent only supplies layout params, and RecyclerView adds the
        // view itself.
        return LayoutInflater.from(context).inflate(provideItemLayoutId(viewType), parent, false)
    }

    override fun onClick(v: View) {
        onClickListener?.onClickItem(v,getClickedPosition(v))
    }

    /**
     * Returning true consumes the long press, so Android does not also fire a click for it.
     */
    override fun onLongClick(v: View): Boolean {
        return if (onLongClickListener == null) {
            false
        } else {
            onLongClickListener!!.onLongClickItem(v, getClickedPosition(v))
            true
        }
    }

    protected fun onBindClickListener(holder: RecyclerViewHolder) {
        if (onClickListener == null) {
            holder.itemView.setOnClickListener(null)
        } else {
            holder.itemView.setOnClickListener(this)
        }
    }

    protected fun onBindLongClickListener(holder: RecyclerViewHolder) {
        if (onLongClickListener == null) {
            holder.itemView.setOnLongClickListener(null)
        } else {
            holder.itemView.setOnLongClickListener(this)
        }
    }

    /**
     * The cast needs a direct child of the RecyclerView, which holds for holder.itemView. The
     * position is taken from the last layout pass and can lag behind adapter changes that have not
     * been laid out yet.
     */
    protected fun getClickedPosition(targetView: View): Int {
        val layoutParams = targetView.layoutParams as RecyclerView.LayoutParams
        return layoutParams.viewLayoutPosition
    }

    /**
     * Swaps in the new list and rebinds every row, with no diffing.
     */
    open fun notifyDataSetChanged(dataList: List<T>) {
        this.dataList = dataList
        notifyDataSetChanged()
    }

    fun setOnClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }

    fun setOnLongClickListener(onLongClickListener: OnLongClickListener) {
        this.onLongClickListener = onLongClickListener
    }

    interface OnClickListener {
        fun onClickItem(itemView: View, position: Int)
    }

    interface OnLongClickListener {
        fun onLongClickItem(itemView: View, position: Int)
    }

    class RecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val views: SparseArray<View> = SparseArray()
        /**
         * Caches lookups per holder by id: the first call runs findViewById and later calls reuse
         * the stored view. An id that is not found throws NotFoundException. The cast to T is
         * unchecked, so a wrong type fails in the caller.
         */
        fun <T : View> findView(viewId: Int): T {
            var view = views.get(viewId)
            if (view == null) {
                view = itemView.findViewById(viewId)
                if (view == null) {
                    throw Resources.NotFoundException("Can not found the view with id $viewId")
                }
                views.put(viewId, view)
            }
            return view as T
        }

        fun setText(viewId: Int, text: CharSequence) {
            val view = findView<TextView>(viewId)
            view.text = text
        }

    }
}
