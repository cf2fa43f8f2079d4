package app.text;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.annotation.Nonnull;
import javax.annotation.meta.TypeQualifierDefault;

/**
 * Fields, methods and parameters of the annotated type are non-null unless marked otherwise (Guava
 * declares this default once per package; MoreObjects carries it).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@TypeQualifierDefault({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
@Nonnull
@interface ElementTypesAreNonnullByDefault {}
