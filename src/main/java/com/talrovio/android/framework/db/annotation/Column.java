package com.talrovio.android.framework.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A field's column name. Every non-static field is a column, named after the field without this.
 * isId marks the autoincrement key, which DbManager.saveBindingId fills in.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

    String name();

    boolean isId() default false;
}
