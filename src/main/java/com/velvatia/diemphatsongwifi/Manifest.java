/*
 * Holds one permission name as the nested constant Manifest.permission.C2D_MESSAGE.
 */
package com.velvatia.diemphatsongwifi;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.velvatia.wifihotspot.permission.C2D_MESSAGE";
    }
}
