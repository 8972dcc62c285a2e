/*
 * Records a camera stream into a file through AoNiMediaRecord. The constructor creates the file
 * and its directories, picks built-in SPS and PPS bytes for the requested size, and initializes
 * the recorder before the thread starts. run waits until the camera has a session and the channel
 * an AV index. It then drains Camera.MediaDataBuffer into the recorder until isRunFlag clears, and
 * finally releases the buffer and the recorder. isSave is true from construction until that loop
 * ends.
 */
package cc.mivito.ausdom.deviceManager.Thread;

import cc.mivito.ausdom.deviceManager.control.Camera;
import cc.mivito.ausdom.utils.AONILogUtils;

import com.tutk.Codecs.AoNiMediaRecord;
import com.tutk.IOTC.TkPcBuffer;

import java.io.File;

public class ThreadWriteMedia extends SafeThread {
    //====================Video Codecs
    private int spsLen = 20; //SPS LEN
    /**
     * The defaults 20 and 4 equal the lengths used for 640x368, the default size; InitSpsAndPps
     * overwrites them only for a listed size.
     */
    private int ppsLen = 4; // PPS LEN
    private AVChannel mAVChannel = null;
    private Camera mCamera = null;
    private AoNiMediaRecord record;
    private int width = 640;
    private int height = 368;
    private byte[] sps;
    private byte[] pps;

    public boolean isSave = false;
    public boolean IsGetIFrame = false;
    private TkPcBuffer.BuffRead writeBuf;
    private File file;

    public ThreadWriteMedia(AVChannel channel, Camera camera, String file, int w, int h, boolean audiopre) {
        mAVChannel = channel;
        mCamera = camera;
        startRecord(file, w, h, audiopre);
        isSave = true;
        IsGetIFrame = false;
    }

    public void run() {
        // Waiting on mWaitObjectForConnected with a 100 ms limit rechecks the condition on a
        // notify or at least every 100 ms. If isRunFlag clears first, the buffer is still
        // initialized and released and the recorder closed.
        while (isRunFlag && (mCamera.mSID < 0 || mAVChannel.getAVIndex() < 0)) {
            try {
                synchronized (mCamera.mWaitObjectForConnected) {
                    mCamera.mWaitObjectForConnected.wait(100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The shared buffer is only initialized once connected, and is released by the DeInit
        // after the write loop.
        Camera.MediaDataBuffer.Init();
        while (isRunFlag) {
            try {
                // An interrupt during take is ignored, so the loop simply rechecks isRunFlag.
                writeBuf = Camera.MediaDataBuffer.take(10);
            } catch (InterruptedException e) {
            }
            if (writeBuf != null) {
                // Type 1 entries are video, with the I-frame flag passed as 1 or 0 plus the
                // entry's duration; every other type goes to WriteAudio with -1 as its third
                // argument.
                if (writeBuf.type == 1)
                    record.WriteVideo(writeBuf.buf,
                            writeBuf.len,
                            writeBuf.isIFrame ? 1 : 0,
                            writeBuf.duration);
                else {
                    record.WriteAudio(writeBuf.buf, writeBuf.len, -1);
                    AONILogUtils.e("writeBuf.len nAudioDataLen=" + writeBuf.len);
                }
            }

        }
        AONILogUtils.e("合成完成-------------------------------");
        // isSave is cleared before the buffer and recorder are released, so it is already false
        // while they close.
        isSave = false;
        Camera.MediaDataBuffer.DeInit();
        stopRecord();
    }

    /**
     * A failure while creating the file or directories is only printed, and the recorder is still
     * initialized. For example, a bare file name with no parent makes getParentFile return null,
     * which throws inside the try.
     */
    public void startRecord(String file, int w, int h, boolean audiopre) {
        try {
            this.file = new File(file);
            if (!this.file.getParentFile().exists()) {
                this.file.getParentFile().mkdirs();
            }
            if (!this.file.exists()) {
                this.file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.width = w;
        this.height = h;
        // Must come after width and height are assigned, because InitSpsAndPps chooses its arrays
        // by those two fields.
        InitSpsAndPps();
        // stopRecord sets record to null, so a later startRecord builds a fresh recorder.
        if (record == null) {
            record = new AoNiMediaRecord();
        }
        // The path string is passed here, not the File; 15 is the final argument.
        record.init(file, this.width, this.height, sps, spsLen, pps, ppsLen, 15);
        this.isSave = true;
    }

    /**
     * Only exact width and height pairs match, ten in all, and each branch sets lengths equal to
     * its array sizes. 640x352 and 640x360 share identical arrays, as do 1280x720, 1920x1080 and
     * 960x544. An unlisted size leaves sps, pps and both lengths unchanged, so a new instance
     * keeps null arrays with lengths 20 and 4.
     */
    public void InitSpsAndPps() {
        if (width == 320 && height == 208) {
            spsLen = 23; //SPS LEN
            ppsLen = 5; // PPS LEN
            sps = new byte[]{0x67, 0x4D, 0x40, 0x0D, (byte) 0x9A, 0x72, 0x02, (byte) 0x83, 0x74, 0x20, 0x00, 0x00, 0x03, 0x00, 0x20,
                    0x00, 0x00, 0x06, 0x51, (byte) 0xE2, (byte) 0x85, 0x32, 0x40}; // SPS
            pps = new byte[]{0x68, (byte) 0xEE, (byte) 0x89, 0x13, 0x20}; //PPS
        } else if (width == 640 && height == 368) {
            spsLen = 20; //SPS LEN
            ppsLen = 4; // PPS LEN
            // SPS
            sps = new byte[]{0x27, 0x4D, 0x40, 0x1E, (byte) 0xA9, 0x18, 0x14, 0x05, (byte) 0xF6
                    , 0x02, (byte) 0xD4, 0x08, 0x08, 0x0A, (byte) 0x93, 0x0A, (byte) 0xD7, (byte) 0xBD, (byte) 0xF0, 0x10}; // SPS

            pps = new byte[]{0x28, (byte) 0xDE, 0x09, (byte) 0xC8};
        } else if (width == 640 && height == 352) {
            spsLen = 20; //SPS LEN
            ppsLen = 4; // PPS LEN
            // SPS
            sps = new byte[]{0x27, 0x4D, 0x40, 0x1E, (byte) 0xA9, 0x18, 0x14, 0x05, (byte) 0xF6, 0x02, (byte) 0xD4, 0x08, 0x08
                    , 0x0A, (byte) 0x93, 0x0A, (byte) 0xD7, (byte) 0xBD, (byte) 0xF0, 0x10}; // SPS

            pps = new byte[]{0x28, (byte) 0xDE, 0x09, (byte) 0xFF};
        } else if (width == 640 && height == 360) {
            spsLen = 20; //SPS LEN
            ppsLen = 4; // PPS LEN
            // SPS
            sps = new byte[]{0x27, 0x4D, 0x40, 0x1E, (byte) 0xA9
                    , 0x18, 0x14, 0x05, (byte) 0xF6, 0x02, (byte) 0xD4, 0x08, 0x08
                    , 0x0A, (byte) 0x93, 0x0A, (byte) 0xD7, (byte) 0xBD, (byte) 0xF0, 0x10}; // SPS

            pps = new byte[]{0x28, (byte) 0xDE, 0x09, (byte) 0xFF};
        } else if (width == 640 && height == 480) {
            spsLen = 13; //SPS LEN
            ppsLen = 4; // PPS LEN
            sps = new byte[]{0x67, 0x42, 0x40, 0x1F, (byte) 0x96, 0x54, 0x05, 0x01, (byte) 0xED, 0x00, (byte) 0xF3, (byte) 0x9E, (byte) 0xA0}; // SPS
            pps = new byte[]{0x68, (byte) 0xCE, 0x38, (byte) 0x80}; //PPS
        } else if (width == 720 && height == 480) {
            spsLen = 20; //SPS LEN
            ppsLen = 4; // PPS LEN
            sps = new byte[]{0x27, 0x4D, 0x40, 0x1E, (byte) 0xA9, 0x18, 0x16, (byte) 0x87, (byte) 0xB6, 0x02, (byte) 0xD4, 0x04, 0x04
                    , 0x06, (byte) 0x93, 0x0A, (byte) 0xD7, (byte) 0xBD, (byte) 0xF0, 0x10}; // SPS

            pps = new byte[]{0x28, (byte) 0xDE, 0x09, (byte) 0xC8};
        } else if (width == 1280 && height == 720) {
            spsLen = 22; //SPS LEN
            ppsLen = 4; // PPS LEN
            sps = new byte[]{0x67, 0x42, 0x00, 0x28, (byte) 0xE9, 0x00, (byte) 0xA0, 0x0B, 0x75
                    , (byte) 0xC4, (byte) 0x80, 0x03, 0x6E, (byte) 0xE8, 0x00, (byte) 0xCD, (byte) 0xFE
                    , 0x60, 0x0D, (byte) 0x88, 0x10, (byte) 0x94}; // SPS
            pps = new byte[]{0x68, (byte) 0xCE, 0x31, 0x52}; //PPS
        } else if (width == 1920 && height == 1080) {
            spsLen = 22; //SPS LEN
            ppsLen = 4; // PPS LEN
            sps = new byte[]{0x67, 0x42, 0x00, 0x28, (byte) 0xE9, 0x00, (byte) 0xA0, 0x0B, 0x75
                    , (byte) 0xC4, (byte) 0x80, 0x03, 0x6E, (byte) 0xE8, 0x00, (byte) 0xCD, (byte) 0xFE
                    , 0x60, 0x0D, (byte) 0x88, 0x10, (byte) 0x94}; // SPS
            pps = new byte[]{0x68, (byte) 0xCE, 0x31, 0x52}; //PPS
        } else if (width == 1920 && height == 1088) { //1920x1088
            spsLen = 18; //SPS LEN
            ppsLen = 8; // PPS LEN
            sps = new byte[]{0x00, 0x00, 0x00, 0x01, 0x67, 0x4D, 0x00, 0x2A, (byte) 0x9D, (byte) 0xA8, 0x1F, 0x00, (byte) 0x89, (byte) 0xF9, 0x66, (byte) 0xE0, 0x20, 0x40};
            pps = new byte[]{0x00, 0x00, 0x00, 0x01, 0x68, (byte) 0xEE, 0x3C, (byte) 0x80};
        } else if (width == 960 && height == 544) {
            spsLen = 22; //SPS LEN
            ppsLen = 4; // PPS LEN
            sps = new byte[]{0x67, 0x42, 0x00, 0x28, (byte) 0xE9, 0x00, (byte) 0xA0, 0x0B, 0x75
                    , (byte) 0xC4, (byte) 0x80, 0x03, 0x6E, (byte) 0xE8, 0x00, (byte) 0xCD, (byte) 0xFE
                    , 0x60, 0x0D, (byte) 0x88, 0x10, (byte) 0x94}; // SPS
            pps = new byte[]{0x68, (byte) 0xCE, 0x31, 0x52}; //PPS
        }
    }

    /**
     * record must be non-null here, so this needs a preceding startRecord; run calls it once after
     * the write loop.
     */
    public void stopRecord() {
        isSave = false;
        record.deInit();
        record = null;
        file = null;
    }
}
