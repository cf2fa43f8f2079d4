package rx.source;

/**
 * A {@link FuseableQueue} that is also a {@link be.c_2}.
 * @param <T> the item type
 */
public interface FuseableObservable<T> extends FuseableQueue<T>, be.c_2 {

}
