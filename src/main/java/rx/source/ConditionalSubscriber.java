package rx.source;

/**
 * A {@link FuseableQueue} that is also a {@link org.reactivestreams.Subscription}.
 * @param <T> the value type
 */
public interface ConditionalSubscriber<T> extends FuseableQueue<T>, org.reactivestreams.Subscription {

}
