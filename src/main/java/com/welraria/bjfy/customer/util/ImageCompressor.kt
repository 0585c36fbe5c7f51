package com.welraria.bjfy.customer.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory

object ImageCompressor {
    /**
     * Decodes the whole file at full size with default options; nothing is compressed here.
     * Null when the file is missing, unreadable or not an image.
     */
    fun decode(path: String): Bitmap? {
        return BitmapFactory.decodeFile(path)
    }
}
