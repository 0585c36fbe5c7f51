/*
 * An image view whose corners can be rounded by passing a radius to ViewStyleSetter.setRoundRect.
 */
package com.welraria.bjfy.customer.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.zhpan.bannerview.provider.ViewStyleSetter

class CornerImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    fun setRoundCorner(radius: Int) {
        // Below Lollipop the call is skipped, so the corners stay square.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewStyleSetter(this).setRoundRect(radius)
        }
    }
}
