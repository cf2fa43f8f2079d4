package rx.source;

import wd.b0_2;

/**
 * Interface indicating that the implementing instance provides a {@link b0_2}
 * instance.
 * @param <T> the value type
 */
public interface MaybeProvider<T> {

    /**
     * Returns the wrapped instance.
     * @return the wrapped instance
     */
    b0_2<T> getMaybe();
}
