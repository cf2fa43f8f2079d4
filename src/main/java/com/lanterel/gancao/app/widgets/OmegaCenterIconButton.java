/*
 * Button that tints and resizes its compound drawables from XML attributes, then pads left and
 * right so the icons and text sit together in the middle. init reads the attributes and calls
 * applyCompoundDrawables to rewrite the drawables. It then records the resulting paddings as base
 * values. Every later change of size, drawables, padding or text calls applyCenteringPadding. That
 * method measures the widest text line and widens the side paddings beyond the base values when
 * there is room, going through super.setPadding so the base values stay as the caller set them.
 */
package com.lanterel.gancao.app.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanterel.gancao.R;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import androidx.core.graphics.drawable.DrawableCompat;

public class OmegaCenterIconButton extends AppCompatButton {

    public static final String NEWLINE = "\n";

    /**
     * Reused by getTextWidth on every measure; created on first use.
     */
    public Rect textBounds;

    /**
     * Padding from init or the last setPadding call; the centering padding never goes below it.
     */
    public int basePaddingLeft;

    public int basePaddingRight;

    public static final int INDEX_LEFT = 0;
    public static final int INDEX_TOP = 1;
    public static final int INDEX_RIGHT = 2;
    public static final int INDEX_BOTTOM = 3;
    public static final int DRAWABLE_COUNT = 4;

    /**
     * Tint color; 0 means no tint, so a fully transparent color is never applied as a tint.
     */
    @ColorInt
    public int iconTint = 0;

    /**
     * Icon edge length in pixels; -1 when the attribute is absent, and only values above 0 resize
     * the icons.
     */
    public int iconSize;

    public OmegaCenterIconButton(Context context) {
        super(context);
        init(context, null, 0);
    }

    public OmegaCenterIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public OmegaCenterIconButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Pixel width of the longest line as drawn with this button's paint; empty text measures 0
     * wide.
     */
    private int getTextWidth() {
        if (textBounds == null) {
            textBounds = new Rect();
        }
        Paint textPaint = getPaint();
        String mostWideString = getLongestLine();
        textPaint.getTextBounds(mostWideString, 0, mostWideString.length(), textBounds);
        return textBounds.width();
    }

    /**
     * Splits on newlines, dropping empty lines, and picks the line with the most characters,
     * keeping the earlier one on a tie; for "OK\nCancel" it returns "Cancel". The line is
     * upper-cased when all-caps display is on, so the measured width matches the drawn text.
     */
    public final String getLongestLine() {
        String text = getText().toString();
        if (text.isEmpty()) {
            return "";
        }
        List<String> lines = new ArrayList<>();
        StringTokenizer st = new StringTokenizer(text, NEWLINE, false);
        while (st.hasMoreTokens()) {
            lines.add(st.nextToken());
        }
        if (lines.isEmpty()) {
            return "";
        }
        if (lines.size() == 1) {
            return isAllCaps() ? lines.get(0).toUpperCase() : lines.get(0);
        }
        String mostWideLine = lines.get(0);
        for (int i = 0; i < lines.size() - 1; i++) {
            if (lines.get(i + 1).length() > mostWideLine.length()) {
                mostWideLine = lines.get(i + 1);
            }
        }
        return isAllCaps() ? mostWideLine.toUpperCase() : mostWideLine;
    }

    @NonNull
    public final Drawable tintDrawable(@NonNull Drawable drawable) {
        // Wrapping and mutating gives this button its own drawable state, so the tint does not
        // spread to other users of the same drawable resource.
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        Drawable mutableDrawable = wrappedDrawable.mutate();
        DrawableCompat.setTint(mutableDrawable, iconTint);
        return mutableDrawable;
    }

    /**
     * Called from every constructor after super; attributes are read only when an AttributeSet is
     * given.
     */
    public final void init(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(
                    attrs, R.styleable.OmegaCenterIconButton, defStyle, 0);
            // Index 2 is read as the tint color, index 1 as the icon size, and index 0 as the
            // drawable padding, which defaults to the dp_5 dimension.
            iconTint = a.getColor(2, 0);
            iconSize = a.getDimensionPixelSize(1, -1);

            setCompoundDrawablePadding((int) a.getDimension(0,
                    getResources().getDimension(R.dimen.dp_5)));

            // Its setCompoundDrawables call leads to refreshCenteringPadding, which returns early
            // because the view has no measured width yet.
            applyCompoundDrawables();
            a.recycle();
        }
        // Taken after the attributes are applied, so the base holds the padding the view was
        // created with.
        basePaddingLeft = getPaddingLeft();
        basePaddingRight = getPaddingRight();
    }

    @NonNull
    public final Drawable applyIconSize(@NonNull Drawable drawable) {
        drawable.setBounds(0, 0, iconSize, iconSize);
        return drawable;
    }

    public final void applyCompoundDrawables() {
        // Nothing to change when neither a tint nor a size was configured.
        if (iconTint == 0 && iconSize == -1) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        if (drawables.length != DRAWABLE_COUNT) {
            return;
        }
        Drawable[] newDrawables = new Drawable[DRAWABLE_COUNT];
        for (int i = INDEX_LEFT; i < DRAWABLE_COUNT; i++) {
            Drawable drawable = drawables[i];
            if (drawable == null) {
                continue;
            }
            if (iconTint != 0) {
                drawable = tintDrawable(drawable);
            }
            if (iconSize > 0) {
                drawable = applyIconSize(drawable);
            }
            newDrawables[i] = drawable;
        }
        // A configured size is held in the bounds set by applyIconSize, so setCompoundDrawables
        // keeps them. Otherwise each drawable gets its intrinsic size.
        if (iconSize > 0) {
            setCompoundDrawables(newDrawables[INDEX_LEFT], newDrawables[INDEX_TOP],
                    newDrawables[INDEX_RIGHT], newDrawables[INDEX_BOTTOM]);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(newDrawables[INDEX_LEFT], newDrawables[INDEX_TOP],
                    newDrawables[INDEX_RIGHT], newDrawables[INDEX_BOTTOM]);
        }
    }

    /**
     * Uses the last measured width; before the first measure it is 0 and applyCenteringPadding
     * does nothing.
     */
    public final void refreshCenteringPadding() {
        applyCenteringPadding(getMeasuredWidth());
    }

    // Pads both sides so that the side icons and the text sit centered within the given width.
    public final void applyCenteringPadding(int width) {
        if (width == 0) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        if (drawables.length != DRAWABLE_COUNT) {
            return;
        }
        Drawable leftDrawable = drawables[INDEX_LEFT];
        Drawable rightDrawable = drawables[INDEX_RIGHT];
        if (leftDrawable == null && rightDrawable == null) {
            return;
        }
        int textWidth = getTextWidth();
        // At least 1, so the gap terms are never zero even when the drawable padding is.
        int dw = Math.max(getCompoundDrawablePadding(), 1);
        int leftDrawableWidth = (leftDrawable == null) ? 0 : leftDrawable.getBounds().width();
        int rightDrawableWidth = (rightDrawable == null) ? 0 : rightDrawable.getBounds().width();
        int centeredPadding;
        if (leftDrawable != null && rightDrawable != null) {
            // Example with only a left icon: width 300, icon 24, dw 10 and text 100 give (300 - 24
            // - 20 - 100) / 2 = 78 on each side.
            centeredPadding = (width - leftDrawableWidth - rightDrawableWidth - textWidth - 4 * dw) / 2;
        } else if (leftDrawable != null) {
            centeredPadding = (width - leftDrawableWidth - 2 * dw - textWidth) / 2;
        } else {
            centeredPadding = (width - rightDrawableWidth - 2 * dw - textWidth) / 2;
        }
        // Calling super skips the override below, so the base paddings stay untouched. Each side
        // keeps at least its base value, and a negative result from a too-narrow width falls back
        // to the base.
        super.setPadding(Math.max(basePaddingLeft, centeredPadding), getPaddingTop(),
                Math.max(centeredPadding, basePaddingRight), getPaddingBottom());
    }

    @Override
    public boolean isAllCaps() {
        TransformationMethod method = getTransformationMethod();
        if (method == null) {
            return false;
        }
        // Detects all-caps by the transformation's simple class name, so any class with that name
        // counts and a differently named one does not.
        return method.getClass().getSimpleName().equals("AllCapsTransformationMethod");
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recenters with the new width as soon as layout changes it.
        applyCenteringPadding(w);
    }

    @Override
    public void setCompoundDrawables(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right,
            @Nullable Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        refreshCenteringPadding();
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(@Nullable Drawable left, @Nullable Drawable top,
            @Nullable Drawable right, @Nullable Drawable bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        refreshCenteringPadding();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // Caller-set padding becomes the new base before centering is applied again.
        basePaddingLeft = left;
        basePaddingRight = right;
        refreshCenteringPadding();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // New text can change the widest line, so the padding is recomputed.
        refreshCenteringPadding();
    }
}
