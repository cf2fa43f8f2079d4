package rx.source;

import wd.y_2;

/**
 * Interface indicating that the implementing instance provides a {@link y_2}
 * instance as its source.
 * @param <T> the value type
 */
public interface ObservableSource<T> {

    /**
     * Returns the wrapped source instance.
     * @return the wrapped source instance
     */
    y_2<T> source();
}
