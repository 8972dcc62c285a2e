/*
 * Manages one remote camera through the IOTC and AV libraries. connectCamera starts a
 * ThreadConnectDev that opens a session by UID. When that succeeds, createCameraThread builds an
 * AVChannel and starts its start-up and IO-control threads. Paired start/stop methods then add or
 * remove the video-receive, audio-receive, audio-send and recording threads on demand, finding
 * each channel by id in mAVChannels while holding that list's lock. Connection progress is pushed
 * to every registered IRegisterIOTCListener as a CONNECTION_STATE_* code, and the static
 * init/uninit pair reference-counts the process-wide library setup.
 */
package cc.mivito.ausdom.deviceManager.control;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cc.mivito.ausdom.common.callback.AONIOnlineVideoCallback;
import cc.mivito.ausdom.customView.CountDownButtonHelper;
import cc.mivito.ausdom.deviceManager.Thread.AVChannel;
import cc.mivito.ausdom.deviceManager.Thread.SafeThread;
import cc.mivito.ausdom.deviceManager.Thread.ThreadRecvAudio;
import cc.mivito.ausdom.deviceManager.Thread.ThreadRecvIOCtrl;
import cc.mivito.ausdom.deviceManager.Thread.ThreadRecvVideo;
import cc.mivito.ausdom.deviceManager.Thread.ThreadSendAudio;
import cc.mivito.ausdom.deviceManager.Thread.ThreadSendIOCtrl;
import cc.mivito.ausdom.deviceManager.Thread.ThreadStartDev;
import cc.mivito.ausdom.deviceManager.Thread.ThreadWriteMedia;
import cc.mivito.ausdom.deviceManager.listener.IRegisterIOTCListener;
import cc.mivito.ausdom.listener.CameraStatusListener;
import cc.mivito.ausdom.model.CameraBean;
import cc.mivito.ausdom.utils.AONILogUtils;
import cc.mivito.ausdom.utils.EncrypAES;
import cc.mivito.ausdom.utils.FileUtils;

import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.St_SInfo;
import com.tutk.IOTC.TkPcBuffer;
import com.tutk.IOTC.st_LanSearchInfo;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class Camera {
    public static final int DEFAULT_AV_CHANNEL = 0;
    //摄像机连接状态
    public static final int CONNECTION_STATE_DEVICE_SLEEPING = 0;
    /**
     * Codes 0 to 9 are the values handed to receiveSessionInfo. ThreadConnectDev emits CONNECTING,
     * DEVICE_SLEEPING, UNKNOWN_DEVICE, UNSUPPORTED, EXCEED_MAX_SESSION and CONNECT_FAILED;
     * CONNECTED, DISCONNECTED, WRONG_PASSWORD and TIMEOUT are not sent anywhere in this class.
     */
    public static final int CONNECTION_STATE_CONNECTING = 1;
    public static final int CONNECTION_STATE_CONNECTED = 2;
    public static final int CONNECTION_STATE_DISCONNECTED = 3;
    public static final int CONNECTION_STATE_UNKNOWN_DEVICE = 4;
    public static final int CONNECTION_STATE_WRONG_PASSWORD = 5;//密码错误
    public static final int CONNECTION_STATE_TIMEOUT = 6;
    public static final int CONNECTION_STATE_UNSUPPORTED = 7;
    public static final int CONNECTION_STATE_CONNECT_FAILED = 8;
    public static final int CONNECTION_STATE_EXCEED_MAX_SESSION = 9;
    public final Object mWaitObjectForConnected = new Object();
    private volatile int mSessionMode = -1;
    private static boolean debugsend = true;
    private volatile boolean isSleeping = false;
    private boolean isOnline = false;
    public boolean isToRefreshStatus = false;
    public static volatile boolean isAVStartOk = false;
    /*
    --------下面是视频处理----------
     */
    public static final int MEDIABUFFER_MAX = 5;
    /**
     * 1920 * 1080 = 2,073,600 bytes; init derives every static frame buffer size from this value.
     */
    public static final int VIDEOBUFFER_SIZE = 1920 * 1080;
    public static final int VIDEOBUFFER_MAX = 10;
    public static boolean isPlay = false;
    public static int PPSnFrameLen = 0;
    public static int SPSnFrameLen = 0;
    public static TkPcBuffer MediaDataBuffer;
    public static byte yuvdata[] = null;
    public static byte recdata[] = null;
    public static byte glYdata[] = null;
    public static byte glUdata[] = null;
    public static byte glVdata[] = null;
    /**
     * getHex indexes this by nibble value, so 0x0A picks 'A'.
     */
    private static final String HEXES = "0123456789ABCDEF";
    /*
    -----------上面结束-------------
     */
    private String camera_account = "admin";//登录摄像头的账号，固定为admin
    /**
     * Counts successful init calls minus uninit calls; the libraries are set up only when it goes
     * 0 to 1 and torn down only when it returns to 0.
     */
    private static volatile int mCameraCount = 0; //记录添加多少个摄像头
    /**
     * Only read by the first init (when mCameraCount is 0), so setMaxCameraLimit must run before
     * that call to have any effect.
     */
    private static int mDefaultMaxCameraLimit = 50;
    //立马进入线程1 阶段
    private volatile int nGet_SID = -1;//这个nGet连接会话
    //连接成功后，进入线程应答
    public volatile int mSID = -1;//连接会话
    public int mCamIndex = 0;//相机序号
    public String mDevUID = "";//相机序列号
    /**
     * Duplicates are refused by registerIOTCListener; ThreadConnectDev walks it by index with
     * get(i) on its own thread.
     */
    public List<IRegisterIOTCListener> mIOTCListeners = Collections.synchronizedList(new Vector<IRegisterIOTCListener>());
    /**
     * A synchronizedList only locks single calls, so every loop over it here runs inside
     * synchronized (mAVChannels) to keep channels from being added or removed mid-iteration.
     */
    public List<AVChannel> mAVChannels = Collections.synchronizedList(new Vector<AVChannel>());
    /**
     * Non-null blocks connectCamera from starting another attempt; only disconnectCamera and
     * disconnectingDevice set it back to null, even after the thread's run has finished.
     */
    private ThreadConnectDev mThreadConnectDev = null;
    /**
     * A single send-audio thread per Camera, not per channel; it stays bound to the channel it was
     * started for.
     */
    private ThreadSendAudio mThreadSendAudio = null;
    private String mPWD;
    public int updateFlag = 0;
    public CountDownButtonHelper helper = new CountDownButtonHelper(null, 300, 1);
    public AONIOnlineVideoCallback mOnlineVideoListeners;
    //用于唤醒设备用
    public volatile int mSIDwakeUp = -1;
    private volatile int nGet_SIDwakeUp = -1;
    //录像用
    private String RecordFileName = null;
    private CameraStatusListener cameraStatusListener;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AONILogUtils.e("IOTCamera_ByUID------------->>结果" + msg.getData().getByteArray("data"));
        }
    };

    /**
     * Static and synchronized so only one LAN search runs at a time across all cameras; the
     * one-element int array passed in is not kept, so anything the call writes into it is not
     * read.
     */
    public static synchronized st_LanSearchInfo[] SearchLAN() {
        return IOTCAPIs.IOTC_Lan_Search(new int[1], 2000);
    }

    /**
     * Changes the AV channel capacity requested by the next first-time init, not by an init that
     * finds mCameraCount already above zero.
     */
    public static void setMaxCameraLimit(int max) {
        mDefaultMaxCameraLimit = max;
    }

    /**
     * The first caller initializes IOTC on a pseudo-random port and then AV, and returns the first
     * negative code it meets without counting itself. Every successful caller increments
     * mCameraCount and reallocates the shared static frame buffers.
     */
    public static synchronized int init() {
        int ret = 0;
        if (mCameraCount == 0) //第一次时，进行初始化；
        {
            // The remainder of the millisecond clock lands the port in 10000..19999, e.g. a clock
            // ending in ...12345 gives 2345 + 10000 = 12345.
            int port = (int) (System.currentTimeMillis() % 10000 + 10000);
            int nRet = IOTCAPIs.IOTC_Initialize2(port);
            AoNiLogI("IOTCamera", "IOTC_Initialize2() returns " + nRet + "port=" + port);
            // Returning before mCameraCount++ means a failed first init leaves the count at 0, so
            // the next init retries the setup.
            if (nRet < 0) return nRet;
            // With the default limit of 50 this requests 16 * 50 = 800 AV channels.
            ret = AVAPIs.avInitialize(16 * mDefaultMaxCameraLimit);
            AoNiLogI("IOTCamera", "avInitialize() = " + ret);
            if (ret < 0) return ret;
        }

        mCameraCount++;

        // These static buffers are replaced on every init, not only the first, so all Camera
        // instances share whichever set was allocated last.
        MediaDataBuffer = new TkPcBuffer(MEDIABUFFER_MAX, VIDEOBUFFER_SIZE);
        // yuvdata gets 3,110,400 bytes (size * 3 / 2), glYdata 2,073,600 and glUdata and glVdata
        // 518,400 each, matching one full-size plane plus two quarter-size planes.
        yuvdata = new byte[VIDEOBUFFER_SIZE * 3 / 2];
        recdata = new byte[VIDEOBUFFER_SIZE];
        glYdata = new byte[VIDEOBUFFER_SIZE];
        glUdata = new byte[VIDEOBUFFER_SIZE / 4];
        glVdata = new byte[VIDEOBUFFER_SIZE / 4];
        return ret;
    }

    /**
     * Does nothing and returns 0 when mCameraCount is already 0. Otherwise it decrements, and on
     * reaching 0 deinitializes AV before IOTC, the reverse of init's order, returning the IOTC
     * result.
     */
    public static synchronized int uninit() {
        int ret = 0;
        if (mCameraCount > 0) {
            mCameraCount--;
            if (mCameraCount == 0) {
                ret = AVAPIs.avDeInitialize();
                AoNiLogI("IOTCamera", "avDeInitialize() returns " + ret);
                ret = IOTCAPIs.IOTC_DeInitialize();
                AoNiLogI("IOTCamera", "IOTC_DeInitialize() returns " + ret);
            }
        }
        return ret;
    }

    public void setCameraStatusListener(CameraStatusListener listener) {
        cameraStatusListener = listener;
    }

    public int getSessionMode() {
        return mSessionMode;
    }

    /**
     * Reports only that mSID holds a non-negative session id; it does not query the device.
     */
    public boolean isSessionConnected() {
        Log.e("连接3", mSID + "");
        return mSID >= 0;
    }

    /**
     * Needs both a live session and a non-negative AV index on the first channel with this id; an
     * unknown channel id gives false.
     */
    public boolean isChannelConnected(int channelId) {
        synchronized (mAVChannels) {
            for (AVChannel avChannel : mAVChannels) {
                if (channelId == avChannel.getChannel()) {
                    return mSID >= 0 && avChannel.getAVIndex() >= 0;
                }
            }
        }
        return false;
    }

    /**
     * Returns 0 when no channel has this id, so 0 cannot be told apart from a real service type of
     * 0.
     */
    public long getChannelServiceType(int channelId) {
        synchronized (mAVChannels) {
            for (AVChannel avChannel : mAVChannels) {
                if (avChannel.getChannel() == channelId) {
                    return avChannel.getServiceType();
                }
            }
        }
        return 0;
    }

    /**
     * Returns true only when the listener was newly added; a second registration of the same
     * object returns false and leaves one entry.
     */
    public boolean registerIOTCListener(IRegisterIOTCListener listener) {
        boolean ret = false;
        if (!mIOTCListeners.contains(listener)) {
            mIOTCListeners.add(listener);
            ret = true;
            AoNiLogI("IOTCamera", "register IOTC listener mIOTCListeners.size()" + mIOTCListeners.size());
        }
        return ret;
    }

    public void registerOnlineNumListner(AONIOnlineVideoCallback listener) {
        mOnlineVideoListeners = listener;
    }

    /**
     * Clears the single online-video callback whatever listener is passed in.
     */
    public void unregisterOnlineNumListner(AONIOnlineVideoCallback listener) {
        mOnlineVideoListeners = null;
    }

    /**
     * Returns false when the listener was not registered.
     */
    public boolean unregisterIOTCListener(IRegisterIOTCListener listener) {
        boolean ret = false;
        if (mIOTCListeners.contains(listener)) {
            AoNiLogI("IOTCamera", "unregister IOTC listener");
            mIOTCListeners.remove(listener);
            ret = true;
        }
        return ret;
    }

    /**
     * Queues the command on the IOCtrlQueue of every channel with this id and sends nothing
     * itself. The loop does not break, so duplicate channel ids would each get a copy, and an
     * unknown id queues nothing.
     */
    public void sendIOCtrl(int channelId, int type, byte[] data) {
        synchronized (mAVChannels) {
            for (AVChannel avChannel : mAVChannels) {
                if (channelId == avChannel.getChannel()) {
                    avChannel.IOCtrlQueue.Enqueue(type, data);
                }
            }
        }
    }

    /**
     * The uid and password are overwritten even when an attempt is already in progress, but that
     * running thread keeps the password it was built with.
     */
    public void connectCamera(int channelId, String uid, String password, int timeout) {
        this.mDevUID = uid;
        this.mPWD = password;
        if (null == mThreadConnectDev) {
            mThreadConnectDev = new ThreadConnectDev(channelId, password, timeout);
            mThreadConnectDev.SafeStart();
        } else {
            AONILogUtils.e("111111111111111111111111111mThreadConnectDev != null");
        }
    }

    /**
     * 断开后重新连接
     */
    public void reconnectCamera(int channelId, String uid, String password, int timeout) {
        // disconnectCamera nulls mThreadConnectDev, which is what lets the null check below start
        // a fresh connect thread. If the 200 ms sleep is interrupted, no new attempt is started.
        disconnectCamera();//断开连接
        this.mDevUID = uid;
        this.mPWD = password;
        try {
            Thread.sleep(200);
            if (null == mThreadConnectDev) {
                mThreadConnectDev = new ThreadConnectDev(channelId, password, timeout);
                mThreadConnectDev.SafeStart();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the raw IOTC_Session_Check code for the connected session ID mSID.
     * The filled-in session info is not returned.
     */
    public int getOnlineStatus() {
        St_SInfo st_sInfo = new St_SInfo();
        int nRet = IOTCAPIs.IOTC_Session_Check(mSID, st_sInfo);
        return nRet;
    }

    /**
     * Acts on the given CameraBean rather than on this Camera, reconnecting it with its
     * AES-decrypted stored password on the default channel.
     */
    public void wakeUpDevice(CameraBean cameraBean) {
        cameraBean.reconnectCamera(DEFAULT_AV_CHANNEL, cameraBean.getDeviceId(), EncrypAES.getInstance().DecryptorString(cameraBean.getCameraPassword()),
                1);
    }

    //停止连接
    public void disconnectingDevice() {
        // Stops only the connect attempt (SafeStop also aborts a pending connect) and clears
        // isOnline; an open session and its channels stay up.
        if (null != mThreadConnectDev) {
            mThreadConnectDev.SafeStop();
            mThreadConnectDev = null;
        }
        isOnline = false;
    }

    //断开连接
    public void disconnectCamera() {
        // Order matters: each channel's threads are stopped before its queues are nulled, and its
        // AV client is stopped before the session mSID is closed.
        synchronized (mAVChannels) {
            for (AVChannel channel : mAVChannels) {
                // stopSpeaking ignores the channel id and stops the Camera-wide send-audio thread,
                // so the first channel in the loop already ends it.
                stopSpeaking(channel.getChannel());
                if (channel.threadStartDev != null) {
                    channel.threadStartDev.SafeStop();
                    channel.threadStartDev = null;
                }
                if (channel.threadRecvAudio != null) {
                    channel.threadRecvAudio.SafeStop();
                    channel.threadRecvAudio = null;
                }
                if (channel.threadRecvVideo != null) {
                    channel.threadRecvVideo.SafeStop();
                    channel.threadRecvVideo = null;
                }
                if (channel.threadRecvIOCtrl != null) {
                    channel.threadRecvIOCtrl.SafeStop();
                    channel.threadRecvIOCtrl = null;
                }
                if (channel.threadSendIOCtrl != null) {
                    channel.threadSendIOCtrl.SafeStop();
                    channel.threadSendIOCtrl = null;
                }
                // Nulling the queues makes the old AVChannel unusable, so it must be removed from
                // the list (done below) and never reused; createCameraThread builds a fresh one.
                channel.AudioFrameQueue.removeAll();
                channel.AudioFrameQueue = null;
                channel.mFrameList.clear();
                channel.mFrameList = null;
                channel.IOCtrlQueue.removeAll();
                channel.IOCtrlQueue = null;
                if (channel.getAVIndex() >= 0) {
                    AVAPIs.avClientStop(channel.getAVIndex());
                    AoNiLogI("IOTCamera", "avClientStop(avIndex = " + channel.getAVIndex() + ")");
                }

            }
        }
        // Cleared outside the lock block; if createCameraThread adds a channel in between, that
        // channel is dropped without its threads being stopped.
        mAVChannels.clear();

        if (null != mThreadConnectDev) {
            mThreadConnectDev.SafeStop();
            mThreadConnectDev = null;
        }
        isOnline = false;
        // mSID is reset to -1 so that isSessionConnected and ThreadConnectDev's loop condition see
        // no session.
        if (mSID >= 0) {
            IOTCAPIs.IOTC_Session_Close(mSID);
            mSID = -1;
        }
        mSessionMode = -1;
    }

    //创建或补齐通道，并开启相关线程
    public void createCameraThread(int channelId, String uName, String uPassword) {
        // Finds the first channel with this id under the lock and then either builds a new channel
        // with its three base threads or restarts whichever of those three are missing. The
        // receive threads are left to startListening and startShowCameraStream.
        AVChannel avChannel = null;
        synchronized (mAVChannels) {
            for (AVChannel ch : mAVChannels) {
                if (ch.getChannel() == channelId) {
                    avChannel = ch;
                    break;
                }
            }
        }

        // The add runs outside the lookup's lock, so two concurrent calls for the same id can each
        // create a channel.
        if (null == avChannel) {
            AONILogUtils.e("111111111111111111111111111msession == null");
            avChannel = new AVChannel(channelId, uName, uPassword);
            mAVChannels.add(avChannel);
            avChannel.threadStartDev = new ThreadStartDev(avChannel, this);
            avChannel.threadStartDev.SafeStart();
            avChannel.threadRecvIOCtrl = new ThreadRecvIOCtrl(avChannel, this);
            avChannel.threadRecvIOCtrl.SafeStart();
            avChannel.threadSendIOCtrl = new ThreadSendIOCtrl(avChannel, this);
            avChannel.threadSendIOCtrl.SafeStart();
            // New channels start with no audio or video receive thread; startListening and
            // startShowCameraStream create them on demand.
            avChannel.threadRecvAudio = null;
            avChannel.threadRecvVideo = null;
        } else {
            AONILogUtils.e("111111111111111111111111111msession != null");
            // The existing-channel branch restarts only the start-up and IO-control threads that
            // are null and leaves running ones alone.
            if (null == avChannel.threadStartDev) {
                avChannel.threadStartDev = new ThreadStartDev(avChannel, this);
                avChannel.threadStartDev.SafeStart();
            }
            if (null == avChannel.threadRecvIOCtrl) {
                avChannel.threadRecvIOCtrl = new ThreadRecvIOCtrl(avChannel, this);
                avChannel.threadRecvIOCtrl.SafeStart();
            }
            if (null == avChannel.threadSendIOCtrl) {
                avChannel.threadSendIOCtrl = new ThreadSendIOCtrl(avChannel, this);
                avChannel.threadSendIOCtrl.SafeStart();
            }
        }
    }

    //停止并移除通道
    public void stopCamera(int channelId) {
        // Stops every thread of the first channel with this id and its AV client, then removes it
        // by index after the loop. Thread fields are not nulled because the channel object is
        // discarded.
        synchronized (mAVChannels) {
            int found = -1;
            for (int i = 0; i < mAVChannels.size(); ++i) {
                AVChannel avChannel = mAVChannels.get(i);
                if (avChannel.getChannel() == channelId) {
                    stopSpeaking(avChannel.getChannel());
                    if (avChannel.threadStartDev != null) {
                        avChannel.threadStartDev.SafeStop();
                    }
                    if (null != avChannel.threadRecvAudio) {
                        avChannel.threadRecvAudio.SafeStop();
                    }
                    if (null != avChannel.threadRecvVideo) {
                        avChannel.threadRecvVideo.SafeStop();
                    }
                    if (avChannel.threadRecvIOCtrl != null) {
                        avChannel.threadRecvIOCtrl.SafeStop();
                    }
                    // The queues are cleared and nulled only when a send-IO-control thread exists;
                    // a channel without one keeps its queues until it is collected.
                    if (avChannel.threadSendIOCtrl != null) {
                        avChannel.threadSendIOCtrl.SafeStop();
                        avChannel.AudioFrameQueue.removeAll();
                        avChannel.AudioFrameQueue = null;
                        avChannel.mFrameList.clear();
                        avChannel.mFrameList = null;
                        avChannel.IOCtrlQueue.removeAll();
                        avChannel.IOCtrlQueue = null;
                    }
                    if (avChannel.getAVIndex() >= 0) {
                        AVAPIs.avClientStop(avChannel.getAVIndex());
                    }
                    found = i;
                    break;
                }
            }

            // found stays -1 when no channel matches, so the call is a no-op for unknown ids.
            if (found >= 0) {
                mAVChannels.remove(found);
            }
        }
    }

    /**
     * Does nothing unless createCameraThread has already made a channel with this id.
     */
    public void startShowCameraStream(int channelId) {
        Log.i("AV频道：", "是：" + channelId + ",频道数量：" + mAVChannels.size());
        synchronized (mAVChannels) {
            for (int i = 0; i < mAVChannels.size(); ++i) {
                AVChannel avChannel = mAVChannels.get(i);
                if (avChannel.getChannel() == channelId) {
                    // mFrameList is cleared before the receive thread starts, so stale frames from
                    // an earlier stream are not shown; it is also cleared when a thread is already
                    // running.
                    avChannel.mFrameList.clear();
                    if (null == avChannel.threadRecvVideo) {
                        avChannel.threadRecvVideo = new ThreadRecvVideo(avChannel, this);
                        avChannel.threadRecvVideo.SafeStart();
                    }
                    break;
                }
            }
        }
    }

    public void stopShowCameraStream(int channelId) {
        synchronized (mAVChannels) {
            for (int i = 0; i < mAVChannels.size(); ++i) {
                AONILogUtils.e("--------->重大情况，停止拉流22222222mAVChannels.size()=" + mAVChannels.size());
                AVChannel avChannel = mAVChannels.get(i);
                if (avChannel.getChannel() == channelId) {
                    AONILogUtils.e("--------->重大情况，停止拉流22222222");
                    // The thread is stopped before mFrameList is cleared, so the list is not
                    // refilled after the clear.
                    if (null != avChannel.threadRecvVideo) {
                        AONILogUtils.e("--------->重大情况，停止拉流2222222277777777");
                        avChannel.threadRecvVideo.SafeStop();
                        avChannel.threadRecvVideo = null;
                    } else {
                        AONILogUtils.e("--------->重大情况，停止拉流44444444");
                    }
                    avChannel.mFrameList.clear();
                    break;
                } else {
                    AONILogUtils.e("--------->重大情况，停止拉流3333333");
                }
            }
        }
    }

    /**
     * A send thread already running for another channel is kept, so only that channel's queue is
     * cleared here and audio goes to the first channel's thread.
     */
    public void startSpeaking(int channelId) {
        synchronized (mAVChannels) {
            for (int i = 0; i < mAVChannels.size(); ++i) {
                AVChannel avChannel = mAVChannels.get(i);
                if (avChannel.getChannel() == channelId) {
                    avChannel.AudioFrameQueue.removeAll();
                    if (null == mThreadSendAudio) {
                        mThreadSendAudio = new ThreadSendAudio(avChannel, this);
                        mThreadSendAudio.SafeStart();
                    }
                    break;
                }
            }
        }
    }

    /**
     * The channelId is not consulted; the one Camera-wide send thread is stopped if present.
     */
    public void stopSpeaking(int channelId) {
        if (null != mThreadSendAudio) {
            mThreadSendAudio.SafeStop();
            mThreadSendAudio = null;
            AONILogUtils.e("ThreadSendAudio111111111111111stopSpeaking==null123123123");
        } else {
            AONILogUtils.e("ThreadSendAudio111111111111111stopSpeaking!=null");
        }
    }

    /**
     * Only sets the flag when a receive-audio thread exists, so startListening must come first or
     * the call has no effect. Unlike the other lookups, this loop runs without the list lock.
     */
    public void PlaySound(int channelId) {
        for (int i = 0; i < mAVChannels.size(); ++i) {
            AVChannel avChannel = mAVChannels.get(i);
            if (channelId == avChannel.getChannel()) {
                if (null != avChannel.threadRecvAudio) {
                    avChannel.playSound = true;
                }
                break;
            }
        }
    }

    public void StopSound(int channelId) {
        for (int i = 0; i < mAVChannels.size(); ++i) {
            AVChannel avChannel = mAVChannels.get(i);
            if (channelId == avChannel.getChannel()) {
                if (null != avChannel.threadRecvAudio) {
                    avChannel.playSound = false;
                }
                break;
            }
        }
    }

    /**
     * AudioFrameQueue is emptied before the receive thread starts, so earlier frames are not
     * played; a receive thread that is already running is kept.
     */
    public void startListening(int channelId) {
        synchronized (mAVChannels) {
            for (int i = 0; i < mAVChannels.size(); ++i) {
                AVChannel avChannel = mAVChannels.get(i);
                if (channelId == avChannel.getChannel()) {
                    avChannel.AudioFrameQueue.removeAll();
                    if (null == avChannel.threadRecvAudio) {
                        avChannel.threadRecvAudio = new ThreadRecvAudio(avChannel, this);
                        avChannel.threadRecvAudio.SafeStart();
                    }
                    break;
                }
            }
        }
    }

    public void stopListening(int channelId) {
        synchronized (mAVChannels) {
            for (int i = 0; i < mAVChannels.size(); ++i) {
                AVChannel avChannel = mAVChannels.get(i);
                if (channelId == avChannel.getChannel()) {
                    if (null != avChannel.threadRecvAudio) {
                        avChannel.threadRecvAudio.SafeStop();
                        avChannel.threadRecvAudio = null;
                    }
                    avChannel.AudioFrameQueue.removeAll();
                    break;
                }
            }
        }
    }

    /**
     * Returns the channel's LastBitmap reference, not a copy; null when the channel is unknown or
     * no bitmap has been set.
     */
    public Bitmap SnapshotRGB(int channelId) {
        Bitmap bmp = null;
        synchronized (mAVChannels) {
            for (int i = 0; i < mAVChannels.size(); ++i) {
                AVChannel avChannel = mAVChannels.get(i);
                if (channelId == avChannel.getChannel()) {
                    bmp = avChannel.LastBitmap;
                    break;
                }
            }
        }
        return bmp;
    }

    /**
     * RecordFileName is kept on the Camera rather than per channel, so stopRecording renames
     * whichever file was started last. A running writer is not replaced, and every channel with
     * this id gets its own writer.
     */
    public void startRecording(int channelId, String recFile, int width, int height, boolean audioOnly) {
        RecordFileName = recFile;
        synchronized (mAVChannels) {
            for (int i = 0; i < mAVChannels.size(); ++i) {
                AVChannel avChannel = mAVChannels.get(i);
                if (channelId != avChannel.getChannel()) {
                    continue;
                }
                if (null == avChannel.threadWriteMedia) {
                    avChannel.threadWriteMedia = new ThreadWriteMedia(avChannel, this, recFile, width, height, audioOnly);
                    avChannel.threadWriteMedia.SafeStart();
                }
            }
        }
    }

    /**
     * The writer is stopped before the rename so it is no longer writing the file when the suffix
     * changes.
     */
    public void stopRecording(int channelId) {
        synchronized (mAVChannels) {
            for (int i = 0; i < mAVChannels.size(); ++i) {
                AVChannel avChannel = mAVChannels.get(i);
                if (channelId == avChannel.getChannel()) {
                    if (null != avChannel.threadWriteMedia) {
                        avChannel.threadWriteMedia.SafeStop();
                        avChannel.threadWriteMedia = null;
                    }
                    // Runs for each matching channel even when no writer thread existed. It
                    // renames the file to the same name with suffix mp4 in place of tmp.
                    FileUtils.FileReName(RecordFileName, FileUtils.changeFileSuffix(RecordFileName, "tmp", "mp4"));
                }
            }
        }
    }

    /**
     * Formats at most lengthNeed bytes as upper-case hex pairs, each followed by a space; null
     * input gives null and an empty array gives "".
     */
    public static String getHex(byte[] raw, int lengthNeed) {
        if (raw == null)
            return null;
        final StringBuilder hex = new StringBuilder(2 * raw.length);
        int length = 0;
        for (final byte b : raw) {
            // Masking with 0xF0 before shifting keeps sign extension out, e.g. byte 0xFF (-1)
            // gives (0xF0 >> 4) = 15 and 0x0F = 15, appending "FF ".
            hex.append(HEXES.charAt((b & 0xF0) >> 4)).append(HEXES.charAt((b & 0x0F))).append(" ");
            length++;
            // The test comes after the increment, so a lengthNeed of 0 or less still emits the
            // first byte: {0x1A, 0x2B} with lengthNeed 0 gives "1A ".
            if (length >= lengthNeed)
                break;
        }
        return hex.toString();
    }

    /**
     * debugsend is true and never changed here, so every call logs.
     */
    public static void AoNiLogI(String tag, String param) {
        if (debugsend) {
            Log.i(tag, param);
        }
    }

    /**
     * Runs a connect attempt on its own thread. It announces CONNECTING, obtains a session id,
     * connects by UID, and on success builds the channel threads; on failure it maps the negative
     * result to a listener state code.
     */
    public class ThreadConnectDev extends SafeThread {
        private int channel;
        private String pwd;

        /**
         * Only the channel and password are stored; the timeout passed from connectCamera is not
         * kept.
         */
        public ThreadConnectDev(int channel, String pwd, int type) {
            this.channel = channel;
            this.pwd = pwd;
            Log.e("IOTCamera_ByUID", mDevUID + " ,已经ByUID ");
        }

        @Override
        public void run() {
            AONILogUtils.e("IOTCamera_ByUID------------->>" + mDevUID + " ,已经进入线程1阶段 ");
            // The loop makes a single pass unless the result is -20, which sleeps one second and
            // retries while the thread runs and mSID stays negative. Every other outcome reaches
            // the break.
            while (isRunFlag && mSID < 0) {
                for (int i = 0; i < mIOTCListeners.size(); ++i) {
                    mIOTCListeners.get(i).receiveSessionInfo(Camera.this, CONNECTION_STATE_CONNECTING);
                }

                // The id is held in the nGet_SID field rather than a local so that SafeStop,
                // called from another thread, can abort the blocking connect that uses it.
                nGet_SID = IOTCAPIs.IOTC_Get_SessionID();//获取当前连接会话的sessionID
                AONILogUtils.e("IOTCamera_ByUID------------->>" + mDevUID + " ,已经进入线程2阶段 ,nGet_SID=" + nGet_SID);
                if (nGet_SID >= 0) {
                    mSID = IOTCAPIs.IOTC_Connect_ByUID_Parallel(mDevUID, nGet_SID);
                    // Reset after the connect returns so a later SafeStop does not try to abort a
                    // finished attempt.
                    nGet_SID = -1;
                }

                AONILogUtils.e("IOTCamera_ByUID------------->>" + mDevUID + " ,mSID  = " + mSID);
                // Success creates the channel threads with the fixed camera_account and this
                // thread's password, then leaves the loop.
                if (mSID >= 0) {//当在连接时，创建线程
                    createCameraThread(channel, camera_account, pwd);
                    isOnline = true;
                } else if (mSID == -20) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                } else if (mSID == -15 || mSID == -10 || mSID == -13) {
                    if (mSID != -13) {

                        for (int i = 0; i < mIOTCListeners.size(); ++i) {
                            mIOTCListeners.get(i).receiveSessionInfo(Camera.this, CONNECTION_STATE_UNKNOWN_DEVICE);
                        }
                    }
                    try {
                        Thread.sleep(1 * 1000);
                    } catch (InterruptedException e) {
                    }
                } else if (mSID == -64) {
                    for (int i = 0; i < mIOTCListeners.size(); ++i) {
                        mIOTCListeners.get(i).receiveSessionInfo(Camera.this, CONNECTION_STATE_DEVICE_SLEEPING);
                    }
                } else if (mSID == -36 || mSID == -37) {
                    for (int i = 0; i < mIOTCListeners.size(); ++i) {
                        mIOTCListeners.get(i).receiveSessionInfo(Camera.this, CONNECTION_STATE_UNSUPPORTED);
                    }
                } else if (mSID == -24) {
                    for (int i = 0; i < mIOTCListeners.size(); ++i) {
                        mIOTCListeners.get(i).receiveSessionInfo(Camera.this, CONNECTION_STATE_EXCEED_MAX_SESSION);
                    }
                } else if (mSID == -18) {
                    for (int i = 0; i < mIOTCListeners.size(); ++i) {
                        mIOTCListeners.get(i).receiveSessionInfo(Camera.this, CONNECTION_STATE_EXCEED_MAX_SESSION);
                    }
                } else {

                    for (int i = 0; i < mIOTCListeners.size(); ++i) {
                        IRegisterIOTCListener listener = mIOTCListeners.get(i);
                        AONILogUtils.e("OTCamera_ByUID------------->>  CONNECTION_STATE_CONNECT_FAILED");
                        listener.receiveSessionInfo(Camera.this, CONNECTION_STATE_CONNECT_FAILED);
                    }
                }
                // Reached by every result except -20, so once run returns the thread is finished
                // but mThreadConnectDev stays non-null until a disconnect method clears it.
                break;
            }

            AoNiLogI("IOTCamera", "===ThreadConnectDev exit===");
        }

        @Override
        public void SafeStop() {
            // A non -1 nGet_SID means a connect is in progress, so it is aborted before the run
            // flag is cleared; otherwise the thread could stay blocked inside
            // IOTC_Connect_ByUID_Parallel.
            if (nGet_SID != -1) {
                IOTCAPIs.IOTC_Connect_Stop_BySID(nGet_SID);
            }
            super.SafeStop();
        }
    }

}
