/*
 * Exposes the C2D_MESSAGE permission name as a string constant inside a nested permission class.
 */
package com.brinoren.sfs.tenant;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "com.example.fanclub.permission.C2D_MESSAGE";
    }
}
