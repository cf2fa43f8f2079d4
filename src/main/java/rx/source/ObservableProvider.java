package rx.source;

/**
 * Interface indicating that the implementing instance provides a {@link wd.l_2}
 * instance.
 * @param <T> the value type
 */
public interface ObservableProvider<T> {

    /**
     * Returns the wrapped instance.
     * @return the wrapped instance
     */
    wd.l_2<T> getObservable();
}
