/*
 * Function from a primitive int that may throw; its result is marked non-null.
 */
package util.function;

import io.reactivex.annotations.NonNull;

public interface IntFunction<T> {
    @NonNull
    T apply(int i) throws Exception;
}
