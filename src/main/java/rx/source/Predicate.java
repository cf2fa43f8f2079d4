package rx.source;

import wd.q_2;

/**
 * Extends {@link q_2} with a method that returns a boolean value for the given input value.
 * @param <T> the value type
 */
public interface Predicate<T> extends q_2<T> {
  /**
   * Test the given input value and return a boolean.
   * @param t the value
   * @return the boolean result
   */
  boolean matches(T t);
}
