package cc.mivito.aonicode;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import cc.mivito.aonicode.bean.AONIAudioDataBean;
import cc.mivito.ausdom.utils.AONILogUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 音频编码类: 16-bit PCM, 8000 Hz mono, to raw AAC-LC frames (no ADTS header), the format of
 * the audio track AONIMediaMuxer declares.
 */
public class AONIAudioEncoder {

    private MediaCodec mMediaEnCodec = null;
    private boolean mSkipConfig = false;

    /**
     * Must run before encode; returns false if the codec cannot be created, and on success leaves
     * the encoder started. With skipConfig the codec-config buffer (the AudioSpecificConfig) is
     * not handed out by encode, for a caller that sets csd-0 itself.
     */
    public boolean Init(boolean skipConfig) {
        mSkipConfig = skipConfig;
        try {
            // 8000 Hz mono must match the PCM handed to encode, since the codec is told nothing
            // else about the input.
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 8000, 1);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
            // Each call queues at most one input buffer: bytes past its room are cut off at the
            // min below and not carried over. For example, 4096 bytes of 16-bit mono at 8000 Hz
            // are 2048 samples, 256 ms.
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 4096);
            mMediaEnCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            mMediaEnCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mMediaEnCodec.start();
        } catch (Exception e) {
            e.printStackTrace();
            // A codec that was created but failed in configure or start is released, so encode
            // sees null and returns 0.
            if (mMediaEnCodec != null) {
                mMediaEnCodec.release();
                mMediaEnCodec = null;
            }
            AONILogUtils.e("AONIAudioEncoder Init false");
            return false;
        }
        return true;
    }

    /**
     * Stops and frees the codec; Init must run again before encode.
     */
    public void unInit() {
        try {
            if (mMediaEnCodec != null) {
                mMediaEnCodec.stop();
                mMediaEnCodec.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when stop or release throws, so a later encode returns 0 instead of
        // touching a dead codec.
        mMediaEnCodec = null;
    }

    /**
     * Feeds len bytes of PCM stamped ptsUs and appends every AAC frame the codec has ready to
     * list; returns how many were appended. Output may lag the input by a call or two. Without a
     * free input buffer within 10 ms the PCM is dropped.
     */
    public int encode(byte[] buffer, int len, long ptsUs, ArrayList<AONIAudioDataBean> list) {
        if (mMediaEnCodec == null)
            return 0;
        int nCount = 0;
        try {
            ByteBuffer[] inputBuffers = mMediaEnCodec.getInputBuffers();
            int inIndex = mMediaEnCodec.dequeueInputBuffer(10000);
            if (inIndex >= 0) {
                ByteBuffer input = inputBuffers[inIndex];
                input.clear();
                int size = Math.min(len, input.remaining());
                input.put(buffer, 0, size);
                mMediaEnCodec.queueInputBuffer(inIndex, 0, size, ptsUs, 0);
            }

            ByteBuffer[] outputBuffers = mMediaEnCodec.getOutputBuffers();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // A zero timeout collects only frames that are ready now; INFO_TRY_AGAIN_LATER ends
            // the loop.
            int outIndex = mMediaEnCodec.dequeueOutputBuffer(info, 0);
            while (outIndex >= 0 || outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED
                    || outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // Indices returned after this point refer to the new array, so the old one
                    // must not be used again.
                    outputBuffers = mMediaEnCodec.getOutputBuffers();
                } else if (outIndex >= 0) {
                    boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                    if (info.size > 0 && !(config && mSkipConfig)) {
                        ByteBuffer output = outputBuffers[outIndex];
                        // Position and limit bound the copy to exactly info.size bytes of this
                        // frame.
                        output.position(info.offset);
                        output.limit(info.offset + info.size);
                        AONIAudioDataBean bean = new AONIAudioDataBean();
                        bean.data = new byte[info.size];
                        output.get(bean.data);
                        bean.nCount = info.size;
                        list.add(bean);
                        nCount++;
                    }
                    // Every dequeued buffer goes back, including skipped config and empty ones;
                    // otherwise the codec runs out of output buffers.
                    mMediaEnCodec.releaseOutputBuffer(outIndex, false);
                }
                outIndex = mMediaEnCodec.dequeueOutputBuffer(info, 0);
            }
        } catch (Exception e) {
            AONILogUtils.e(e.toString());
            e.printStackTrace();
        }
        return nCount;
    }
}
