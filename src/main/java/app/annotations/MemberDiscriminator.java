/*
 * Declares a runtime-retained annotation for methods, fields and parameters, carrying a boolean
 * flag and a string property key that reflection can read.
 */
package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Generic member marker/hint with an optional discriminator.
 */
@Documented
@Retention( RetentionPolicy.RUNTIME )
@Target( {ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER } )
public @interface MemberDiscriminator {
    // Defaults to false, so the flag is off unless set explicitly; value() is a separate element
    // and can be set either way.
    boolean useDiscriminator() default false;

    /**
     * discriminator property key
     */
    String value() default "";
}
