/*
 * Holds custom permission and permission group names as string constants, so code can refer to
 * them without repeating the literal text.
 */
package com.welderel;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.welderel.permission.C2D_MESSAGE";
        public static final String GENERAL_WELDEREL_PERMISSION = "com.welderel.permission.GENERAL_WELDEREL_PERMISSION";
        public static final String POLLING_SERVICE = "com.welderel.permission.POLLING_SERVICE";
        public static final String TASKS_SERVICE = "com.welderel.permission.TASKS_SERVICE";
    }

    public static final class permission_group {
        public static final String WELDEREL_PERMISSION = "com.welderel.permission.WELDEREL_PERMISSION";
    }
}
