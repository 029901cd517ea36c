/*
 * Turns the Wi-Fi hotspot on or off, asks whether it is on, and lists the devices in the ARP
 * table. The three switch calls go through call, which reaches WifiManager methods by name through
 * reflection and turns any failure into false. getClientList reads the table on a new thread and
 * hands the list to the listener on the main thread.
 */
package com.velvatia.diemphatsongwifi.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.velvatia.diemphatsongwifi.model.Devicelist;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

public class HotspotManager {

    public interface FinishScanListener {
        void onFinishScan(ArrayList<Devicelist> result);
    }

    private final WifiManager wifiManager;

    public HotspotManager(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * namePass holds the name and then the password, in the order Pref.getKey gives them; the
     * password is read only when wpa is true. Station Wi-Fi is switched off first, and that call's
     * result is not checked.
     */
    public boolean enHotspot(String[] namePass, boolean wpa) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = namePass[0];
        config.allowedKeyManagement.set(wpa ? WifiConfiguration.KeyMgmt.WPA_PSK : WifiConfiguration.KeyMgmt.NONE);
        config.preSharedKey = wpa ? namePass[1] : null;
        wifiManager.setWifiEnabled(false);
        return call("setWifiApEnabled", config, true);
    }

    public boolean TurnOffHotspot() {
        return call("setWifiApEnabled", null, false);
    }

    public boolean isHotspotEN() {
        return call("isWifiApEnabled");
    }

    /** Calls a hidden WifiManager method; false when it is missing or fails. */
    private boolean call(String method, Object... args) {
        try {
            // Only two shapes are looked up: no arguments, or (WifiConfiguration, boolean). Any
            // other arguments make getMethod throw, so the result is false. A null config, as
            // TurnOffHotspot passes, still matches the second shape.
            Class<?>[] types = args.length == 0 ? new Class<?>[0] : new Class<?>[]{WifiConfiguration.class, boolean.class};
            // A return value that is not a Boolean throws ClassCastException, which is also caught
            // and becomes false.
            return (Boolean) wifiManager.getClass().getMethod(method, types).invoke(wifiManager, args);
        } catch (Exception e) {
            return false;
        }
    }

    /** Reads the ARP table off the main thread; the listener gets its devices on the main thread. */
    public void getClientList(final FinishScanListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Devicelist> result = new ArrayList<>();
                try (BufferedReader arp = new BufferedReader(new FileReader("/proc/net/arp"))) {
                    // The first line is the column header, so it is read and dropped.
                    String line = arp.readLine();
                    while ((line = arp.readLine()) != null) {
                        // Columns are split on runs of spaces: column 0 is the IP and column 3 the
                        // hardware address. Rows whose hardware address is all zeros are skipped.
                        String[] cols = line.split(" +");
                        if (!cols[3].equals("00:00:00:00:00:00")) {
                            result.add(new Devicelist(cols[0], cols[3]));
                        }
                    }
                } catch (Exception ignored) {
                }
                // Any read error, such as a missing file or a line with fewer than four columns,
                // ends the loop. The rows gathered so far are still posted, possibly an empty
                // list.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinishScan(result);
                    }
                });
            }
        }).start();
    }
}
