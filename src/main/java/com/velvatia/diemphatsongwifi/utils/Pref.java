/*
 * Keeps the hotspot name, password and security type, plus the password field's input type, in the
 * private "hotspot" preferences.
 */
package com.velvatia.diemphatsongwifi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputType;

public class Pref {

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("hotspot", Context.MODE_PRIVATE);
    }

    /** Name, password and security type, in the order that putKey writes them. */
    public String[] getKey(Context context) {
        SharedPreferences p = prefs(context);
        // Until putKey has run, name and pass come back empty and type comes back as WPA-PSK.
        return new String[]{p.getString("name", ""), p.getString("pass", ""), p.getString("type", "WPA-PSK")};
    }

    /**
     * key needs at least three entries. apply writes to disk in the background, but reads in this
     * process see the new values at once.
     */
    public void putKey(Context context, String[] key) {
        prefs(context).edit().putString("name", key[0]).putString("pass", key[1]).putString("type", key[2]).apply();
    }

    public int getInputType(Context context) {
        // The default is 1 | 0x80 = 0x81, text with the password variation, so the password starts
        // out hidden.
        return prefs(context).getInt("inputType", InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public void setInputType(Context context, int inputType) {
        prefs(context).edit().putInt("inputType", inputType).apply();
    }
}
