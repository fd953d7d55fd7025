/*
 * Stand-in for the xUtils3 ORM (org.xutils), written for this app. Marks a stored field; fields
 * without it are not stored. isId makes the column the primary key; an int/long id with autoGen
 * (the default) is AUTOINCREMENT and is filled in when it is 0 on save.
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
