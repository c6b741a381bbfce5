/*
 * Holds the custom permission name string used for JPush messages.
 */
package com.mellabex.everydayrecruit;

public final class Manifest {

    public static final class permission {

        public static final String JPUSH_MESSAGE = "com.mellabex.everydayrecruit.permission.JPUSH_MESSAGE";
    }
}
