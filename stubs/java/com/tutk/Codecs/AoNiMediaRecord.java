/*
 * Stand-in for the SDK's native MP4 recorder (com.tutk.Codecs.AoNiMediaRecord), built on
 * Android's MediaMuxer: H.264 video from the given SPS/PPS and an AAC track (8000 Hz mono,
 * raw AAC frames as EncAAC makes them). Without SPS and PPS it records nothing.
 */
package com.tutk.Codecs;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;

public class AoNiMediaRecord {
    private static final byte[] START_CODE = {0, 0, 0, 1};
    /** AudioSpecificConfig of AAC-LC, 8000 Hz, mono. */
    private static final byte[] AAC_CONFIG = {(byte) 0x15, (byte) 0x88};
    /** One AAC frame holds 1024 samples: 128 ms at 8000 Hz. */
    private static final long AAC_FRAME_US = 1024L * 1000000L / 8000;

    private MediaMuxer mMuxer = null;
    private int mVideoTrack = -1;
    private int mAudioTrack = -1;
    private long mVideoTimeUs = 0;
    private long mAudioTimeUs = 0;
    private boolean mStarted = false;

    /**
     * Creates the file. Returns 0, or -1 when it cannot (no SPS/PPS, or the muxer fails).
     */
    public int init(String file, int width, int height, byte[] sps, int spsLen, byte[] pps, int ppsLen, int fps) {
        deInit();
        if (sps == null || pps == null || spsLen <= 0 || ppsLen <= 0)
            return -1;
        try {
            MediaFormat video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            video.setByteBuffer("csd-0", ByteBuffer.wrap(withStartCode(sps, spsLen)));
            video.setByteBuffer("csd-1", ByteBuffer.wrap(withStartCode(pps, ppsLen)));
            video.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
            MediaFormat audio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 8000, 1);
            audio.setByteBuffer("csd-0", ByteBuffer.wrap(AAC_CONFIG));
            mMuxer = new MediaMuxer(file, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            mVideoTrack = mMuxer.addTrack(video);
            mAudioTrack = mMuxer.addTrack(audio);
            mMuxer.start();
            mStarted = true;
            mVideoTimeUs = 0;
            mAudioTimeUs = 0;
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            deInit();
            return -1;
        }
    }

    /**
     * Writes one H.264 frame; duration is the time since the previous frame in 90 kHz ticks.
     */
    public int WriteVideo(byte[] buf, int len, int isIFrame, int duration) {
        if (!mStarted)
            return -1;
        mVideoTimeUs += Math.max(duration, 0) * 1000L / 90;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, len, mVideoTimeUs, isIFrame == 1 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
        try {
            mMuxer.writeSampleData(mVideoTrack, ByteBuffer.wrap(buf, 0, len), info);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return len;
    }

    /**
     * Writes one raw AAC frame; a duration of -1 means one AAC frame of time, else 90 kHz ticks.
     */
    public int WriteAudio(byte[] buf, int len, int duration) {
        if (!mStarted)
            return -1;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, len, mAudioTimeUs, 0);
        mAudioTimeUs += duration < 0 ? AAC_FRAME_US : duration * 1000L / 90;
        try {
            mMuxer.writeSampleData(mAudioTrack, ByteBuffer.wrap(buf, 0, len), info);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return len;
    }

    /**
     * Finishes and closes the file.
     */
    public int deInit() {
        int ret = 0;
        if (mMuxer != null) {
            try {
                if (mStarted)
                    mMuxer.stop();
            } catch (Exception e) {
                e.printStackTrace();
                ret = -1;
            }
            mMuxer.release();
            mMuxer = null;
        }
        mStarted = false;
        mVideoTrack = -1;
        mAudioTrack = -1;
        return ret;
    }

    private static byte[] withStartCode(byte[] nal, int len) {
        boolean hasStartCode = len > 4 && nal[0] == 0 && nal[1] == 0 && nal[2] == 0 && nal[3] == 1;
        if (hasStartCode) {
            byte[] copy = new byte[len];
            System.arraycopy(nal, 0, copy, 0, len);
            return copy;
        }
        byte[] out = new byte[len + 4];
        System.arraycopy(START_CODE, 0, out, 0, 4);
        System.arraycopy(nal, 0, out, 4, len);
        return out;
    }
}
