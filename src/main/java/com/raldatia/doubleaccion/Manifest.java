/*
 * Holds the custom permission names declared under the app's package as string constants, so code
 * can refer to them without repeating the literal strings.
 */
package com.raldatia.doubleaccion;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.raldatia.doubleaccion.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.raldatia.doubleaccion.permission.MAPS_RECEIVE";
        public static final String RECEIVE_ADM_MESSAGE = "com.raldatia.doubleaccion.permission.RECEIVE_ADM_MESSAGE";
        public static final String UA_DATA = "com.raldatia.doubleaccion.permission.UA_DATA";
    }
}
