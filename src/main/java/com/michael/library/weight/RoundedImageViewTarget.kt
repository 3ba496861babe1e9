package com.michael.library.weight

import android.graphics.Bitmap
import android.support.v4.graphics.drawable.RoundedBitmapDrawable
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory
import android.widget.ImageView
import com.bumptech.glide.request.target.BitmapImageViewTarget

/**
 * Subclasses decide the shape, such as a corner radius or a circle, by changing the drawable in
 * doRounded before it is shown.
 */
abstract class RoundedImageViewTarget(private val imageView: ImageView) : BitmapImageViewTarget(imageView) {

    /**
     * Sets the resource on the wrapped [android.widget.ImageView] as a drawable shaped by [doRounded].
     *
     * @param resource [Bitmap] to set on the [android.widget.ImageView].
     */
    override fun setResource(resource: Bitmap?) {
        // The superclass first sets the plain bitmap. The next line then replaces it with the
        // rounded drawable, so the final image is always the rounded one.
        super.setResource(resource)
        val circularBitmapDrawable =
                RoundedBitmapDrawableFactory.create(imageView.resources, resource)
        doRounded(circularBitmapDrawable)
        imageView.setImageDrawable(circularBitmapDrawable)
    }

    /**
     * Called on every new resource before the drawable is attached to the view.
     */
    abstract fun doRounded(drawable: RoundedBitmapDrawable)
}
