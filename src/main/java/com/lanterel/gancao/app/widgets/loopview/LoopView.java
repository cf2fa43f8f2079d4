/*
 * Everything the wheel shows follows from one number, offset, the scroll distance in px at which
 * item i is centred when offset equals i times itemHeight. Touch events move offset directly. On
 * release, settleTo animates it to a whole item, and settled wraps that index into range, snaps
 * offset to match and notifies the listener. onDraw works out which rows lie near the centre from
 * offset and draws each by its distance from it. itemHeight is read from the paint's font metrics,
 * so the paint's text size must be back at textSize whenever it is called.
 */
package com.lanterel.gancao.app.widgets.loopview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.lanterel.gancao.R;

import java.util.ArrayList;
import java.util.List;

import wheel.OnItemSelectedListener;

/**
 * 滚轮选择器: the items sit on a wheel with the selected one between two divider lines. Dragging
 * or flinging turns the wheel, which settles on the nearest item and tells the listener; a tap on
 * an item turns the wheel to it. With awv_isLoop the last item is followed by the first again.
 */
public class LoopView extends View {

    /**
     * Never null; setItems replaces null with an empty list.
     */
    public List<String> items = new ArrayList<>();
    public OnItemSelectedListener listener;
    public Paint paint;

    public int centerTextColor;
    public int outerTextColor;
    public int dividerColor;
    public int textSize;
    public float lineSpace;
    public float centerScaleX;
    public int itemsVisibleCount;
    public boolean isLoop;
    public boolean isCurve;

    /**
     * Index of the item the wheel last settled on or was set to; setItems pulls it back into the
     * new list.
     */
    public int selectedItem;
    /** How far the wheel is turned, in px: item i is centred when offset == i * itemHeight. */
    public float offset;

    /**
     * The running settle animation, if any; stopSettling cancels it before anything else moves the
     * wheel.
     */
    private ValueAnimator settleAnimator;
    private VelocityTracker velocityTracker;
    private float lastY;
    /**
     * downY is where the gesture began, for the slop test; lastY is the previous event's y, for
     * the scroll on each move.
     */
    private float downY;
    private boolean dragged;
    private final int touchSlop;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().scaledDensity;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoopView, defStyleAttr, 0);
        centerTextColor = a.getColor(R.styleable.LoopView_awv_centerTextColor, Color.parseColor("#313131"));
        outerTextColor = a.getColor(R.styleable.LoopView_awv_outerTextColor, Color.parseColor("#AFAFAF"));
        dividerColor = a.getColor(R.styleable.LoopView_awv_dividerTextColor, Color.parseColor("#E5E5E5"));
        // Negative start positions become 0; the value is not checked against the items here
        // because the list is still empty.
        selectedItem = Math.max(0, a.getInt(R.styleable.LoopView_awv_initialPosition, 0));
        isCurve = a.getBoolean(R.styleable.LoopView_awv_isCurve, true);
        isLoop = a.getBoolean(R.styleable.LoopView_awv_isLoop, true);
        // An even count would leave no middle row, so it is rounded up to the next odd number.
        itemsVisibleCount = a.getInt(R.styleable.LoopView_awv_itemsVisibleCount, 7) | 1;
        lineSpace = a.getFloat(R.styleable.LoopView_awv_lineSpace, 2.0F);
        centerScaleX = a.getFloat(R.styleable.LoopView_awv_scaleX, 1.05F);
        // Default text size is 16sp, in px.
        textSize = a.getDimensionPixelSize(R.styleable.LoopView_awv_textsize, (int) (16 * density));
        a.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
    }

    // ===========================================================================Setters===================================================================================================

    /**
     * Stops the wheel and turns it back to the first item; the items stay.
     */
    public void reset() {
        stopSettling();
        selectedItem = 0;
        offset = 0;
        invalidate();
    }

    /**
     * The selection is kept where the new list still has it, otherwise it moves to the last item.
     */
    public void setItems(List<String> items) {
        stopSettling();
        this.items = items == null ? new ArrayList<String>() : items;
        if (selectedItem >= this.items.size()) {
            selectedItem = Math.max(0, this.items.size() - 1);
        }
        // If, for example, selectedItem is 7 and the new list has 5 items, the selection becomes 4
        // and offset becomes 4 * itemHeight.
        offset = selectedItem * itemHeight();
        requestLayout();
        invalidate();
    }

    public void setInitPosition(int initPosition) {
        setCurrentPosition(initPosition);
    }

    /**
     * Turns the wheel to the position without telling the listener. A position outside the items is
     * ignored.
     */
    public void setCurrentPosition(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        stopSettling();
        selectedItem = position;
        // The offset is set directly, with no animation and no listener call.
        offset = position * itemHeight();
        invalidate();
    }

    /**
     * The size is in sp.
     */
    public void setTextSize(float size) {
        textSize = (int) (getResources().getDisplayMetrics().scaledDensity * size);
        paint.setTextSize(textSize);
        // The item height follows the text size, so offset is rescaled to keep the same item
        // centred.
        offset = selectedItem * itemHeight();
        requestLayout();
        invalidate();
    }

    public void setCenterTextColor(int centerTextColor) {
        this.centerTextColor = centerTextColor;
        invalidate();
    }

    public void setOuterTextColor(int outerTextColor) {
        this.outerTextColor = outerTextColor;
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    // ===========================================================================Measure And Draw===================================================================================================

    public final float itemHeight() {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Without font metrics (no font loaded), the text size stands for the line's height.
        float textHeight = metrics.descent - metrics.ascent;
        // lineSpace is a multiplier: text 20px tall with the default 2.0 gives rows of 40px.
        return (textHeight > 0 ? textHeight : paint.getTextSize()) * lineSpace;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (String item : items) {
            // Width fits the widest item as drawn at the centre, stretched by centerScaleX.
            textWidth = Math.max(textWidth, paint.measureText(item) * centerScaleX);
        }
        int width = (int) textWidth + getPaddingLeft() + getPaddingRight();
        // Height holds itemsVisibleCount rows: with 40px rows and 7 visible, that is 280px plus
        // vertical padding.
        int height = (int) (itemHeight() * itemsVisibleCount) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        if (items.isEmpty() || itemHeight <= 0) {
            return;
        }
        float centerY = getHeight() / 2F;
        float centerX = getWidth() / 2F;
        int size = items.size();

        paint.setColor(dividerColor);
        paint.setStrokeWidth(1);
        // Two dividers one row apart, centred on the view, frame the selected row.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);

        // One row beyond each edge is drawn so partly scrolled rows appear: offset 200, 40px rows
        // and 7 visible give first = 5 - 3 - 1 = 1 and last = 10.
        int first = (int) Math.floor(offset / itemHeight) - itemsVisibleCount / 2 - 1;
        int last = first + itemsVisibleCount + 2;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        for (int i = first; i <= last; i++) {
            // In loop mode the row index wraps both ways, so i = -1 with 5 items is item 4.
            // Without loop, rows before the first or after the last item are skipped.
            int index = isLoop ? ((i % size) + size) % size : i;
            if (index < 0 || index >= size) {
                continue;
            }
            // Row i sits i rows below the centre, moved up by offset.
            float y = centerY + i * itemHeight - offset;
            float distance = Math.abs(y - centerY);
            boolean center = distance < itemHeight / 2;
            // On the curve the rows shrink and fade towards the top and bottom of the wheel.
            float scale = isCurve ? (float) Math.cos(Math.min(1F, distance / (centerY + itemHeight)) * Math.PI / 2) : 1F;
            // Rows scaled to 5% or less are not drawn at all.
            if (scale <= 0.05F) {
                continue;
            }
            paint.setTextSize(textSize * scale);
            paint.setTextScaleX(center ? centerScaleX : 1F);
            paint.setColor(center ? centerTextColor : outerTextColor);
            // On the curve, opacity follows the scale but never drops below 30%.
            paint.setAlpha((int) (255 * (isCurve ? Math.max(0.3F, scale) : 1F)));
            float baseline = y - (metrics.ascent + metrics.descent) * scale / 2;
            canvas.drawText(items.get(index), centerX, baseline, paint);
        }
        // Restores the paint because itemHeight and onMeasure read its text size and scale.
        paint.setTextSize(textSize);
        paint.setTextScaleX(1F);
        paint.setAlpha(255);
    }

    // ===========================================================================Touch===================================================================================================

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the wheel ignores touch and leaves it to the default handling.
        if (items.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float itemHeight = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopSettling();
                downY = lastY = event.getY();
                dragged = false;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement counts as a tap until it passes the touch slop; once dragged is set, it
                // stays set for the rest of the gesture.
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    dragged = true;
                }
                if (dragged) {
                    // Moving the finger up increases offset, bringing later items to the centre.
                    offset += lastY - event.getY();
                    if (!isLoop) {
                        // Without loop, the wheel stops at the first and last item while dragging.
                        offset = Math.max(0, Math.min((items.size() - 1) * itemHeight, offset));
                    }
                    invalidate();
                }
                // lastY is updated even before the slop is passed, so the wheel moves only by
                // travel made after dragging starts instead of jumping by the slop.
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int target;
                if (dragged) {
                    velocityTracker.computeCurrentVelocity(1000);
                    // A fling turns the wheel on by about a fifth of a second's travel.
                    float flung = offset - velocityTracker.getYVelocity() * 0.2F;
                    // Velocity is negative when the finger moves up, so subtracting it carries on
                    // in the drag's direction: offset 200, a velocity of -1000px/s and 40px rows
                    // give 400 / 40, item 10.
                    target = Math.round(flung / itemHeight);
                } else {
                    // A tap settles on the row under the finger: in a 280px view with 40px rows, a
                    // tap at y 220 is 80px below the centre, so two rows past the current one.
                    target = Math.round((offset + event.getY() - getHeight() / 2F) / itemHeight);
                }
                // The tracker is released at the end of each gesture; the next ACTION_DOWN obtains
                // a new one.
                velocityTracker.recycle();
                velocityTracker = null;
                if (!isLoop) {
                    target = Math.max(0, Math.min(items.size() - 1, target));
                }
                settleTo(target);
                break;
            default:
                break;
        }
        return true;
    }

    public final void settleTo(final int target) {
        stopSettling();
        // Animates from wherever the wheel is to the target row over 200ms; in loop mode the
        // target may lie beyond either end.
        settleAnimator = ValueAnimator.ofFloat(offset, target * itemHeight());
        settleAnimator.setDuration(200);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (float) animation.getAnimatedValue();
                invalidate();
                // settled runs from the final update frame; a cancelled animation has its update
                // listeners removed first, so it never reports a selection.
                if (animation.getAnimatedFraction() >= 1F) {
                    settled(target);
                }
            }
        });
        settleAnimator.start();
    }

    public final void settled(int target) {
        int size = items.size();
        // Wraps the target into range: target -1 with 5 items gives 4, and with 40px rows offset
        // jumps from -40 to 160, which shows the same row.
        selectedItem = ((target % size) + size) % size;
        // A looping wheel may have turned past either end; it is put back at the same item.
        offset = selectedItem * itemHeight();
        invalidate();
        if (listener != null) {
            // Only a settle notifies the listener; setCurrentPosition and setItems do not.
            listener.onItemSelected(selectedItem);
        }
    }

    public final void stopSettling() {
        if (settleAnimator != null) {
            // Removing the update listeners first means no later frame writes offset or calls
            // settled.
            settleAnimator.removeAllUpdateListeners();
            settleAnimator.cancel();
            settleAnimator = null;
        }
    }
}
