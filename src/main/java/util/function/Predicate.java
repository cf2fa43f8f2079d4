/*
 * One-argument test that may throw; its input is marked non-null.
 */
package util.function;

import io.reactivex.annotations.NonNull;

public interface Predicate<T> {
    boolean test(@NonNull T t) throws Exception;
}
