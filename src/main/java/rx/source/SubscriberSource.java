package rx.source;

/**
 * Interface indicating that the implementing instance provides a {@link io.reactivex.CompletableSource}
 * instance as its source.
 */
public interface SubscriberSource {

  /**
   * Returns the wrapped source instance.
   * @return the wrapped source instance
   */
  io.reactivex.CompletableSource source();
}
