/* Stand-in for the RateThisApp library. */
package com.kobakei.ratethisapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

public class RateThisApp {

    private static Config config;

    public static class Config {
        private final int installDays, launchTimes;
        private int title, message, yes, no, cancel;
        private String url;

        public Config(int installDays, int launchTimes) {
            this.installDays = installDays;
            this.launchTimes = launchTimes;
        }

        public void setTitle(int id) { title = id; }

        public void setMessage(int id) { message = id; }

        public void setYesButtonText(int id) { yes = id; }

        public void setNoButtonText(int id) { no = id; }

        public void setCancelButtonText(int id) { cancel = id; }

        public void setUrl(String url) { this.url = url; }
    }

    public static void init(Config c) {
        config = c;
    }

    /** Counts this launch and keeps the first launch's time. */
    public static void onCreate(Context context) {
        SharedPreferences p = context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE);
        p.edit().putLong("first", p.getLong("first", System.currentTimeMillis())).putInt("launches", p.getInt("launches", 0) + 1).apply();
    }

    /**
     * Returns nothing here, while the library's version returns whether the dialog was shown.
     */
    public static void showRateDialogIfNeeded(final Context context) {
        final SharedPreferences p = context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE);
        long days = (System.currentTimeMillis() - p.getLong("first", System.currentTimeMillis())) / 86400000L;
        if (p.getBoolean("optOut", false) || days < config.installDays && p.getInt("launches", 0) < config.launchTimes) {
            return;
        }
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config.url)));
                }
                // Rate and no thanks stop asking; later starts the count again.
                p.edit().clear().putBoolean("optOut", which != DialogInterface.BUTTON_NEUTRAL).apply();
            }
        };
        new AlertDialog.Builder(context).setTitle(config.title).setMessage(config.message).setPositiveButton(config.yes, answer)
                .setNegativeButton(config.no, answer).setNeutralButton(config.cancel, answer).show();
    }
}
