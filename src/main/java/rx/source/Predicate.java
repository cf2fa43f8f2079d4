package rx.source;

import io.reactivex.FlowableSubscriber;

/**
 * Extends {@link FlowableSubscriber} with a method that returns a boolean value for the given input value.
 * @param <T> the value type
 */
public interface Predicate<T> extends FlowableSubscriber<T> {
  /**
   * Test the given input value and return a boolean.
   * @param t the value
   * @return the boolean result
   */
  boolean matches(T t);
}
