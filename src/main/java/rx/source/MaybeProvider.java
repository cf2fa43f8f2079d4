package rx.source;

import io.reactivex.Observable;

/**
 * Interface indicating that the implementing instance provides a {@link Observable}
 * instance.
 * @param <T> the value type
 */
public interface MaybeProvider<T> {

    /**
     * Returns the wrapped instance.
     * @return the wrapped instance
     */
    Observable<T> getMaybe();
}
