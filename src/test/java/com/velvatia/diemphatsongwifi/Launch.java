/*
 * Builds MainActivity with WifiAp as the Wi-Fi service and prints every text view on its screen,
 * depth first, so the first screen can be read on the console.
 */
package com.velvatia.diemphatsongwifi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import device.WifiAp;

/** The start: opens MainActivity and prints the texts on its screen. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        // WifiAp starts with the hotspot off, so MainActivity stays on its form instead of moving
        // on.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setSystemService(Context.WIFI_SERVICE, new WifiAp(RuntimeEnvironment.getApplication()));
        print(Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view instanceof TextView text) {
            // Empty text views print their hint in brackets, so filled fields and placeholders can
            // be told apart.
            System.out.println(text.length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        }
        // The pattern match in the loop condition stops at once for a view that is not a group, so
        // only groups are walked child by child.
        for (int i = 0; view instanceof ViewGroup group && i < group.getChildCount(); i++) {
            print(group.getChildAt(i));
        }
    }
}
