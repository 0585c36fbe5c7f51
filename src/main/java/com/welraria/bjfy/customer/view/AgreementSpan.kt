/*
 * Makes text clickable: a tap opens AgreementActivity with the span's url, and the text is drawn
 * in a fixed color without underline.
 */
package com.welraria.bjfy.customer.view

import android.content.Context
import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.welraria.bjfy.customer.ui.invoice.agreement.AgreementActivity

class AgreementSpan(text: String, private val url: String, val context: Context) : ClickableSpan() {

    override fun onClick(widget: View) {
        AgreementActivity.start(context, url)
    }

    /**
     * The super call applies the default link styling first, and the lines after it override that
     * styling.
     */
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = Color.parseColor("#13B3B9")
        ds.bgColor = Color.parseColor("#00000000")
        ds.linkColor = Color.parseColor("#00000000")
        ds.isUnderlineText = false
    }
}
