/*
 * Three-argument function that may throw; its inputs and result are marked non-null.
 */
package util.function;

import io.reactivex.annotations.NonNull;

/**
 * 3 参数函数
 */
public interface Function3<T1, T2, T3, R> {
    @NonNull
    R apply(@NonNull T1 t1, @NonNull T2 t2, @NonNull T3 t3) throws Exception;
}
