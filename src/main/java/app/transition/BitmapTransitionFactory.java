package app.transition;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * A factory class that can decorate a {@link Transition} for {@link Drawable}s so that it
 * applies to {@link Bitmap}s.
 */
public class BitmapTransitionFactory extends AbstractBitmapTransitionFactory<Bitmap> {

    public BitmapTransitionFactory(@NonNull TransitionFactory<Drawable> drawableFactory) {
        super(drawableFactory);
    }

    /**
     * Bitmaps need no conversion, so the same instance goes straight into the base class's
     * BitmapDrawable.
     */
    @NonNull
    @Override
    public Bitmap toBitmap(@NonNull Bitmap bitmap) {
        return bitmap;
    }
}
