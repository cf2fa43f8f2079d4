package rx.source;

import io.reactivex.Maybe;

/**
 * Interface indicating that the implementing instance provides a {@link Maybe}
 * instance.
 * @param <T> the value type
 */
public interface SingleProvider<T> {

    /**
     * Returns the wrapped instance.
     * @return the wrapped instance
     */
    Maybe<T> getSingle();
}
