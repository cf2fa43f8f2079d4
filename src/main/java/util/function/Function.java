/*
 * One-argument function that may throw; only its input is marked non-null.
 */
package util.function;

import io.reactivex.annotations.NonNull;

public interface Function<T, R> {
    R apply(@NonNull T t) throws Exception;
}
