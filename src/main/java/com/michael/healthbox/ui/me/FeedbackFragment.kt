/*
 * Shows a two-tab feedback screen: a ViewPager whose adapter creates a commit page at position 0
 * and a list page at position 1, with a MagicIndicator tab strip bound to that pager. initUI
 * builds the pager and the indicator together. Tab clicks set the pager item, and page scrolls
 * drive the tab highlight through ViewPagerHelper. With bus registration on, a FEEDBACK
 * RefreshEvent switches the pager to the list tab.
 */
package com.michael.healthbox.ui.me

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.graphics.Color
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.util.TypedValue
import android.view.Gravity
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.michael.healthbox.R
import com.michael.healthbox.event.RefreshEvent
import com.michael.healthbox.event.RefreshType
import com.michael.healthbox.ui.BaseHealthBackFragment
import com.michael.healthbox.ui.me.feedback.FeedbackCommitFragment
import com.michael.healthbox.ui.me.feedback.FeedbackListFragment
import kotlinx.android.synthetic.main.fragment_feedback.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk25.coroutines.onClick

@Route(path = "/michael/app/fragment/system/feedback")
class FeedbackFragment : BaseHealthBackFragment(){
    override fun getTitle(): String {
        return "用户反馈"
    }

    override fun layoutRes(): Int = R.layout.fragment_feedback

    override fun initUI() {
        super.initUI()
        initIndicator()
    }

    /**
     * Opts into event bus registration, without which the subscribed onEvent below would receive
     * no RefreshEvent posts.
     */
    override fun isRegisterBus() = true

    private fun initIndicator() {
        pager?.let {
            // With only two pages, a limit of 2 keeps both alive, so neither page is destroyed
            // when switching tabs.
            it.offscreenPageLimit = 2
        }
        pager?.let {
            // childFragmentManager is used because the pages are nested inside this fragment.
            it.adapter = PagerAdapter(childFragmentManager)
        }
        magic_indicator?.let {
            it.setBackgroundColor(Color.WHITE)
        }
        val commonNavigator = CommonNavigator(context)
        // Adjust mode spreads the two titles evenly across the strip width instead of letting them
        // scroll.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = FeedbackTabAdapter()
        magic_indicator.navigator = commonNavigator
        // Binding forwards pager scroll and selection to the navigator, so the indicator line and
        // title colours follow swipes as well as clicks.
        ViewPagerHelper.bind(magic_indicator, pager)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshEvent){
        when(event.type){
            // Index 1 is the FeedbackListFragment page, so a FEEDBACK refresh jumps to the "我的反馈"
            // tab; every other refresh type is ignored.
            RefreshType.FEEDBACK-> pager?.currentItem = 1
            else-> {}
        }
    }

    /**
     * Its count and index mapping (0, else) must match PagerAdapter's so that tab n is labelled
     * for page n.
     */
    inner class FeedbackTabAdapter: CommonNavigatorAdapter(){
        override fun getCount() = 2

        override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
            val titleView = SimplePagerTitleView(getContext())
            titleView.setBackgroundResource(R.drawable.tab_ripple_bg)

            // Turning single-line off lets a long title wrap instead of being cut off.
            titleView.setSingleLine(false)
            titleView.gravity = Gravity.CENTER
            titleView.text = when(index){
                0-> "提反馈"
                else-> "我的反馈"
            }

            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            // SimplePagerTitleView switches between these two colours as its tab becomes
            // deselected or selected.
            titleView.normalColor = resources.getColor(R.color.app_gray)
            titleView.selectedColor = resources.getColor(R.color.app_black)
            // A click only moves the pager; the bound ViewPagerHelper then updates the tab
            // selection.
            titleView.onClick {
                pager?.currentItem = index
            }

            return titleView
        }

        override fun getIndicator(context: Context?): IPagerIndicator {
            val indicator = LinePagerIndicator(getContext())
            // The different start and end interpolators move the line's two edges at different
            // rates, so it stretches during a swipe.
            indicator.startInterpolator = AccelerateInterpolator()
            indicator.endInterpolator = DecelerateInterpolator(1.6f)
            // A zero offset puts the 2dp line flush with the bottom edge of the strip.
            indicator.yOffset = UIUtil.dip2px(getContext(), 0.0).toFloat()
            indicator.lineHeight = UIUtil.dip2px(getContext(), 2.0).toFloat()
            indicator.setColors(resources.getColor(R.color.app_black))
            return indicator
        }
    }

    inner class PagerAdapter(fm: FragmentManager): FragmentStatePagerAdapter(fm){
        /**
         * A new fragment is created on each call; FragmentStatePagerAdapter only asks for one when
         * a page has no live or saved instance.
         */
        override fun getItem(position: Int): Fragment {
            return when(position){
                0-> FeedbackCommitFragment()
                else-> FeedbackListFragment()
            }
        }

        override fun getCount(): Int = 2

    }
}
