package rx.source;

import io.reactivex.SingleSource;

/**
 * Interface indicating that the implementing instance provides a {@link SingleSource}
 * instance as its source.
 * @param <T> the value type
 */
public interface MaybeSource<T> {

    /**
     * Returns the wrapped source instance.
     * @return the wrapped source instance
     */
    SingleSource<T> source();
}
