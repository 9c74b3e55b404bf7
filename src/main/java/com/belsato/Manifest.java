/*
 * Holds permission and permission-group names as string constants in nested static classes, read
 * as Manifest.permission.C2D_MESSAGE and Manifest.permission_group.STORAGE.
 */
package com.belsato;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.belsato.permission.C2D_MESSAGE";
    }
    public static final class permission_group {
        public static final java.lang.String STORAGE = "android.permission-group.STORAGE";
    }
}
