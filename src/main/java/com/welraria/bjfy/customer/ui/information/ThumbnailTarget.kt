/*
 * Glide target that puts the loaded bitmap straight into a CornerImageView; it sets no size, so
 * SimpleTarget's default of the original size applies.
 */
package com.welraria.bjfy.customer.ui.information

import android.graphics.Bitmap
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.welraria.bjfy.customer.view.CornerImageView

class ThumbnailTarget(private val imageView: CornerImageView) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        imageView.setImageBitmap(resource)
    }
}
