/*
 * Holds one permission name string as a nested constant.
 */
package com.mg.listazakupy;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "com.mg.listazakupy.permission.C2D_MESSAGE";
    }
}
