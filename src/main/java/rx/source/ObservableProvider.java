package rx.source;

/**
 * Interface indicating that the implementing instance provides a {@link io.reactivex.Flowable}
 * instance.
 * @param <T> the value type
 */
public interface ObservableProvider<T> {

    /**
     * Returns the wrapped instance.
     * @return the wrapped instance
     */
    io.reactivex.Flowable<T> getObservable();
}
