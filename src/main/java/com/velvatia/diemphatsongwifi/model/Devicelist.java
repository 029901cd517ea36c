/*
 * Holds one device's IP and MAC as text, fixed at construction; HotspotManager builds these from
 * the ARP table.
 */
package com.velvatia.diemphatsongwifi.model;

/** A device connected to the hotspot. */
public class Devicelist {
    private final String ip;
    private final String mac;

    public Devicelist(String ip, String mac) {
        this.ip = ip;
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }
}
