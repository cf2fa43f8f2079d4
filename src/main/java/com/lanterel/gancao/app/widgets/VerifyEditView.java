/*
 * Keeps the normal EditText input handling but draws the text itself: onDraw lays out strokeLength
 * boxes, centred in the view, and places one character of the displayed text in each. The length
 * filter caps input at the box count. onSelectionChanged pins the caret to the end. onTextChanged
 * calls the listener once the text fills every box.
 */
package com.lanterel.gancao.app.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.lanterel.gancao.R;

/**
 * 验证码/密码输入框: strokeLength boxes in a row, one character in each. The box to be filled next
 * is drawn selected. When the last box is filled the listener gets the whole input.
 */
public class VerifyEditView extends AppCompatEditText {

    /**
     * Number of boxes, and also the maximum input length through the filter set in the
     * constructor.
     */
    public int strokeLength;
    public int strokeWidth;
    public int strokeHeight;
    public int strokePadding;
    public Drawable strokeBackground;
    public Paint paint;
    public Paint boxPaint;
    public OnTextFinishListener onTextFinishListener;

    public VerifyEditView(Context context) {
        this(context, null);
    }

    public VerifyEditView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public VerifyEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerifyEditView, defStyleAttr, 0);
        // Defaults: 4 boxes, each 50dp square, with 10dp between boxes.
        strokeLength = a.getInt(R.styleable.VerifyEditView_strokeLength, 4);
        strokeWidth = a.getDimensionPixelSize(R.styleable.VerifyEditView_strokeWidth, (int) (50 * density));
        strokeHeight = a.getDimensionPixelSize(R.styleable.VerifyEditView_strokeHeight, (int) (50 * density));
        strokePadding = a.getDimensionPixelSize(R.styleable.VerifyEditView_strokePadding, (int) (10 * density));
        // May be null, in which case each box is drawn as a plain stroked rectangle.
        strokeBackground = a.getDrawable(R.styleable.VerifyEditView_strokeBackground);
        a.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boxPaint.setStyle(Paint.Style.STROKE);
        // The boxes replace the field's own background, text and cursor.
        setBackground(null);
        setCursorVisible(false);
        setLongClickable(false);
        // setFilters replaces any filters from XML, such as a maxLength attribute, so strokeLength
        // alone limits the length.
        setFilters(new InputFilter[] {new InputFilter.LengthFilter(strokeLength)});
    }

    public void setOnTextFinishListener(OnTextFinishListener onTextFinishListener) {
        this.onTextFinishListener = onTextFinishListener;
    }

    public void clearInput() {
        // Empty text has length 0, so clearing never calls the listener; the redraw marks the
        // first box as next.
        setText("");
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        invalidate();
        // The listener is unset while the super constructor sets the initial text.
        if (onTextFinishListener != null && text.length() == strokeLength && lengthAfter > 0) {
            onTextFinishListener.onTextFinish(text, start);
        }
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Input is only ever added or removed at the end.
        int length = getText() == null ? 0 : getText().length();
        if (selStart != length || selEnd != length) {
            // Moving any selection back to the end keeps typing and deleting at the last filled
            // box.
            setSelection(length);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For 4 boxes of 50px with 10px between them, the boxes need 4*50 + 3*10 = 230px, plus
        // horizontal padding.
        int width = strokeLength * strokeWidth + Math.max(0, strokeLength - 1) * strokePadding
                + getPaddingLeft() + getPaddingRight();
        int height = strokeHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onDraw(Canvas canvas) {
        CharSequence text = getText() == null ? "" : getText();
        TransformationMethod transformation = getTransformationMethod();
        // With a password transformation the drawn characters are the masked ones, while the
        // listener still gets the real text.
        CharSequence shown = transformation == null ? text : transformation.getTransformation(text, this);
        paint.setTextSize(getTextSize());
        paint.setColor(getCurrentTextColor());
        paint.setStyle(Paint.Style.FILL);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int top = getPaddingTop();
        // Boxes are centred in the view when it is wider than they need.
        int used = strokeLength * strokeWidth + Math.max(0, strokeLength - 1) * strokePadding;
        // Example: a view 300px wide with no padding and 230px of boxes starts the first box at
        // 35.
        int left = getPaddingLeft() + Math.max(0, (getWidth() - getPaddingLeft() - getPaddingRight() - used) / 2);
        for (int i = 0; i < strokeLength; i++) {
            int boxLeft = left + i * (strokeWidth + strokePadding);
            if (strokeBackground != null) {
                // The box at index text.length() is the next to be filled; when the input is full,
                // no box gets the selected state.
                strokeBackground.setState(i == text.length()
                        ? new int[] {android.R.attr.state_selected} : new int[0]);
                strokeBackground.setBounds(boxLeft, top, boxLeft + strokeWidth, top + strokeHeight);
                strokeBackground.draw(canvas);
            } else {
                boxPaint.setColor(i == text.length() ? getCurrentTextColor() : Color.LTGRAY);
                canvas.drawRect(boxLeft, top, boxLeft + strokeWidth, top + strokeHeight, boxPaint);
            }
            // Boxes past the end of the text stay empty.
            if (i < shown.length()) {
                float baseline = top + strokeHeight / 2F - (metrics.ascent + metrics.descent) / 2;
                canvas.drawText(shown, i, i + 1, boxLeft + strokeWidth / 2F, baseline, paint);
            }
        }
    }

    public interface OnTextFinishListener {
        void onTextFinish(CharSequence text, int start);
    }
}
