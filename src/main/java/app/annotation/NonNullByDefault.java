/*
 * Annotation kept at runtime on types that, through the JSR-305 type-qualifier default, makes the
 * fields, method return values and parameters of the annotated type non-null unless marked
 * otherwise.
 */
package app.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.annotation.Nonnull;
import javax.annotation.meta.TypeQualifierDefault;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
@Nonnull
@TypeQualifierDefault({ ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER })
@Documented
public @interface NonNullByDefault {

}
