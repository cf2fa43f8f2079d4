/*
 * Two-argument function that may throw; its inputs and result are marked non-null.
 */
package util.function;

import io.reactivex.annotations.NonNull;

public interface BiFunction<T1, T2, R> {
    @NonNull
    R apply(@NonNull T1 t1, @NonNull T2 t2) throws Exception;
}
