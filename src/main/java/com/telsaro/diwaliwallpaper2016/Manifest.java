/*
 * Holds the package-specific C2D_MESSAGE permission name as a string constant.
 */
package com.telsaro.diwaliwallpaper2016;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.telsaro.diwaliwallpaper2016.permission.C2D_MESSAGE";
    }
}
