// Stand-in for ActiveAndroid (com.activeandroid), written for this project from its callers (not the maker's code).
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a model field to a table column.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    /**
     * What SQLite does when a unique column gets a value that is already stored.
     */
    enum ConflictAction {
        FAIL, REPLACE
    }

    String name();

    boolean unique() default false;

    ConflictAction onUniqueConflict() default ConflictAction.FAIL;
}
