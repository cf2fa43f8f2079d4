package app.transition;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;

/**
 * A base {@link TransitionFactory} implementation that will convert
 * {@link android.graphics.Bitmap Bitmaps} to {@link android.graphics.drawable.Drawable Drawables}
 * and then decorate an {@link TransitionFactory} for Drawables.
 *
 * @param <R> The type of resource that may be transcoded to a
 *                 {@link android.graphics.drawable.Drawable}.
 */
public abstract class AbstractBitmapTransitionFactory<R> implements TransitionFactory<R> {
    /**
     * Transition factory for Drawables that every bitmap transition built here delegates to.
     */
    public final TransitionFactory<Drawable> drawableFactory;

    public AbstractBitmapTransitionFactory(TransitionFactory<Drawable> drawableFactory) {
        this.drawableFactory = drawableFactory;
    }

    /**
     * Which drawable transition to use is decided here from the data source and first-resource
     * flag; the returned wrapper only converts the resource.
     */
    @Override
    public Transition<R> buildTransition(DataSource dataSource, boolean isFirstResource) {
        Transition<Drawable> drawableTransition =
                drawableFactory.buildTransition(dataSource, isFirstResource);
        return new BitmapViewTransition(drawableTransition);
    }

    /**
     * Called on every transition call, not once per factory.
     */
    public abstract Bitmap toBitmap(R data);

    public final class BitmapViewTransition implements Transition<R> {
        public final Transition<Drawable> drawableTransition;

        public BitmapViewTransition(Transition<Drawable> drawableTransition) {
            this.drawableTransition = drawableTransition;
        }

        @Override
        public boolean transition(R dataSource, TransitionTarget adapter) {
            Resources resources = adapter.getView().getResources();
            // The target view's Resources give the BitmapDrawable that view's display density.
            BitmapDrawable drawable = new BitmapDrawable(resources, toBitmap(dataSource));
            return drawableTransition.transition(drawable, adapter);
        }
    }
}
