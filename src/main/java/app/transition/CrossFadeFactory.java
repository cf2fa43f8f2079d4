/*
 * Builds drawable transitions that cross-fade a newly loaded image over the current one, except
 * for images served from the memory cache, which get no transition. One
 * DrawableCrossFadeTransition is created lazily from the factory's duration and crossFade flag and
 * is returned on every later call. The nested Builder collects those two values before build.
 */
package app.transition;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;

public class CrossFadeFactory implements TransitionFactory<Drawable> {

    public final int duration;

    public final boolean crossFade;

    public CrossFadeFactory(int duration, boolean crossFade) {
        this.duration = duration;
        this.crossFade = crossFade;
    }

    public DrawableCrossFadeTransition crossFadeTransition;

    @Override
    public Transition<Drawable> buildTransition(DataSource dataSource, boolean isFirstResource) {
        // isFirstResource is ignored here, so every load from a source other than the memory cache
        // gets the cross-fade, whether or not it is the first resource.
        return dataSource == DataSource.MEMORY_CACHE
                ? NoTransition.get()
                : getCrossFadeTransition();
    }

    public final Transition<Drawable> getCrossFadeTransition() {
        if (crossFadeTransition == null) {
            crossFadeTransition = new DrawableCrossFadeTransition(duration, crossFade);
        }
        return crossFadeTransition;
    }

    /**
     * A Builder class for constructing {@link CrossFadeFactory} objects.
     */
    public static class Builder {

        public static final int DEFAULT_DURATION = 300;

        public final int duration;

        /**
         * Stays false unless setCrossFade is called, so build() without that call passes false.
         */
        public boolean crossFade;

        /**
         * Creates a new builder with a default duration of {@value #DEFAULT_DURATION}.
         */
        public Builder() {
            this(DEFAULT_DURATION);
        }

        /**
         * Creates a new builder with the given duration in ms.
         */
        public Builder(int duration) {
            this.duration = duration;
        }

        public Builder setCrossFade(boolean enable) {
            this.crossFade = enable;
            return this;
        }

        public CrossFadeFactory build() {
            return new CrossFadeFactory(duration, crossFade);
        }
    }
}
