/*
 * Decodes ADTS-framed AAC audio into raw PCM with an Android MediaCodec. Init creates, configures
 * and starts the codec for 8000 Hz mono input. decode then pushes one encoded frame and copies
 * every PCM buffer the codec hands back into the caller's list, and stop stops and releases the
 * codec. The codec field is the only shared state, so Init must succeed before any decode, and
 * decode must not run after stop.
 */
package cc.mivito.aonicode;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;

import cc.mivito.aonicode.bean.AONIAudioDataBean;
import cc.mivito.ausdom.utils.AONILogUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import retrofit2.Retrofit;

/**
 * 音频解码类
 */

public class AONIAudioDecoder {

    private static final String TAG = "AONIAudioDecoder";

    Retrofit retrofit;
    public boolean Init() {
        try {
            String szAACMIME = MediaFormat.MIMETYPE_AUDIO_AAC;//"audio/mp4a-latm";

            // createDecoderByType throws IOException when no AAC decoder is available, which sends
            // control to the catch so that Init returns false.
            mMediaDeCodec = MediaCodec.createDecoderByType(szAACMIME);

            MediaFormat mediaFormat = new MediaFormat();
            mediaFormat.setString(MediaFormat.KEY_MIME, szAACMIME);
            mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
            mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, 8000);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
            // With this flag set, the decoder expects each input frame to begin with its ADTS
            // header.
            mediaFormat.setInteger(MediaFormat.KEY_IS_ADTS, 1);
            mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, 1);
            // AAC 解码配置 (AudioSpecificConfig)
            byte[] data = new byte[]{(byte) 0x15, (byte) 0x88};//8k
            ByteBuffer csd = ByteBuffer.wrap(data);
            mediaFormat.setByteBuffer("csd-0", csd);
            mMediaDeCodec.configure(mediaFormat, null, null, 0);
            AudioTrack.getMinBufferSize(
                    8000,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO,//单通
                    AudioFormat.ENCODING_PCM_16BIT//16采样位
            );

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (null == mMediaDeCodec)
            return false;
        mMediaDeCodec.start();
        AONILogUtils.e("ThreadRecvAudio  ThreadRecv  Init true");
        return true;
    }

    /**
     * Feeds one frame and appends every PCM buffer the codec returns to list; returns how many
     * were appended, or 0 if an exception was caught. The first dequeue of each kind waits without
     * a timeout, so a codec that never emits output blocks the caller.
     */
    public int decode(
            byte[] data,
            int nOffset,
            int nCount,
            ArrayList<AONIAudioDataBean> list
    ) {

        // These arrays are fetched again on every call, so a buffer array the codec replaced after
        // an earlier call is picked up here.
        ByteBuffer[] inputBuffers = mMediaDeCodec.getInputBuffers();
        ByteBuffer[] outputBuffers = mMediaDeCodec.getOutputBuffers();

        int nReadCount = 0;
        try {

            int inIndex = mMediaDeCodec.dequeueInputBuffer(-1);
            if (inIndex >= 0) {
                ByteBuffer buffer = inputBuffers[inIndex];
                buffer.clear();
                buffer.put(data, nOffset, nCount);
                // Every frame is queued with presentation time 0 and no flags, so the beans that
                // come out carry no timing.
                mMediaDeCodec.queueInputBuffer(inIndex, 0, nCount, 0, 0);

            }

            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            int outIndex = mMediaDeCodec.dequeueOutputBuffer(bufferInfo, -1);
            AONILogUtils.e(" ThreadRecvAudio AONIAudioDecoder outputBufferIndex=" + outIndex);
            // Any negative index ends the loop, including the format-changed and buffers-changed
            // codes. After the first blocking wait, later dequeues use a zero timeout and stop as
            // soon as nothing more is ready.
            while (outIndex >= 0) {
                ByteBuffer buffer = outputBuffers[outIndex];
                // The copy is sized from bufferInfo.size, so a 2048-byte output buffer yields a
                // bean whose nCount is 2048 and whose array holds 2048 bytes.
                byte[] outData = new byte[bufferInfo.size];
                buffer.get(outData);
                buffer.clear();
                AONIAudioDataBean data1 = new AONIAudioDataBean();
                data1.nCount = bufferInfo.size;
                data1.data = outData;
                list.add(data1);
                AONILogUtils.e(" ThreadRecvAudio AONIAudioDecoder data.nCount=" + data1.nCount);
                nReadCount++;

                // This must come after the copy. Returning the buffer lets the codec reuse it, and
                // without this call the codec runs out of free output buffers and later dequeues
                // stall.
                mMediaDeCodec.releaseOutputBuffer(outIndex, false);
                outIndex = mMediaDeCodec.dequeueOutputBuffer(bufferInfo, 0);
                AONILogUtils.e(" ThreadRecvAudio AONIAudioDecoder outputBufferIndex=" + outIndex + ",while");
            }
        } catch (Exception e) {
            // Beans added before the failure stay in the list, and their count is still returned.
            AONILogUtils.e(e.toString());
            e.printStackTrace();
        }
        return nReadCount;
    }
    public void stop() {
        try {
            if (mMediaDeCodec != null) {
                mMediaDeCodec.stop();
                mMediaDeCodec.release();
                AONILogUtils.e("ThreadRecvAudio AONIAudioDecoder release()12312312313231322313");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private MediaCodec mMediaDeCodec = null;
}
