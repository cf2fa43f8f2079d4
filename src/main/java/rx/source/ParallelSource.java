package rx.source;

/**
 * Interface indicating that the implementing instance provides a {@link org.reactivestreams.Publisher}
 * instance as its source.
 * @param <T> the value type
 */
public interface ParallelSource<T> {

    /**
     * Returns the wrapped source instance.
     * @return the wrapped source instance
     */
    org.reactivestreams.Publisher<T> source();
}
