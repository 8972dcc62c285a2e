/*
 * Stand-in for the TUTK AV API (com.tutk.IOTC.AVAPIs), the camera's native SDK for AV channels,
 * IO-control messages and media frames over an IOTC session. No session ever connects in this
 * stand-in yet (see IOTCAPIs), so no AV channel opens: avClientStart2 fails and every call on an
 * AV index answers that the index is invalid.
 */
package com.tutk.IOTC;

public class AVAPIs {
    // Codes the app tests (ThreadRecvAudio, ThreadRecvIOCtrl, ThreadRecvVideo). ThreadStartDev
    // also takes -20016 and -20011 for a time-out and -20009 for a wrong password.
    public static final int AV_ER_DATA_NOREADY = -20012;
    public static final int AV_ER_LOSED_THIS_FRAME = -20014;
    public static final int AV_ER_SESSION_CLOSE_BY_REMOTE = -20015;
    public static final int AV_ER_REMOTE_TIMEOUT_DISCONNECT = -20016;

    private static final int AV_ER_NoERROR = 0;
    /** The AV index belongs to no open channel. */
    private static final int AV_ER_INVALID_ARG = -20000;
    /** The session ID belongs to no connected session. */
    private static final int AV_ER_INVALID_SID = -20010;

    /**
     * Returns the number of AV channels allowed.
     */
    public static int avInitialize(int maxChannelNum) {
        return maxChannelNum;
    }

    public static int avDeInitialize() {
        return AV_ER_NoERROR;
    }

    /**
     * Opens AV channel channelId of a connected session with the camera's account and password,
     * waiting up to timeoutSec. Returns the AV index, or a negative code; servType[0] gets the
     * camera's service type.
     */
    public static int avClientStart2(int sessionId, String account, String password, int timeoutSec,
                                     int[] servType, int channelId, int[] resend) {
        return AV_ER_INVALID_SID;
    }

    public static void avClientStop(int avIndex) {
    }

    /**
     * Cancels an avClientStart2 still waiting on this session and channel.
     */
    public static void avClientExit(int sessionId, int channelId) {
    }

    public static int avSendIOCtrl(int avIndex, int ioType, byte[] data, int dataSize) {
        return AV_ER_INVALID_ARG;
    }

    /**
     * Takes the next IO-control message: ioType[0] gets its type, buf its data. Returns the data
     * length, AV_ER_DATA_NOREADY when none arrived within timeoutMs, or another negative code.
     */
    public static int avRecvIOCtrl(int avIndex, int[] ioType, byte[] buf, int bufMaxSize, int timeoutMs) {
        return AV_ER_INVALID_ARG;
    }

    /**
     * Takes the next video frame into buf and its frame header (the layout AVFrame reads) into
     * frmInfo. Returns the frame size, AV_ER_DATA_NOREADY, AV_ER_LOSED_THIS_FRAME or another
     * negative code.
     */
    public static int avRecvFrameData2(int avIndex, byte[] buf, int bufMaxSize, int[] outBufSize, int[] outFrmSize,
                                       byte[] frmInfo, int frmInfoMaxSize, int[] outFrmInfoSize, int[] frmNo) {
        return AV_ER_INVALID_ARG;
    }

    /**
     * Takes the next audio frame into buf and its frame header into frmInfo; frmNo[0] gets its
     * number. Returns the frame size or a negative code as avRecvFrameData2.
     */
    public static int avRecvAudioData(int avIndex, byte[] buf, int bufMaxSize, byte[] frmInfo, int frmInfoMaxSize,
                                      int[] frmNo) {
        return AV_ER_INVALID_ARG;
    }

    /**
     * Sends one audio frame (talk) with its frame header.
     */
    public static int avSendAudioData(int avIndex, byte[] data, int dataSize, byte[] frmInfo, int frmInfoSize) {
        return AV_ER_INVALID_ARG;
    }

    /**
     * Drops the audio frames received but not yet taken.
     */
    public static int avClientCleanAudioBuf(int avIndex) {
        return AV_ER_INVALID_ARG;
    }
}
