/*
 * Holds the app's custom permission name as a string constant for code to reference.
 */
package co.velvetia.epc;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="co.velvetia.epc.permission.C2D_MESSAGE";
    }
}
