/*
 * Glide target that hands each decoded bitmap to a CornerImageView, so thumbnails loaded by the
 * list adapter are shown by that view.
 */
package com.welraria.bjfy.customer.ui.lostandfound

import android.graphics.Bitmap
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.welraria.bjfy.customer.view.CornerImageView

class CornerImageBitmapTarget(private val imageView: CornerImageView) :
    SimpleTarget<Bitmap>() {

    override fun onResourceReady(
        resource: Bitmap, transition: Transition<in Bitmap>?
    ) {
        imageView.setImageBitmap(resource)
    }
}
