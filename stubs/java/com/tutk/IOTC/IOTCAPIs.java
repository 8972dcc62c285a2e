/*
 * Stand-in for the TUTK IOTC P2P session API (com.tutk.IOTC.IOTCAPIs), the camera's native SDK.
 * It keeps the library's state (initialised or not, session IDs), but no camera is reachable
 * yet: every UID is unknown, so connects and online checks fail with the codes the app tests,
 * and a LAN search finds nothing.
 */
package com.tutk.IOTC;

import java.util.concurrent.atomic.AtomicInteger;

public class IOTCAPIs {

    /**
     * Answer of IOTC_Check_Device_On_Line, delivered on a worker thread with the caller's
     * userData: a result of 0 or more means online, -64 sleeping, anything else unreachable.
     */
    public interface CheckOnlineInterface {
        void onLineResultCB(int result, byte[] userData);
    }

    private static final int IOTC_ER_NoERROR = 0;
    /** The UID is not known; Camera maps it to CONNECTION_STATE_UNKNOWN_DEVICE. */
    private static final int IOTC_ER_UNKNOWN_DEVICE = -10;
    private static final int IOTC_ER_NOT_INITIALIZED = -12;
    /** The session ID belongs to no connected session. */
    private static final int IOTC_ER_INVALID_SID = -14;

    private static volatile boolean sInitialized = false;
    private static final AtomicInteger sNextSessionId = new AtomicInteger(0);

    public static synchronized int IOTC_Initialize2(int udpPort) {
        sInitialized = true;
        return IOTC_ER_NoERROR;
    }

    public static synchronized int IOTC_DeInitialize() {
        sInitialized = false;
        return IOTC_ER_NoERROR;
    }

    /**
     * Hands out a fresh session ID for IOTC_Connect_ByUID_Parallel.
     */
    public static int IOTC_Get_SessionID() {
        if (!sInitialized)
            return IOTC_ER_NOT_INITIALIZED;
        return sNextSessionId.getAndIncrement();
    }

    /**
     * Connects the session ID to the camera with this UID and returns the session ID, or a
     * negative error code.
     */
    public static int IOTC_Connect_ByUID_Parallel(String uid, int sessionId) {
        if (!sInitialized)
            return IOTC_ER_NOT_INITIALIZED;
        return IOTC_ER_UNKNOWN_DEVICE;
    }

    public static int IOTC_Connect_Stop_BySID(int sessionId) {
        return IOTC_ER_NoERROR;
    }

    public static int IOTC_Session_Close(int sessionId) {
        return IOTC_ER_NoERROR;
    }

    /**
     * 0 while the session is connected, a negative code otherwise.
     */
    public static int IOTC_Session_Check(int sessionId, St_SInfo info) {
        if (!sInitialized)
            return IOTC_ER_NOT_INITIALIZED;
        return IOTC_ER_INVALID_SID;
    }

    /**
     * Cameras answering on the local network; num[0] gets their count.
     */
    public static st_LanSearchInfo[] IOTC_Lan_Search(int[] num, int timeoutMs) {
        num[0] = 0;
        return new st_LanSearchInfo[0];
    }

    /**
     * Asks whether the camera is online and answers through the callback. Returns at once.
     */
    public static int IOTC_Check_Device_On_Line(final String uid, int timeoutMs, final byte[] userData,
                                                final CheckOnlineInterface callback) {
        final int result = sInitialized ? IOTC_ER_UNKNOWN_DEVICE : IOTC_ER_NOT_INITIALIZED;
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onLineResultCB(result, userData);
            }
        }, "IOTC_Check_Device_On_Line").start();
        return IOTC_ER_NoERROR;
    }
}
