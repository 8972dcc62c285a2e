/*
 * Decodes an H.264 stream and renders the frames directly onto a Surface with Android's
 * MediaCodec. Init creates the codec once, configures it with the surface and starts it. deCode
 * feeds one encoded frame and renders at most one ready output frame per call. Close stops the
 * codec but keeps it so Init can configure it again, and release frees it. A registered callback
 * hears when the first frame of each open session is rendered and when the output size changes.
 */
package cc.mivito.aonicode;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import cc.mivito.ausdom.deviceManager.Thread.AVChannel;
import cc.mivito.ausdom.utils.AONILogUtils;

import java.nio.ByteBuffer;

public class AONIVedioDeCoder {

    private volatile MediaCodec mMediaDeCodec = null;
    /**
     * This is true between a successful Init and the next Close, and Init refuses to run while it
     * is set.
     */
    private volatile boolean bOpen;

    public synchronized boolean Init(int Video_W, int Video_H, Surface surface) {
        boolean ret = true;
        if (bOpen == false) {
            try {
                // A codec kept after an earlier Close is reused, since a stopped MediaCodec can be
                // configured again.
                if (mMediaDeCodec == null)
                    mMediaDeCodec = android.media.MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                if (mMediaDeCodec != null) {
                    MediaFormat format = new MediaFormat();
                    format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
                    format.setInteger(MediaFormat.KEY_WIDTH, 1920);//视频分辨率
                    format.setInteger(MediaFormat.KEY_HEIGHT, 1088);
                    // Because a surface is passed, the codec renders its output buffers straight
                    // onto it, and deCode never handles pixel data.
                    mMediaDeCodec.configure(format, surface, null, 0);
                    mMediaDeCodec.start();
                    bOpen = true;
                    AONILogUtils.e("AONIVedioDeCoder Init true");
                } else {
                    ret = false;
                }

            } catch (Exception e) {
                // 解码器初始化失败
                ret = false;
                e.printStackTrace();
                if (e.getMessage() != null)
                    AONILogUtils.e(e.getMessage());
            }
        } else {
            ret = false;
        }
        if (ret == false)
            AONILogUtils.e("AONIVedioDeCoder Init false");
        return ret;
    }

    public synchronized void release() {
        // The codec is stopped before it is released, and clearing the callback afterwards keeps
        // events from reaching the old listener.
        Close();
        if (mMediaDeCodec != null) {
            mMediaDeCodec.release();
            mMediaDeCodec = null;
        }
        if (mCallback != null) {
            mCallback = null;
        }

    }

    public synchronized void
    Close() {
        if (bOpen == true) {
            try {
                // This reset makes the first frame rendered after the next Init fire onRenderStart
                // again.
                isRenderStarted = false;
                if (mMediaDeCodec != null) {
                    if (bOpen) {
                        bOpen = false;
                        mMediaDeCodec.stop();
                    }
                } else
                    bOpen = false;
            } catch (Exception e) {
                e.printStackTrace();
                if (e.getMessage() != null)
                    AONILogUtils.e(e.getMessage());
            }

        }
    }

    public synchronized void deCode(byte[] palcode,
                       int nCount,
                       long ptsUs,
                       boolean bIFrame,
                       AVChannel channel) {
        if (mMediaDeCodec == null)
            return;
        if (bOpen == false)
            return;

        try {
            AONILogUtils.e("AONIDevPlayView  AONIVedioDeCoder  渲染开始");
            ByteBuffer[] inputBuffers = mMediaDeCodec.getInputBuffers();
            mMediaDeCodec.getOutputBuffers();
            // deCode waits up to 50 ms for an input slot. If none frees up, this frame is dropped,
            // but pending output is still polled below.
            int inputId = mMediaDeCodec.dequeueInputBuffer(50000);
            if (inputId >= 0) {
                ByteBuffer buffer = inputBuffers[inputId];
                buffer.clear();
                // Input is always read from index 0 of palcode for nCount bytes. If nCount exceeds
                // the slot's capacity, put throws and the catch below logs the error.
                buffer.put(palcode, 0, nCount);
                mMediaDeCodec.queueInputBuffer(inputId, 0, nCount, ptsUs, 0);
            }
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // deCode dequeues only once, with zero timeout, so at most one frame is rendered per
            // call.
            int outputBufferIndex = mMediaDeCodec.dequeueOutputBuffer(bufferInfo, 0);
            if (outputBufferIndex >= 0) {
                if (!isRenderStarted && mCallback != null) {
                    isRenderStarted = true;
                    mCallback.onRenderStart();
                }
                // Passing true renders the buffer onto the surface as it goes back to the codec.
                mMediaDeCodec.releaseOutputBuffer(outputBufferIndex, true);
                AONILogUtils.e("AONIDevPlayView  AONIVedioDeCoder  渲染完成11111111111");
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                android.media.MediaFormat format = mMediaDeCodec.getOutputFormat();
                int nWidth = format.getInteger(android.media.MediaFormat.KEY_WIDTH);
                int nHeight = format.getInteger(android.media.MediaFormat.KEY_HEIGHT);
                if (mCallback != null) {
                    AONILogUtils.e("AONIDevPlayView  AONIVedioDeCoder  width=" + nWidth + ",height=" + nHeight);
                    mCallback.onMediaFormatChanged(nWidth, nHeight);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (e.getMessage() != null)
                AONILogUtils.e(e.getMessage());
        }
    }

    private void swapYV12toI420(byte[] yv12bytes, byte[] i420bytes, int width, int height) {
        System.arraycopy(yv12bytes, 0, i420bytes, 0, width * height);
        System.arraycopy(yv12bytes, width * height+ (width * height / 4), i420bytes, width * height, width * height / 4);
        System.arraycopy(yv12bytes, width * height, i420bytes, width * height + (width * height / 4), width * height / 4);
    }

    private volatile boolean isRenderStarted = false;

    public boolean isOpen() {
        return bOpen;
    }

    /**
     * A caller can use this to re-arm or suppress the one-time onRenderStart event outside Close.
     */
    public void setRenderStarted(boolean renderStarted) {
        isRenderStarted = renderStarted;
    }

    /**
     * This nested callback type is distinct from the package-level interface of the same name, and
     * the setter below accepts only the nested one.
     */
    public interface AONIVedioDeCoderCallback {
        void onRenderStart();
        void onMediaFormatChanged(int width, int height);
    }

    private AONIVedioDeCoderCallback mCallback;

    public void setAONIVedioDeCoderCallback(AONIVedioDeCoderCallback callback) {
        this.mCallback = callback;
    }
}
