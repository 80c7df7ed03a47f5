/*
 * Stand-in for ActiveAndroid's @Table (com.michaelpardo:activeandroid, not served by any
 * registry). Names the SQLite table of a Model subclass and its id column; the stand-in ORM in
 * com.activeandroid creates the table from it on first use.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    /** Table name. */
    String name();

    /** Name of the INTEGER PRIMARY KEY column that holds Model.getId(). */
    String id() default "Id";
}
