/*
 * Stand-in for Broadcom's Cooee Wi-Fi setup library (com.broadcom.cooee.Cooee), which passes the
 * network name and password to a camera in setup mode by sending coded broadcast packets. There
 * is no radio here: send transmits nothing.
 */
package com.broadcom.cooee;

public class Cooee {

    /**
     * Pause between the packets of one send, in milliseconds.
     */
    public static void SetPacketInterval(int intervalMs) {
    }

    /**
     * Sends one round of the network's SSID and password; ip is the phone's IPv4 address as an
     * int.
     */
    public static void send(String ssid, String password, int ip) {
    }
}
