package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Tag for annotated types: a value stored under a property key.
 */
@Documented
@Inherited
@Retention( RetentionPolicy.RUNTIME )
@Target( { ElementType.TYPE } )
public @interface TypeTag {
    // Inherited, so a subclass without its own tag reports its superclass's value and key.
    String value() default "";
    String key() default "_t";
}
