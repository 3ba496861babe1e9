/*
 * Auto-playing image carousel built on BGABanner. init sets a page change duration of 2000, turns
 * on auto play, and installs a click delegate and a page adapter that loads each Banner image
 * through Glide with rounded corners. Both the delegate and the adapter act only when the item is
 * a Banner and ignore any other model. loadBanners passes the items and the page layout to
 * setData, after which the adapter fills each page.
 */
package com.michael.healthbox.widgets

import android.content.Context
import android.support.v4.graphics.drawable.RoundedBitmapDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import cn.bingoogolapple.bgabanner.BGABanner
import com.michael.healthbox.R
import com.michael.healthbox.application.ApiConfig
import com.michael.healthbox.application.GlideApp
import com.michael.healthbox.models.home.http.Banner
import com.michael.library.weight.RoundedImageViewTarget
import com.galbevel.router.JumpBuilder
import com.galbevel.router.RouterParamsBuilder
import org.jetbrains.anko.dip

class HomeBanner : BGABanner {

    /**
     * The two-argument constructor used by XML inflation delegates here with a zero style, so init
     * runs exactly once on either path.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    fun init() {
        invalidate()
        setPageChangeDuration(2000)
        setAutoPlayAble(true)
        setDelegate { _: BGABanner, _: View, model: Any?, _: Int ->
            if (model is Banner) {
                // A tap on a Banner opens the web route, passing as "url" the root URL joined to a
                // fixed product-detail path and query.
                JumpBuilder(RouterParamsBuilder("/michael/app/fragment/home/web").build()).navigation(context) {
                    it.withString("url", ApiConfig.getRootUrl() + "h5/app/#/product-detail?id=XT10025&token=YOUR_TOKEN")
                }
            }
        }
        // An image is loaded only when the page view is an ImageView and the item is a Banner. Its
        // path is joined to the image base URL, and the corners are rounded to 10 units converted
        // by context.dip.
        setAdapter { _: BGABanner, view: View, model: Any?, _: Int ->
            if (view is ImageView && model is Banner) {
                GlideApp.with(context).asBitmap()
                        .load(ApiConfig.imageBaseUrl() + model.banner)
                        .into(object : RoundedImageViewTarget(view) {
                            // The radius is applied in this callback, once the bitmap has loaded
                            // and the drawable is built.
                            override fun doRounded(drawable: RoundedBitmapDrawable) {
                                drawable.cornerRadius = context.dip(10).toFloat()
                            }
                        })
            }
        }
    }

    /**
     * The list type is generic, but pages only load an image or react to taps for Banner items.
     * The third setData argument is left null.
     */
    fun <T> loadBanners(items: List<T>) {
        setData(R.layout.item_banner_page, items, null)
    }
}
