package rx.source;

import io.reactivex.MaybeSource;

/**
 * Interface indicating that the implementing instance provides a {@link MaybeSource}
 * instance as its source.
 * @param <T> the value type
 */
public interface ObservableSource<T> {

    /**
     * Returns the wrapped source instance.
     * @return the wrapped source instance
     */
    MaybeSource<T> source();
}
