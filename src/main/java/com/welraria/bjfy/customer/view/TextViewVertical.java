/*
 * A TextView that sets its text one character per line, keeping at most 8 characters and adding
 * ... when more remain.
 */
package com.welraria.bjfy.customer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/** 
 * 竖排显示文字的TextView，超过8个字符时以省略号结尾
 *
 */
public class TextViewVertical extends AppCompatTextView {


	public TextViewVertical(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewVertical(Context context) {
		super(context);
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		// Null or empty text returns early, leaving the previous text on screen.
		if ("".equals(text) == true || text == null || text.length() == 0) {
			return;
		}
		int end = text.length();
		int i = 0;
		StringBuffer buf = new StringBuffer();
		while (i < end) {
            // Nine characters give 8 lines followed by ...; exactly 8 characters give 8 lines with
            // no ellipsis, because the loop ends first.
            if (i >= 8) {
				buf.append("...");
                break;
            }
			buf.append(text.toString().subSequence(i++, i) + "\n");

		}

		super.setText(buf, type);
	}

}
