package rx.source;

/**
 * A {@link SimpleQueue} whose poll does not throw a checked exception.
 * @param <T> the element type
 */
public interface PollableQueue<T> extends SimpleQueue<T> {

    /**
     * Same poll without the checked exception; it may still return null.
     */
    @io.reactivex.annotations.Nullable
    @Override
    T poll();
}
