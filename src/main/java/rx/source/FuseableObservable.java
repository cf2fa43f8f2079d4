package rx.source;

/**
 * A {@link FuseableQueue} that is also a {@link io.reactivex.disposables.Disposable}.
 * @param <T> the item type
 */
public interface FuseableObservable<T> extends FuseableQueue<T>, io.reactivex.disposables.Disposable {

}
