package app.transition;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bumptech.glide.load.DataSource;

/**
 * An {@link TransitionFactory} that creates {@link Transition Transitions} from a
 * {@link android.view.animation.Animation} resource id or instance.
 *
 * @param <R> The type of resource that may be transcoded to a
 *                 {@link android.graphics.drawable.Drawable}.
 */
public class AnimationTransitionFactory<R> implements TransitionFactory<R> {
    /**
     * Supplies the Animation each time a transition runs.
     */
    public final AnimationTransition.AnimationProvider animationFactory;

    public Transition<R> cachedTransition;

    /**
     * Constructor for a {@link AnimationTransitionFactory} for the given resource id.
     */
    public AnimationTransitionFactory(int resourceId) {
        this(new ResourceAnimationFactory(resourceId));
    }

    /**
     * Constructor for a {@link AnimationTransitionFactory} for the given instance.
     */
    public AnimationTransitionFactory(Animation animation) {
        this(new InstanceAnimationFactory(animation));
    }

    public AnimationTransitionFactory(AnimationTransition.AnimationProvider animationFactory) {
        this.animationFactory = animationFactory;
    }

    /**
     * Only the first resource of a load that did not come from the memory cache animates. Every
     * other case returns NoTransition.
     */
    @Override
    public Transition<R> buildTransition(DataSource dataSource, boolean isFirstResource) {
        if (dataSource == DataSource.MEMORY_CACHE || !isFirstResource) {
            return NoTransition.get();
        }

        // One AnimationTransition is built lazily and shared by all later loads.
        if (cachedTransition == null) {
            cachedTransition = new AnimationTransition<>(animationFactory);
        }
        return cachedTransition;
    }

    /**
     * Inflates a new Animation from the resource id on each call.
     */
    public static class ResourceAnimationFactory implements AnimationTransition.AnimationProvider {

        public final int animationResId;

        public ResourceAnimationFactory(int animationResId) {
            this.animationResId = animationResId;
        }

        @Override
        public Animation loadAnimation(Context context) {
            return AnimationUtils.loadAnimation(context, animationResId);
        }
    }

    /**
     * Returns the same Animation object on every call, so all targets share its state.
     */
    public static class InstanceAnimationFactory implements AnimationTransition.AnimationProvider {

        public final Animation animation;

        public InstanceAnimationFactory(Animation animation) {
            this.animation = animation;
        }

        @Override
        public Animation loadAnimation(Context context) {
            return animation;
        }
    }
}
