/*
 * An EditText that hides its own text and cursor and draws a row of maxLength cells, either as
 * grey rounded boxes or as short underlines, with a filled dot for each typed character. The
 * constructor reads the styled attributes, builds the paints from them and caps input with a
 * length filter. onSizeChanged derives the cell geometry that the drawing helpers read. When the
 * text reaches maxLength, onTextChanged reports the trimmed value to the listener: onEntered when
 * no compare password is set, otherwise onMatched or onMismatch.
 */
package com.welraria.bjfy.customer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.welraria.bjfy.customer.R;

/**
 * description：自定义支付密码输入框，支持完成回调和错误回调
 */
public class PayPsdInputView extends AppCompatEditText {

    /**
     * Kept for loadAttributes, so it must be set before that runs.
     */
    public Context context;

    public int viewWidth, viewHeight; // 控件的宽度、控件的高度
    public float centerY; // y轴中心点的
    public float cellHalfWidth, cellX; // 每个盒子的宽度的一半、当前盒子中心的x坐标

    public int lineWidth; // 横线条宽度


    public int dotRadius = 10; // 点的半径
    /**
     * inputLength mirrors the current text length and sets how many dots drawDots paints.
     */
    public int inputLength = 0, maxLength = 6; // 最大输入长度,默认为6

    public Paint linePaint, fillPaint,backgroundPaint; // 横线画笔、内容填充画笔、盒子背景画笔
    public int fillColor = Color.BLACK, lineColor = Color.BLACK, highlightColor = Color.parseColor("#00A862");
    public int strokeColor = Color.BLACK, strokeWidth = 2; // 边框、盒子间的颜色、边框粗细
    public int dividerColor = Color.BLACK; // 盒子之间的分隔颜色
    public int textColor = Color.BLACK; // 密码文本显示颜色

    public RectF boundsRect = new RectF();
    public int drawStyle = 0; // 绘制样式：0 盒子，1 横线

    public PasswordListener listener;

    public int padding = 0;
    public String comparePassword = null;

    /**
     * Reads each attribute by index from the PayPsdInputView styleable, keeping the field's
     * current value as the default when the attribute is absent, then recycles the array.
     */
    public final void loadAttributes(AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.PayPsdInputView);
        maxLength = typedArray.getInt(5, maxLength);
        fillColor = typedArray.getColor(1, fillColor);
        lineColor = typedArray.getColor(0, lineColor);
        dotRadius = typedArray.getDimensionPixelOffset(7, dotRadius);
        strokeWidth = typedArray.getDimensionPixelSize(3, strokeWidth);
        dividerColor = typedArray.getColor(2, dividerColor);
        drawStyle = typedArray.getInt(6, drawStyle);
        padding = typedArray.getDimensionPixelOffset(8, padding);
        textColor = typedArray.getColor(4, textColor);
        typedArray.recycle();
    }

    /**
     * Must run after loadAttributes, because the colors and the stroke width come from the loaded
     * values; the background paint uses a fixed grey fill.
     */
    public final void initPaints() {
        fillPaint = createPaint(5, Paint.Style.FILL, fillColor);
        linePaint = createPaint(2, Paint.Style.FILL, lineColor);
        // 高亮、分隔和边框画笔创建后未保留
        createPaint(2, Paint.Style.FILL, highlightColor);
        createPaint(3, Paint.Style.STROKE, strokeColor);
        createPaint(strokeWidth, Paint.Style.FILL, strokeColor);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.parseColor("#EDEDED"));
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setStrokeWidth(30);
    }

    public PayPsdInputView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        this.context = paramContext;
        loadAttributes(paramAttributeSet);
        initPaints();

        setBackgroundColor(Color.TRANSPARENT);
        setCursorVisible(false);
        // The filter uses the loaded maxLength, so typing stops at the same count that triggers
        // the listener.
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        setFilters(filters);
    }

    /**
     * 创建画笔
     */
    public final Paint createPaint(int paramInt, Paint.Style paramStyle, int paramColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(paramInt);
        paint.setStyle(paramStyle);
        paint.setColor(paramColor);
        paint.setAntiAlias(true);
        return paint;
    }

    /**
     * 绘制圆点
     * 
     * @param canvas
     */
    public final void drawDots(Canvas canvas) {
        // Draws one dot per entered character, centered in its cell at x = cellHalfWidth * (2i +
        // 1); with cellHalfWidth 50 the dots sit at 50, 150, 250 and so on.
        for (int i = 0; i < inputLength; i++) {
            canvas.drawCircle(cellHalfWidth + 2 * i * cellHalfWidth, centerY, dotRadius, fillPaint);
            cellX = cellHalfWidth + 2 * i * cellHalfWidth;
        }
    }

    /**
     * 绘制直线
     * 
     * @param canvas
     */
    public final void drawLines(Canvas canvas) {
        for (int i = 0; i < maxLength; i++) {
            // Each cell is 2 * cellHalfWidth wide. The segment sits on y = viewHeight and spans
            // lineWidth around cellX, with lineWidth / 2 rounded down (75 gives 37 on each side).
            cellX = cellHalfWidth + 2 * i * cellHalfWidth;
            // 在X轴的中分之一的位置绘制线条
            canvas.drawLine(cellX - lineWidth / 2, viewHeight, cellX + lineWidth / 2, viewHeight, linePaint);
        }
    }

    /**
     * 绘制盒子
     * 
     * @param canvas
     */
    public final void drawBoxes(Canvas canvas) {
        for (int i = 0; i < maxLength; i++) {
            cellX = cellHalfWidth + 2 * i * cellHalfWidth;
            // Boxes are drawn for every cell whether it is filled or not; each is lineWidth wide,
            // the full view height tall, and has corner radius 10.
            RectF rectF = new RectF(cellX - lineWidth / 2, 0 , cellX + lineWidth / 2, viewHeight);
            canvas.drawRoundRect(rectF, 10, 10, backgroundPaint);
        }
    }

    /**
     * 调用getPasswordString()获取密码
     */
    public String getPasswordString() {
        // Leading and trailing whitespace is dropped, and this trimmed value is what the listener
        // receives and what is compared.
        return getText().toString().trim();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the typed characters never appear; any drawStyle other
        // than 0 or 1 draws the dots alone.
        switch (drawStyle) {
            case 0:
                drawBoxes(canvas);
                break;
            case 1:
                drawLines(canvas);
                break;
            default:
                break;
        }
        drawDots(canvas);
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // A collapsed cursor is moved to the end, so typing and deleting always happen at the last
        // character.
        if (selStart == selEnd) {
            setSelection(getText().length());
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;
        int tmpValue = viewWidth / maxLength;
        // The integer division happens before the float store: a width of 600 with maxLength 6
        // gives 50, and a width of 610 also gives 50. maxLength must be above zero here.
        cellHalfWidth = viewWidth / maxLength / 2;
        centerY = viewHeight / 2;
        // Dividing by maxLength + 2 makes each box or line narrower than its cell: 600 / 8 = 75 px
        // inside a 100 px cell.
        lineWidth = viewWidth / (maxLength + 2);
        boundsRect.set(0, 0, viewWidth, viewHeight);
    }

    @Override
    public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
        super.onTextChanged(paramCharSequence, paramInt1, paramInt2, paramInt3);
        // The listener fires only when the length equals maxLength exactly, so it fires each time
        // the last character is typed, including after deleting and retyping it.
        inputLength = paramCharSequence.toString().length();
        if ((inputLength == maxLength) && (this.listener != null)) {
            // TextUtils.isEmpty treats both null and "" as no compare password. With
            // comparePassword "123456", input "123456" goes to onMatched and input "123450" goes
            // to onMismatch.
            if (TextUtils.isEmpty(comparePassword)) {
                listener.onEntered(getPasswordString());
            } else if (TextUtils.equals(comparePassword, getPasswordString())) {
                listener.onMatched(getPasswordString());
            } else {
                listener.onMismatch(comparePassword, getPasswordString());
            }
        }
        invalidate();
    }

    /**
     * Installs the listener that onTextChanged notifies; the String overload below sets the value
     * to compare against.
     */
    public void setComparePassword(PasswordListener passwordListener) {
        this.listener = passwordListener;
    }

    public void setComparePassword(String pwd) {
        this.comparePassword = pwd;
    }

    public void clearInput() {
        // Clearing triggers onTextChanged with length 0, which redraws without dots and notifies
        // nobody.
        setText("");
    }

    public interface PasswordListener {
        /**
         * 密码输入正确
         * 
         * @param Pwd pwd
         */
        void onMatched(String Pwd);

        /**
         * 密码输入错误
         * 
         * @param originPwd openPwd
         * @param PwdInput pwdInput
         */
        void onMismatch(String originPwd, String PwdInput);

        /**
         * 密码输入完成(要不要判断length?)
         */
        void onEntered(String Pwd);
    }
}
