package rx.source;

/**
 * Interface indicating that the implementing instance provides a {@link li.b_2}
 * instance as its source.
 * @param <T> the value type
 */
public interface ParallelSource<T> {

    /**
     * Returns the wrapped source instance.
     * @return the wrapped source instance
     */
    li.b_2<T> source();
}
