/*
 * Replaces a SeekBar's thumb with a bitmap of a "progress/max" label and redraws it on every
 * progress change. Setup is a fluent chain: attach stores a new instance in the static field, and
 * the setters fill in size, background, text and color. bindSeekBar then draws the first thumb and
 * installs a listener that redraws the thumb and forwards events to the listener given through
 * setSeekBarListener. Each thumb is made by laying out an off-screen Button at the configured size
 * and drawing it into an ARGB_8888 bitmap.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import app.util2.DurationFormatter;
import app.util.DensityUtils;

import java.lang.reflect.Field;

public class ThumbDrawer {
    /**
     * attach overwrites this on every call; the annotation silences the lint warning about keeping
     * a SeekBar in a static field.
     */
    @SuppressLint("StaticFieldLeak")
    public static ThumbDrawer instance;
    public SeekBar seekBar;
    public String prefix = "";
    public String suffix = "";
    public Float textSize = 12f;
    public Integer textColor = 0xFFFFFFFF;
    /**
     * width and height are in dp and textSize is in sp; createThumb converts them to pixels each
     * time it runs.
     */
    public Float width = 160f;
    public Float height = 100f;
    /**
     * Any negative value, including the default -1, leaves the Button's own default background in
     * place.
     */
    public Integer backgroundRes = -1;
    public SeekBar.OnSeekBarChangeListener listener;

    public ThumbDrawer(SeekBar seekBar) {
        this.seekBar = seekBar;
    }

    public static ThumbDrawer attach(SeekBar seekBar) {
        instance = new ThumbDrawer(seekBar);
        return instance;
    }

    public void bindSeekBar() {
        // The forwarding target is captured here, so setSeekBarListener must run before
        // bindSeekBar. Later changes to listener are not seen.
        final SeekBar.OnSeekBarChangeListener originalListener = listener;
        if (seekBar == null) return;
        // Draws the first label from the current progress before any change event arrives.
        seekBar.setThumb(createThumb(seekBar.getContext(), buildLabel(seekBar.getProgress(), seekBar.getMax())));
        // This replaces whatever listener the SeekBar already had; only the captured one gets
        // events forwarded.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A new Button and bitmap are built on every progress change, whether it comes
                // from the user or from code.
                seekBar.setThumb(createThumb(ThumbDrawer.this.seekBar.getContext(), buildLabel(progress, seekBar.getMax())));
                if (originalListener != null) {
                    originalListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (originalListener != null) {
                    originalListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (originalListener != null) {
                    originalListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    public final String buildLabel(Integer progress, Integer max) {
        // Progress and max are each multiplied by 1000 before formatting, so progress 65 of max
        // 300 passes 65000 and 300000 to DurationFormatter. A null prefix or suffix counts as
        // empty.
        return (prefix == null ? "" : prefix) + DurationFormatter.format(progress * 1000) +
                "/" + DurationFormatter.format(max * 1000) +
                (suffix == null ? "" : suffix);
    }

    public final Drawable createThumb(Context context, String label) {
        //Thumb width
        Integer widthPx = DensityUtils.dpToPx(width);
        //Thumb height
        Integer heightPx = DensityUtils.dpToPx(height);
        //Thumb text size
        Integer textSizePx = DensityUtils.spToPx(textSize);
        Button textDisplayButton = new Button(context);
        if (backgroundRes >= 0) {
            textDisplayButton.setBackgroundResource(backgroundRes);
        }
        textDisplayButton.setText(label);
        textDisplayButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        textDisplayButton.setTextColor(textColor);
        textDisplayButton.setAllCaps(false);
        textDisplayButton.setMaxLines(1);
        textDisplayButton.setIncludeFontPadding(false);
        textDisplayButton.setGravity(Gravity.CENTER);
        // The vertical padding centers one line of text. With a 300 px height and a 40 px line
        // height, each side gets (300 - 40) / 2 = 130 px.
        textDisplayButton.setPadding(0, (heightPx - textDisplayButton.getLineHeight()) / 2, 0, (heightPx - textDisplayButton.getLineHeight()) / 2);
        // Laying the Button out by hand gives it a size without a window. captureBitmap needs this
        // because it reads getWidth and getHeight, and a zero size would make Bitmap.createBitmap
        // throw.
        textDisplayButton.layout(0, 0, widthPx, heightPx);
        return viewToDrawable(textDisplayButton);
    }

    public final Bitmap captureBitmap(View view) {
        Integer w = view.getWidth();
        Integer h = view.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        // The view draws itself into the bitmap-backed canvas at its laid-out size.
        view.draw(c);
        return bmp;
    }

    public final Drawable viewToDrawable(View view) {
        Bitmap bitmap = captureBitmap(view);
        return new BitmapDrawable(null, bitmap);
    }

    // Reads the listener already set on the SeekBar through reflection
    public final SeekBar.OnSeekBarChangeListener getOriginalListener(SeekBar seekBar) {
        if (seekBar == null) {
            return null;
        }
        try {
            // The field is looked up by name on SeekBar.class. A missing or inaccessible field
            // lands in the catch, and the method then returns null.
            Field field = SeekBar.class.getDeclaredField("mOnSeekBarChangeListener");
            field.setAccessible(true);
            return (SeekBar.OnSeekBarChangeListener) field.get(seekBar);
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
        }
        return null;
    }

    /**
     * Sizes are dp; the background is a drawable resource id, or a negative value for none.
     */
    public ThumbDrawer setSize(@DrawableRes Integer backgroundButtonRes, Float width, Float height) {
        this.width = width;
        this.height = height;
        this.backgroundRes = backgroundButtonRes;
        return this;
    }

    public ThumbDrawer setText(String prefix, String suffix) {
        this.prefix = prefix;
        this.suffix = suffix;
        return this;
    }

    public ThumbDrawer setTextSize(Float textSize) {
        this.textSize = textSize;
        return this;
    }

    public ThumbDrawer setTextColor(@ColorInt Integer textColor) {
        this.textColor = textColor;
        return this;
    }

    public ThumbDrawer setSeekBarListener(SeekBar.OnSeekBarChangeListener listener) {
        this.listener = listener;
        return this;
    }
}
