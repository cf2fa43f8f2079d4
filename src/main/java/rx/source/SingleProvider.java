package rx.source;

import wd.s_2;

/**
 * Interface indicating that the implementing instance provides a {@link s_2}
 * instance.
 * @param <T> the value type
 */
public interface SingleProvider<T> {

    /**
     * Returns the wrapped instance.
     * @return the wrapped instance
     */
    s_2<T> getSingle();
}
