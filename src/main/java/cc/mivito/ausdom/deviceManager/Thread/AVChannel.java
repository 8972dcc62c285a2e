package cc.mivito.ausdom.deviceManager.Thread;

import android.graphics.Bitmap;

import com.tutk.IOTC.AVFrame;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * One AV channel of a camera session: its login, the AV index that avClientStart2 returns, the
 * threads working on it and the queues between them. Camera creates one per channel number and
 * drops it in stopCamera or disconnectCamera.
 */
public class AVChannel {
    private final int mChannel;
    private final String mViewAcc;
    private final String mViewPwd;
    /**
     * Stays -1 until avClientStart2 succeeds. Receive threads wait until it is 0 or more before
     * using it.
     */
    private volatile int mAVIndex = -1;
    private volatile long mServiceType = -1;
    /**
     * Stays 0 until the camera reports its audio codec in IO-control 811.
     */
    private volatile int mAudioCodec = 0;

    /**
     * IO-control requests waiting for ThreadSendIOCtrl.
     */
    public IOCtrlQueue IOCtrlQueue = new IOCtrlQueue();
    /**
     * Emptied by the receive and talk threads when they start, so frames left from a previous run
     * are not played.
     */
    public AVFrameQueue AudioFrameQueue = new AVFrameQueue();
    /**
     * Video frames from ThreadRecvVideo, taken by the player view. Both sides hold the
     * AVFrame.class lock while they add or remove.
     */
    public List<AVFrame> mFrameList = Collections.synchronizedList(new LinkedList<AVFrame>());

    /**
     * Each thread is null until created. Stop each with SafeStop before releasing the queues,
     * because a thread uses them until its run() returns.
     */
    public ThreadStartDev threadStartDev = null;
    public ThreadRecvIOCtrl threadRecvIOCtrl = null;
    public ThreadSendIOCtrl threadSendIOCtrl = null;
    public ThreadRecvAudio threadRecvAudio = null;
    public ThreadRecvVideo threadRecvVideo = null;
    public ThreadWriteMedia threadWriteMedia = null;

    public volatile boolean playSound = false;
    public volatile Bitmap LastBitmap = null;
    /**
     * Audio bytes received since the receive thread started.
     */
    public volatile int AudioBPS = 0;
    public volatile int VideoWidth = 0;
    public volatile int VideoHight = 0;

    /**
     * Account and password are final. A login with other credentials needs a new AVChannel.
     */
    public AVChannel(int channel, String viewAcc, String viewPwd) {
        mChannel = channel;
        mViewAcc = viewAcc;
        mViewPwd = viewPwd;
    }

    public int getChannel() {
        return mChannel;
    }

    public String getViewAcc() {
        return mViewAcc;
    }

    public String getViewPwd() {
        return mViewPwd;
    }

    public int getAVIndex() {
        return mAVIndex;
    }

    public void setAVIndex(int avIndex) {
        mAVIndex = avIndex;
    }

    public long getServiceType() {
        return mServiceType;
    }

    public void setServiceType(long serviceType) {
        mServiceType = serviceType;
    }

    /**
     * Codec the camera reported for its audio (IO-control 811).
     */
    public void setAudioCodec(int codecId) {
        mAudioCodec = codecId;
    }

    /**
     * One queued IO-control request. An avIndex of -1 means the channel's AV index at send time.
     */
    public static class IOCtrlSet {
        /**
         * Fixed when the request is queued. ThreadRecvVideo passes the index it is using, so its
         * requests go to that index even if setAVIndex changes it later.
         */
        public final int avIndex;
        public final int type;
        public final byte[] data;

        IOCtrlSet(int avIndex, int type, byte[] data) {
            this.avIndex = avIndex;
            this.type = type;
            this.data = data;
        }
    }

    /**
     * First-in first-out queue of IO-control requests.
     */
    public static class IOCtrlQueue {
        private final LinkedList<IOCtrlSet> mList = new LinkedList<IOCtrlSet>();

        /**
         * Both Enqueue forms and Dequeue lock the queue, so any thread may add while the send
         * thread takes.
         */
        public synchronized void Enqueue(int type, byte[] data) {
            mList.addLast(new IOCtrlSet(-1, type, data));
        }

        public synchronized void Enqueue(int avIndex, int type, byte[] data) {
            mList.addLast(new IOCtrlSet(avIndex, type, data));
        }

        /**
         * Returns null when the queue is empty.
         */
        public synchronized IOCtrlSet Dequeue() {
            return mList.isEmpty() ? null : mList.removeFirst();
        }

        public synchronized void removeAll() {
            mList.clear();
        }
    }

    /**
     * Queue of received audio frames; the receive and talk threads empty it when they start.
     */
    public static class AVFrameQueue {
        private final LinkedList<AVFrame> mList = new LinkedList<AVFrame>();

        public synchronized void removeAll() {
            mList.clear();
        }
    }
}
