/*
 * Deprecated annotation holding four int constants from -1 to 2; its SOURCE retention drops it at
 * compile time.
 */
package app.meta;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Deprecated
@Retention(RetentionPolicy.SOURCE)
public @interface StatusCodes {
    public static final int NOT_SET = -1;
    public static final int NONE = 0;
    public static final int FIRST = 1;
    public static final int SECOND = 2;
}
