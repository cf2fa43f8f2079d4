package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marker for fields, methods and parameters.
 */
@Documented
@Retention( RetentionPolicy.RUNTIME )
@Target(value = {ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER} )
public @interface ParamMarker {
}
