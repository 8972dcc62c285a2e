/*
 * Stand-in for TUTK's TkPcBuffer (com.tutk.IOTC.TkPcBuffer): a bounded producer/consumer buffer
 * of media frames between the receive threads (put) and the recording thread (take). Plain Java;
 * it works like the library's buffer as far as the app uses it.
 */
package com.tutk.IOTC;

import java.util.LinkedList;

public class TkPcBuffer {

    /**
     * One buffered frame. type 1 is video; durations are in 90 kHz ticks.
     */
    public static class BuffRead {
        public byte[] buf;
        public int len;
        public int type;
        public boolean isIFrame;
        public int duration;
    }

    private final int mMaxCount;
    private final int mBufSize;
    private final LinkedList<BuffRead> mQueue = new LinkedList<BuffRead>();
    private boolean mInit = false;

    /**
     * Holds at most maxCount frames of at most bufSize bytes each.
     */
    public TkPcBuffer(int maxCount, int bufSize) {
        mMaxCount = maxCount;
        mBufSize = bufSize;
    }

    /**
     * Empties the buffer and starts accepting frames.
     */
    public synchronized void Init() {
        mQueue.clear();
        mInit = true;
    }

    /**
     * Stops accepting frames, drops the buffered ones and releases a blocked put.
     */
    public synchronized void DeInit() {
        mInit = false;
        mQueue.clear();
        notifyAll();
    }

    /**
     * Copies len bytes of buf in as one frame, waiting while the buffer is full. The frame is
     * dropped when the buffer is not initialised or the frame is longer than bufSize.
     */
    public synchronized void put(byte[] buf, int len, int type, boolean isIFrame, int duration) throws InterruptedException {
        while (mInit && mQueue.size() >= mMaxCount) {
            wait();
        }
        if (!mInit || len > mBufSize)
            return;
        BuffRead frame = new BuffRead();
        frame.buf = new byte[len];
        System.arraycopy(buf, 0, frame.buf, 0, len);
        frame.len = len;
        frame.type = type;
        frame.isIFrame = isIFrame;
        frame.duration = duration;
        mQueue.addLast(frame);
        notifyAll();
    }

    /**
     * Takes the oldest frame, waiting up to timeoutMs; null when none came.
     */
    public synchronized BuffRead take(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (mQueue.isEmpty()) {
            long left = end - System.currentTimeMillis();
            if (left <= 0)
                return null;
            wait(left);
        }
        BuffRead frame = mQueue.removeFirst();
        notifyAll();
        return frame;
    }
}
