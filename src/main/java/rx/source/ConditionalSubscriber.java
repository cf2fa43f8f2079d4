package rx.source;

/**
 * A {@link FuseableQueue} that is also a {@link li.d_2}.
 * @param <T> the value type
 */
public interface ConditionalSubscriber<T> extends FuseableQueue<T>, li.d_2 {

}
