package rx.source;

import io.reactivex.ObservableSource;

/**
 * Interface indicating that the implementing instance provides a {@link ObservableSource}
 * instance as its source.
 * @param <T> the value type
 */
public interface CompletableSource<T> {

    /**
     * Returns the wrapped source instance.
     * @return the wrapped source instance
     */
    ObservableSource<T> source();
}
