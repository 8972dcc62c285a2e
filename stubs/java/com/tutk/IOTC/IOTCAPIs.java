/*
 * Stand-in for the TUTK IOTC P2P session API (com.tutk.IOTC.IOTCAPIs), the camera's native SDK.
 * It connects to the simulated cameras of CameraWorld (the cameras of stubs/world.json): a known,
 * online camera connects by UID; an offline, sleeping or unknown one answers with the codes the
 * app tests; a sleeping camera with remote wake-up wakes when a connection is asked for.
 * IOTC_Initialize2 starts the simulation from the world file and IOTC_DeInitialize ends it.
 */
package com.tutk.IOTC;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class IOTCAPIs {

    /**
     * Answer of IOTC_Check_Device_On_Line, delivered on a worker thread with the caller's
     * userData: a result of 0 or more means online, -64 sleeping, anything else unreachable.
     */
    public interface CheckOnlineInterface {
        void onLineResultCB(int result, byte[] userData);
    }

    static final int IOTC_ER_NoERROR = 0;
    /** The UID is not known; Camera maps it to CONNECTION_STATE_UNKNOWN_DEVICE. */
    static final int IOTC_ER_UNKNOWN_DEVICE = -10;
    static final int IOTC_ER_NOT_INITIALIZED = -12;
    /** A connect stopped by IOTC_Connect_Stop_BySID ends as a time-out. */
    static final int IOTC_ER_TIMEOUT = -13;
    /** The session ID belongs to no connected session. */
    static final int IOTC_ER_INVALID_SID = -14;
    static final int IOTC_ER_SESSION_CLOSE_BY_REMOTE = -22;
    /** The camera sleeps (and cannot be woken by a connection); Camera maps it to CONNECTION_STATE_DEVICE_SLEEPING. */
    static final int IOTC_ER_DEVICE_IS_SLEEP = -64;
    /** The camera is not on the network; Camera maps it to CONNECTION_STATE_CONNECT_FAILED. */
    static final int IOTC_ER_DEVICE_OFFLINE = -90;

    /** Starts the simulated cameras from the world file. */
    public static int IOTC_Initialize2(int udpPort) {
        // Unlike the SDK, which binds udpPort for its UDP traffic, this stub ignores udpPort and
        // opens no socket.
        CameraWorld.start();
        return IOTC_ER_NoERROR;
    }

    /** Ends every session and the simulation. */
    public static int IOTC_DeInitialize() {
        CameraWorld.stop();
        return IOTC_ER_NoERROR;
    }

    public static String IOTC_Get_Version_String() {
        return "stand-in 1.0";
    }

    /**
     * Hands out a fresh session ID for IOTC_Connect_ByUID_Parallel.
     */
    public static int IOTC_Get_SessionID() {
        if (!CameraWorld.isStarted())
            return IOTC_ER_NOT_INITIALIZED;
        return CameraWorld.newSessionId();
    }

    /**
     * Connects the session ID to the camera with this UID and returns the session ID, or a
     * negative error code. Waking a sleeping camera takes a moment.
     */
    public static int IOTC_Connect_ByUID_Parallel(String uid, int sessionId) {
        return CameraWorld.connect(uid, sessionId);
    }

    public static int IOTC_Connect_Stop_BySID(int sessionId) {
        CameraWorld.stopConnect(sessionId);
        return IOTC_ER_NoERROR;
    }

    public static int IOTC_Session_Close(int sessionId) {
        return CameraWorld.closeSession(sessionId);
    }

    /**
     * 0 while the session is connected, a negative code otherwise.
     */
    public static int IOTC_Session_Check(int sessionId, St_SInfo info) {
        return CameraWorld.checkSession(sessionId);
    }

    /**
     * Cameras answering on the local network; num[0] gets their count.
     */
    public static st_LanSearchInfo[] IOTC_Lan_Search(int[] num, int timeoutMs) {
        // Unlike the SDK, which listens on the LAN for up to timeoutMs, this stub ignores
        // timeoutMs and answers at once.
        List<String> uids = CameraWorld.lanSearch();
        st_LanSearchInfo[] found = new st_LanSearchInfo[uids.size()];
        for (int i = 0; i < found.length; i++) {
            found[i] = new st_LanSearchInfo();
            found[i].UID = uids.get(i).getBytes(StandardCharsets.US_ASCII);
        }
        num[0] = found.length;
        return found;
    }

    /**
     * Asks whether the camera is online and answers through the callback. Returns at once.
     */
    public static int IOTC_Check_Device_On_Line(final String uid, int timeoutMs, final byte[] userData,
                                                final CheckOnlineInterface callback) {
        final int result = CameraWorld.onlineCheck(uid);
        Thread answer = new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onLineResultCB(result, userData);
            }
        }, "IOTC_Check_Device_On_Line");
        answer.setDaemon(true);
        answer.start();
        return IOTC_ER_NoERROR;
    }
}
