/*
 * Draws outlined text by first painting a hidden TextView, built with the same context, attributes
 * and style, whose paint strokes the glyph outlines 5 px wide in white, and then drawing this
 * view's own text on top of it. The hidden view is kept in step in four ways: its text is copied
 * in onMeasure and onDraw, it is measured with the same specs, laid out with the same bounds and
 * given the same layout params.
 */
package com.welraria.bjfy.customer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/** 
 * Simple extension to TextView to provide a stroked
 * version of the text output.
 * 
 */
public class StrokeTextView  extends AppCompatTextView {

	public TextView strokeView=null;

	public StrokeTextView(Context   context) {
		super(context);

		strokeView= new TextView(context);

		setupStroke();
	}
	
	public StrokeTextView(Context context, AttributeSet   attrs) {
		super(context,   attrs);
		strokeView= new TextView(context, attrs);
		setupStroke();

	}
	
	public StrokeTextView(Context context, AttributeSet   attrs, int   defStyle) {
		super(context,   attrs,   defStyle);

		strokeView= new TextView(context, attrs, defStyle);

		setupStroke();
	}

	public void   setupStroke() {
		TextPaint strokePaint = strokeView.getPaint();

		strokePaint.setStrokeWidth(5);

		strokePaint.setStyle(Paint.Style.STROKE);

		strokeView.setTextColor(Color.WHITE);

		// Gravity is copied only here, so a later setGravity on this view does not reach the
		// outline.
		strokeView.setGravity(getGravity());
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// A new text with a fixed size is not measured again, so it is copied here too.
		if (!getText().equals(strokeView.getText())) {
			strokeView.setText(getText());
		}
		// The outline is drawn first so the normal text lands on top of it.
		strokeView.draw(canvas);
		super.onDraw(canvas);
	}
	
	@Override
	public void onLayout(boolean changed, int   left, int top, int   right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		strokeView.layout(left, top, right, bottom);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int   heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,   heightMeasureSpec);

		CharSequence s= strokeView.getText();
		if (s==null || !s.equals(getText())) {
			strokeView.setText(getText());
			// A text change found while measuring posts a redraw so the outline catches up.
			postInvalidate();
		}
		strokeView.measure(widthMeasureSpec,   heightMeasureSpec);
	}
	
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		strokeView.setLayoutParams(params);
	}
	
}
