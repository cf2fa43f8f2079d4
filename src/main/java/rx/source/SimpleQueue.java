package rx.source;

/**
 * A simple Queue with the most fundamental methods.
 * @param <T> the element type
 */
public interface SimpleQueue<T> {

    /**
     * Appends the {@code value} to this {@code SimpleQueue}.
     * @param value the value to append
     * @return true if succeeded, false otherwise
     */
    boolean offer(@io.reactivex.annotations.NonNull T value);

    /**
     * Retrieves and removes the head element of this {@code SimpleQueue}.
     * @return the head element or {@code null}
     * @throws Exception on error
     */
    @io.reactivex.annotations.Nullable
    T poll() throws Exception;

    /**
     * Returns true if this {@code SimpleQueue} is empty.
     * @return true if empty
     */
    boolean isEmpty();

    /**
     * Removes all remaining items from this {@code SimpleQueue}.
     */
    void clear();

    /**
     * Reports whether oldValue and newValue count as equal; the rule is left to each
     * implementation, and both arguments are annotated like offer's value.
     */
    boolean areEqual(@io.reactivex.annotations.NonNull T oldValue, @io.reactivex.annotations.NonNull T newValue);

}
