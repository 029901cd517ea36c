/*
 * Checks and requests permission to change system settings, and builds the drop-down that picks
 * the hotspot's security type.
 */
package com.velvatia.diemphatsongwifi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

public class Utils {

    public static boolean iswritePermission(Context context) {
        // Below Android 6.0 (M) there is no per-app grant to check, so the permission counts as
        // held.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

    /** Opens the system's write-settings screen for this app, as request 200. */
    public static void writePermission(Activity activity) {
        // The caller gets the answer in onActivityResult with request code 200, and must check
        // iswritePermission again there.
        activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName())), 200);
    }

    /** A choice among the items; WPA-PSK shows the password row, others hide it. */
    public PopupWindow popupWindowsort(Context context, final LinearLayout hidepass, final TextView spinner, final ArrayList<String> items) {
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        // The popup takes the spinner text view's current width, which is 0 until that view has
        // been laid out. Passing focusable true lets a tap outside close the popup.
        final PopupWindow pop = new PopupWindow(list, spinner.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT, true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                spinner.setText(items.get(position));
                // Only the exact text WPA-PSK shows the password row; any other item hides it with
                // GONE, so it takes no space.
                hidepass.setVisibility(items.get(position).equals("WPA-PSK") ? View.VISIBLE : View.GONE);
                pop.dismiss();
            }
        });
        // The popup is returned without being shown; the caller places it.
        return pop;
    }
}
