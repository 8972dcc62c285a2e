/*
 * Stand-in for the TUTK AV API (com.tutk.IOTC.AVAPIs), the camera's native SDK for AV channels,
 * IO-control messages and media frames over an IOTC session. A channel opens when the account
 * ("admin") and password are the simulated camera's; the camera answers the IO-control requests
 * sent on it (SimCamera) and streams the frames it was asked for (CameraWorld).
 */
package com.tutk.IOTC;

public class AVAPIs {
    // Codes the app tests (ThreadRecvAudio, ThreadRecvIOCtrl, ThreadRecvVideo). ThreadStartDev
    // also takes -20016 and -20011 for a time-out and -20009 for a wrong password.
    public static final int AV_ER_DATA_NOREADY = -20012;
    public static final int AV_ER_LOSED_THIS_FRAME = -20014;
    public static final int AV_ER_SESSION_CLOSE_BY_REMOTE = -20015;
    public static final int AV_ER_REMOTE_TIMEOUT_DISCONNECT = -20016;

    static final int AV_ER_NoERROR = 0;
    /** The AV index belongs to no open channel. */
    static final int AV_ER_INVALID_ARG = -20000;
    /** The data does not fit the caller's buffer. */
    static final int AV_ER_BUFPARA_MAXSIZE_INSUFF = -20001;
    static final int AV_ER_WRONG_VIEWACCorPWD = -20009;
    /** The session ID belongs to no connected session. */
    static final int AV_ER_INVALID_SID = -20010;
    static final int AV_ER_NOT_INITIALIZED = -20019;

    /**
     * Returns the number of AV channels allowed.
     */
    public static int avInitialize(int maxChannelNum) {
        return maxChannelNum;
    }

    /** Ends every channel and the simulation. */
    public static int avDeInitialize() {
        CameraWorld.stop();
        return AV_ER_NoERROR;
    }

    public static String avGetAVApiVersionString() {
        return "stand-in 1.0";
    }

    /**
     * Opens AV channel channelId of a connected session with the camera's account and password,
     * waiting up to timeoutSec. Returns the AV index, or a negative code; servType[0] gets the
     * camera's service type.
     */
    public static int avClientStart2(int sessionId, String account, String password, int timeoutSec,
                                     int[] servType, int channelId, int[] resend) {
        // timeoutSec is ignored and resend[0] is always 0 in this stub. The TUTK SDK waits up to
        // timeoutSec and reports in resend[0] whether resend is on.
        int avIndex = CameraWorld.startClient(sessionId, account, password, channelId);
        if (avIndex >= 0) {
            servType[0] = 0;
            resend[0] = 0;
        }
        return avIndex;
    }

    public static void avClientStop(int avIndex) {
        CameraWorld.stopClient(avIndex);
    }

    /**
     * Cancels an avClientStart2 still waiting on this session and channel. The simulated cameras
     * answer at once, so none waits.
     */
    public static void avClientExit(int sessionId, int channelId) {
    }

    public static int avSendIOCtrl(int avIndex, int ioType, byte[] data, int dataSize) {
        int[] code = new int[1];
        CameraWorld.Channel channel = CameraWorld.channel(avIndex, code);
        return channel == null ? code[0] : channel.sendIOCtrl(ioType, data, dataSize);
    }

    /**
     * Takes the next IO-control message: ioType[0] gets its type, buf its data. Returns the data
     * length, AV_ER_DATA_NOREADY when none arrived within timeoutMs, or another negative code.
     */
    public static int avRecvIOCtrl(int avIndex, int[] ioType, byte[] buf, int bufMaxSize, int timeoutMs) {
        int[] code = new int[1];
        CameraWorld.Channel channel = CameraWorld.channel(avIndex, code);
        return channel == null ? code[0] : channel.recvIOCtrl(ioType, buf, bufMaxSize, timeoutMs);
    }

    /**
     * Takes the next video frame into buf and its frame header (the layout AVFrame reads) into
     * frmInfo. Returns the frame size, AV_ER_DATA_NOREADY, AV_ER_LOSED_THIS_FRAME or another
     * negative code.
     */
    public static int avRecvFrameData2(int avIndex, byte[] buf, int bufMaxSize, int[] outBufSize, int[] outFrmSize,
                                       byte[] frmInfo, int frmInfoMaxSize, int[] outFrmInfoSize, int[] frmNo) {
        int[] code = new int[1];
        CameraWorld.Channel channel = CameraWorld.channel(avIndex, code);
        if (channel == null)
            return code[0];
        int size = channel.recvVideo(buf, bufMaxSize, frmInfo, frmNo);
        if (size > 0) {
            outBufSize[0] = size;
            outFrmSize[0] = size;
            outFrmInfoSize[0] = 24;
        }
        return size;
    }

    /**
     * Takes the next audio frame into buf and its frame header into frmInfo; frmNo[0] gets its
     * number. Returns the frame size or a negative code as avRecvFrameData2.
     */
    public static int avRecvAudioData(int avIndex, byte[] buf, int bufMaxSize, byte[] frmInfo, int frmInfoMaxSize,
                                      int[] frmNo) {
        int[] code = new int[1];
        CameraWorld.Channel channel = CameraWorld.channel(avIndex, code);
        return channel == null ? code[0] : channel.recvAudio(buf, bufMaxSize, frmInfo, frmNo);
    }

    /**
     * Sends one audio frame (talk) with its frame header.
     */
    public static int avSendAudioData(int avIndex, byte[] data, int dataSize, byte[] frmInfo, int frmInfoSize) {
        // frmInfo and frmInfoSize are ignored here, whereas the SDK sends the frame header along
        // with the data.
        int[] code = new int[1];
        CameraWorld.Channel channel = CameraWorld.channel(avIndex, code);
        return channel == null ? code[0] : channel.sendAudio(data, dataSize);
    }

    /**
     * Drops the audio frames received but not yet taken.
     */
    public static int avClientCleanAudioBuf(int avIndex) {
        int[] code = new int[1];
        CameraWorld.Channel channel = CameraWorld.channel(avIndex, code);
        if (channel == null)
            return code[0];
        channel.cleanAudio();
        return AV_ER_NoERROR;
    }
}
