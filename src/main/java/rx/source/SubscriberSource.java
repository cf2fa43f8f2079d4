package rx.source;

/**
 * Interface indicating that the implementing instance provides a {@link wd.i_2}
 * instance as its source.
 */
public interface SubscriberSource {

  /**
   * Returns the wrapped source instance.
   * @return the wrapped source instance
   */
  wd.i_2 source();
}
