package com.welraria.bjfy.customer.ui.information

import android.graphics.Bitmap
import com.bumptech.glide.request.target.g
import com.bumptech.glide.request.transition.b
import com.welraria.bjfy.customer.view.CornerImageView

/**
 * Puts each loaded bitmap straight into the CornerImageView given to the constructor.
 */
class ThumbnailTarget(private val imageView: CornerImageView) : g<Bitmap>() {
    override fun a(resource: Bitmap, transition: b<in Bitmap>?) {
        imageView.setImageBitmap(resource)
    }
}
