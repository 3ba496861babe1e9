/*
 * Expandable row with a title and a hidden detail section. Tapping the title area flips its
 * selected state, which either shows the detail and a minus sign or hides it and shows a plus. The
 * layout is inflated into this view before init looks up the children, so that order is required.
 * setMoreContent fills the detail with a colored heading line over plain body text.
 */
package com.michael.healthbox.widgets

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.binaryfork.spanny.Spanny
import com.michael.healthbox.R

class BoxArticleTypeItem : LinearLayout {

    private var title: TextView? = null
    private var more: TextView? = null
    private var moreContent: TextView? = null

    private var titleArea: RelativeLayout? = null
    private var moreArea: LinearLayout? = null

    /**
     * JvmOverloads also generates a constructor taking only Context, so the view can be built in
     * code as well as from XML.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_box_article_type, this)
        init(context)
    }

    private fun init(context: Context) {
        titleArea = findViewById(R.id.titleArea)
        title = findViewById(R.id.title)
        more = findViewById(R.id.more)
        moreContent = findViewById(R.id.moreContent)
        moreArea = findViewById(R.id.moreArea)

        titleArea?.setOnClickListener {
            // The selected flag is the only expand state. A null view counts as not selected, so
            // on a fresh view the first tap expands.
            titleArea?.isSelected = !(titleArea?.isSelected ?: false)
            if (titleArea?.isSelected == true) {
                more?.text = "-"
                moreArea?.visibility = View.VISIBLE
            } else {
                more?.text = "+"
                moreArea?.visibility = View.GONE
            }
        }
    }

    fun setTitle(title: String) {
        this.title?.text = title
    }

    /**
     * Example: ("Tip", "Drink water") gives "Tip" in the accent color, a line break, then "Drink
     * water" in the default color.
     */
    fun setMoreContent(moreTitle: String, moreContent: String) {
        val spanny = Spanny()
        spanny.append(moreTitle, ForegroundColorSpan(resources.getColor(R.color.colorAccent)))
        spanny.append("\n")
        spanny.append(moreContent)
        // SPANNABLE keeps the color span on the set text.
        this.moreContent?.setText(spanny, TextView.BufferType.SPANNABLE)
    }
}
