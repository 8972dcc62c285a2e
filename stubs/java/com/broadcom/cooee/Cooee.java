/*
 * Stand-in for Broadcom's Cooee Wi-Fi setup library (com.broadcom.cooee.Cooee), which passes the
 * network name and password to a camera in setup mode by sending coded broadcast packets. There
 * is no radio here: send hands what it would broadcast to the simulated cameras of the camera
 * stand-in (com.tutk.IOTC.CameraWorld.wifiSetup), where the cameras in setup mode hear it.
 */
package com.broadcom.cooee;

import com.tutk.IOTC.CameraWorld;

public class Cooee {

    /**
     * The camera world (CameraWorld.generation) in which each sending thread began: the thread of
     * an app that has ended without stopping it (tests run many apps in one JVM) reaches no later
     * app's cameras.
     */
    private static final ThreadLocal<Integer> world = new ThreadLocal<>();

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
        int now = CameraWorld.generation();
        if (world.get() == null) {
            world.set(now);
        } else if (world.get() != now) {
            return;
        }
        CameraWorld.wifiSetup(ssid, password);
    }
}
