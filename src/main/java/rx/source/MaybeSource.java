package rx.source;

import wd.q0_2;

/**
 * Interface indicating that the implementing instance provides a {@link q0_2}
 * instance as its source.
 * @param <T> the value type
 */
public interface MaybeSource<T> {

    /**
     * Returns the wrapped source instance.
     * @return the wrapped source instance
     */
    q0_2<T> source();
}
