package qualifiers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.annotation.Nonnull;
import javax.annotation.meta.TypeQualifierDefault;

import java.lang.annotation.Documented;

/**
 * 给所有的field，return body，参数添加空注解
 */

@Documented
@Nonnull
@TypeQualifierDefault({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER}) // 注解用在那
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE}) // 注解定义在 class 作用域
public @interface NonNullByDefault {
}
