package rx.source;

import wd.g0_2;

/**
 * Interface indicating that the implementing instance provides a {@link g0_2}
 * instance as its source.
 * @param <T> the value type
 */
public interface CompletableSource<T> {

    /**
     * Returns the wrapped source instance.
     * @return the wrapped source instance
     */
    g0_2<T> source();
}
