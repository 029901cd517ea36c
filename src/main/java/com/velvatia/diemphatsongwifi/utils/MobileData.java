/*
 * Reports whether mobile data is on by calling ConnectivityManager's non-public
 * getMobileDataEnabled through reflection, after making it accessible.
 */
package com.velvatia.diemphatsongwifi.utils;

import android.content.Context;
import android.net.ConnectivityManager;

import java.lang.reflect.Method;

public class MobileData {

    /** Whether mobile data is on, from ConnectivityManager's hidden call. */
    public static boolean isMobileDataEnabled(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(cm);
        } catch (Exception e) {
            // Any failure, such as the method being absent or the manager being null, reads as
            // off.
            return false;
        }
    }
}
