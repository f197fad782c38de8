/*
 * Stand-in for xUtils 3 (org.xutils:xutils, not served by Maven Central): org.xutils.db.annotation.Table,
 * the table name of an entity class kept through DbManager.
 */
package org.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name();
}
