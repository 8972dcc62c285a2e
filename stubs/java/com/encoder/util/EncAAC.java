/*
 * Stand-in for the SDK's native AAC encoder (com.encoder.util.EncAAC), built on Android's
 * MediaCodec: 16-bit PCM in, raw AAC-LC frames (no ADTS header) out, as AoNiMediaRecord writes
 * them. Where no AAC encoder exists, Encode yields nothing.
 */
package com.encoder.util;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public class EncAAC {
    private MediaFormat mFormat = null;
    private MediaCodec mCodec = null;
    private boolean mCodecFailed = false;

    /**
     * Takes the PCM format: sampleRate in Hz, 1 or 2 channels. Returns false for other values.
     * The encoder itself starts with the first Encode, so an init that is never followed by
     * Encode holds no codec.
     */
    public boolean init(int sampleRate, int channels) {
        deInit();
        if (sampleRate <= 0 || channels < 1 || channels > 2)
            return false;
        mFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
        mFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        mFormat.setInteger(MediaFormat.KEY_BIT_RATE, 32000);
        return true;
    }

    private boolean startCodec() {
        if (mCodec != null)
            return true;
        if (mFormat == null || mCodecFailed)
            return false;
        try {
            mCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            mCodec.configure(mFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mCodec.start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (mCodec != null)
                mCodec.release();
            mCodec = null;
            mCodecFailed = true;
            return false;
        }
    }

    /**
     * Encodes len bytes of PCM and copies the AAC data the encoder has ready into out (as much
     * as fits). Returns the number of bytes written; 0 while the encoder has nothing yet, and
     * always 0 where no AAC encoder exists.
     */
    public int Encode(byte[] pcm, int len, byte[] out) {
        if (!startCodec())
            return 0;
        int written = 0;
        try {
            int inIndex = mCodec.dequeueInputBuffer(10000);
            if (inIndex >= 0) {
                ByteBuffer input = mCodec.getInputBuffer(inIndex);
                input.clear();
                int size = Math.min(len, input.remaining());
                input.put(pcm, 0, size);
                mCodec.queueInputBuffer(inIndex, 0, size, System.nanoTime() / 1000, 0);
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int outIndex = mCodec.dequeueOutputBuffer(info, 0);
            while (outIndex >= 0 || outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED
                    || outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                if (outIndex >= 0) {
                    // The codec-config buffer is not audio; the recorder declares it itself.
                    boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                    int size = Math.min(info.size, out.length - written);
                    if (!config && size > 0) {
                        ByteBuffer output = mCodec.getOutputBuffer(outIndex);
                        output.position(info.offset);
                        output.get(out, written, size);
                        written += size;
                    }
                    mCodec.releaseOutputBuffer(outIndex, false);
                }
                outIndex = mCodec.dequeueOutputBuffer(info, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return written;
    }

    public void deInit() {
        mFormat = null;
        mCodecFailed = false;
        if (mCodec != null) {
            try {
                mCodec.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCodec.release();
            mCodec = null;
        }
    }
}
