package app.transition;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * An interface for applying transitions.
 *
 * @param <R> The type of resource that may be transitioning in.
 */
public interface Transition<R> {

    /**
     * The interface required by {@link Transition} to update UI elements.
     */
    interface TransitionTarget  {

        /**
         * The container {@link android.view.View} for an animation, used to find
         * {@link android.content.res.Resources} for the animation.
         */
        View getView();

        /**
         * The current {@link Drawable} being displayed in the target view, or
         * null if none exists.
         */
        @Nullable
        Drawable getCurrentDrawable();

        /**
         * Sets the given {@link Drawable} on the view.
         *
         * @param drawable Sets the drawable being animated.
         */
        void setDrawable(Drawable drawable);
    }

    /**
     * Animate the drawable.
     *
     * @param current The value to transition to.
     * @param adapter An interface used to retrieve and set data on a target to be animated.
     * @return True if the transition was handled.
     */
    boolean transition(R current, TransitionTarget adapter);
}
