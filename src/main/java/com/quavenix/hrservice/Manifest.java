/*
 * Holds the push-message permission name as a string constant that code can refer to.
 */
package com.quavenix.hrservice;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE = "com.quavenix.hrservice.permission.JPUSH_MESSAGE";
    }
}
