package cc.mivito.ausdom.deviceManager.Thread;

import cc.mivito.ausdom.deviceManager.control.Camera;
import cc.mivito.ausdom.deviceManager.utils.Packet;
import cc.mivito.ausdom.utils.AONILogUtils;

import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.AVFrame;

import java.util.List;

/**
 * Receives the video frames of one AV channel. It asks the camera to start video, queues the
 * frames on mFrameList for the player view, feeds them to a running recording, and reports the
 * stream statistics to the listeners once a second. The stop-video request follows when
 * isRunFlag drops.
 */
public class ThreadRecvVideo extends SafeThread {
    private static final int FRAME_INFO_SIZE = 24;
    /**
     * No frame for this long counts as a stalled stream, reported once through errorReback.
     */
    private static final int LOST_FRAME_TIMEOUT = 5000;
    private AVChannel mAVChannel;
    private Camera mCamera;
    /**
     * Time stamp of the last frame handed to the recording, or -1 before its first frame.
     */
    private long mLastRecordTime = -1;

    public ThreadRecvVideo(AVChannel av, Camera camera) {
        this.mAVChannel = av;
        this.mCamera = camera;
    }

    @Override
    public void run() {
        // Polls every 100 ms until both mSID and the AV index are valid.
        while (isRunFlag) {
            if (mCamera.mSID >= 0 && mAVChannel.getAVIndex() >= 0) {
                break;
            }
            try {
                // Waiting on the camera's connect lock lets a notify end the wait early. Otherwise
                // the check repeats every 100 ms.
                synchronized (mCamera.mWaitObjectForConnected) {
                    mCamera.mWaitObjectForConnected.wait(100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // One buffer serves every receive call, so a frame is built from it before the next call
        // overwrites it.
        byte[] buf = new byte[Camera.VIDEOBUFFER_SIZE];
        byte[] frmInfoBuf = new byte[FRAME_INFO_SIZE];
        int[] outBufSize = new int[1];
        int[] outFrmSize = new int[1];
        int[] outFrmInfoSize = new int[1];
        int[] frmNo = new int[1];
        // 511: start video request
        if (isRunFlag && mCamera.mSID >= 0 && mAVChannel.getAVIndex() >= 0)
            mAVChannel.IOCtrlQueue.Enqueue(mAVChannel.getAVIndex(), 511,
                    Packet.intToByteArray_Little(mCamera.mCamIndex));

        // The decoder needs an I-frame first, so P-frames are dropped until one arrives.
        boolean waitIFrame = true;
        // Starting at now makes the 5-second stall timer count from the start request.
        long lastFrameTime = System.currentTimeMillis();
        boolean stalled = false;
        long statStart = lastFrameTime;
        int statBytes = 0;
        int statFrames = 0;
        // frameCount and incompleteFrameCount are totals and never reset. statBytes and statFrames
        // restart every interval.
        int frameCount = 0;
        int incompleteFrameCount = 0;
        // Starting at -1 makes the first frame always report its online count.
        int onlineNum = -1;
        while (isRunFlag) {
            // The session or index can drop below 0 while running. The loop idles instead of
            // calling with it.
            if (mCamera.mSID < 0 || mAVChannel.getAVIndex() < 0) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                continue;
            }
            // A positive result is the size of the frame in buf. Any other value is an AV_ER_
            // code.
            int ret = AVAPIs.avRecvFrameData2(mAVChannel.getAVIndex(), buf, buf.length, outBufSize, outFrmSize,
                    frmInfoBuf, FRAME_INFO_SIZE, outFrmInfoSize, frmNo);
            long now = System.currentTimeMillis();
            if (ret > 0) {
                AVFrame frame = new AVFrame(frmNo[0], (byte) 0, frmInfoBuf, buf, ret, 0);
                statBytes += ret;
                statFrames++;
                frameCount++;
                lastFrameTime = now;
                stalled = false;
                // The list holds at most VIDEOBUFFER_MAX frames. When the player falls that far
                // behind, the backlog is dropped and the list restarts at the next I-frame.
                synchronized (AVFrame.class) {
                    List<AVFrame> list = mAVChannel.mFrameList;
                    if (list != null) {
                        if (list.size() >= Camera.VIDEOBUFFER_MAX) {
                            list.clear();
                            waitIFrame = true;
                        }
                        // The I-frame clears the wait before the add, so it becomes the first
                        // frame the player gets.
                        if (frame.isIFrame())
                            waitIFrame = false;
                        if (!waitIFrame)
                            list.add(frame);
                    }
                }
                // Runs outside the AVFrame.class lock and for every frame, including P-frames kept
                // off the player list.
                writeRecord(frame);
                if (frame.getOnlineNum() != onlineNum) {
                    onlineNum = frame.getOnlineNum();
                    if (mCamera.mOnlineVideoListeners != null)
                        mCamera.mOnlineVideoListeners.OnlineNumCallback(onlineNum);
                }
            } else if (ret == AVAPIs.AV_ER_DATA_NOREADY) {
                try {
                    // Nothing ready yet. A 10 ms pause avoids spinning without adding much delay.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
            } else if (ret == AVAPIs.AV_ER_LOSED_THIS_FRAME) {
                // A frame lost in transit is only counted. waitIFrame is left as it was.
                incompleteFrameCount++;
            } else {
                Camera.AoNiLogI("IOTCamera", "avRecvFrameData2 returns " + ret);
                try {
                    // Other errors back off 33 ms, about one frame at 30 fps. The loop keeps
                    // trying until the flag drops.
                    Thread.sleep(33);
                } catch (InterruptedException e) {
                }
            }

            // stalled limits the report to once per stall. The next received frame clears it, so a
            // later stall is reported again.
            if (!stalled && now - lastFrameTime > LOST_FRAME_TIMEOUT) {
                stalled = true;
                AONILogUtils.e("ThreadRecvVideo no frame for " + (now - lastFrameTime) + " ms, uid=" + mCamera.mDevUID);
                for (int i = 0; i < mCamera.mIOTCListeners.size(); i++)
                    mCamera.mIOTCListeners.get(i).errorReback();
            }
            // Bit rate in kbit/s and frame rate over the last interval; the counts are totals since
            // the thread started.
            if (now - statStart >= 1000) {
                long elapsed = now - statStart;
                // Bytes times 8 over milliseconds gives kbit/s. For example, 125,000 bytes over
                // 1000 ms gives 1000. Likewise 30 frames over 1100 ms gives a frame rate of 27.
                long bitRate = statBytes * 8L / elapsed;
                int frameRate = (int) (statFrames * 1000L / elapsed);
                for (int i = 0; i < mCamera.mIOTCListeners.size(); i++)
                    mCamera.mIOTCListeners.get(i).receiveFrameInfo(mCamera, mAVChannel.getChannel(), bitRate, frameRate,
                            Math.max(onlineNum, 0), frameCount, incompleteFrameCount);
                statStart = now;
                statBytes = 0;
                statFrames = 0;
            }
        }
        // 767: stop video request. Camera sets the queue to null when it drops the channel.
        AVChannel.IOCtrlQueue queue = mAVChannel.IOCtrlQueue;
        if (queue != null)
            queue.Enqueue(mAVChannel.getAVIndex(), 767, Packet.intToByteArray_Little(mCamera.mCamIndex));
        Camera.AoNiLogI("IOTCamera", "===ThreadRecvVideo exit===");
    }

    /**
     * Hands the frame to a running recording. A recording starts at an I-frame; durations are in
     * 90 kHz ticks from the frame time stamps (milliseconds), and its first frame gets 10.
     */
    private void writeRecord(AVFrame frame) {
        ThreadWriteMedia writer = mAVChannel.threadWriteMedia;
        if (writer == null || !writer.isSave || Camera.MediaDataBuffer == null)
            return;
        if (!writer.IsGetIFrame) {
            if (!frame.isIFrame())
                return;
            // The recording opens on this I-frame. The last time stamp is cleared so its duration
            // starts at 10.
            writer.IsGetIFrame = true;
            mLastRecordTime = -1;
        }
        long time = frame.getTimeStamp();
        // For example, frames 40 ms apart give 40 * 90 = 3600 ticks. A time stamp that goes
        // backwards also gets 10.
        int duration = (mLastRecordTime < 0 || time < mLastRecordTime) ? 10 : (int) ((time - mLastRecordTime) * 90);
        mLastRecordTime = time;
        try {
            // If put is interrupted, only this frame is lost and receiving goes on.
            Camera.MediaDataBuffer.put(frame.frmData, frame.getFrmSize(), 1, frame.isIFrame(), duration);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
