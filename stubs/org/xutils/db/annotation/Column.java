/*
 * Stand-in for xUtils 3 (org.xutils:xutils, not served by Maven Central): org.xutils.db.annotation.Column,
 * marks a field stored in a column. isId marks the primary key; an int/long id with autoGen (the default)
 * is assigned by SQLite (AUTOINCREMENT), other ids are the entity's own value.
 */
package org.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name();

    boolean isId() default false;

    boolean autoGen() default true;
}
