/*
 * Renders a device's video frames onto a TextureView. When the surface becomes available, it wraps
 * it in a Surface, sends decoder events to uiHandler and starts a background PlayThread. That
 * thread pops frames from the channel's shared frame list, reopens the decoder when the frame size
 * changes or the decoder is not open, and passes each frame to it. uiHandler writes the video size
 * into the channel and forwards events to the PlayCallBack. PlayDevice supplies the channel; Stop
 * ends the loop, releases the decoder and empties the frame list.
 */
package cc.mivito.ausdom.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import cc.mivito.aonicode.AONIVedioDeCoder;
import cc.mivito.ausdom.deviceManager.Thread.AVChannel;
import cc.mivito.ausdom.deviceManager.control.Camera;
import cc.mivito.ausdom.utils.AONILogUtils;

import com.tutk.IOTC.AVFrame;

/**
 * 播放视频的TuTKP2P的textureView
 */
public class AONIDevPlayView extends TextureView implements TextureView.SurfaceTextureListener {

    private volatile Surface mSurface = null;
    private volatile boolean mReady = false;
    private volatile boolean mThreadExit = false;
    private volatile PlayThread mPlayThread = null;
    /**
     * -1 means no frame has been seen yet, so the first frame always counts as a size change and
     * opens the decoder.
     */
    private volatile int nWidth = -1;
    private volatile int nHeight = -1;
    private AONIVedioDeCoder mAONIVedioDeCoder = null; //视频解码器
    private volatile boolean mPlay = false;
    private volatile boolean mFrame = false;
    private volatile long nFrameIdrNo = 0;
    private volatile PlayCallBack mCallBack = null;
    private static final int PLAY_MEDIA_FORMAT_CHANGRD = 763;
    private static final int PLAY_STOP = 764;
    private static final int PLAY_OK = 765;


    private AVChannel mAVChannel;
    private Camera mCamera;
    /**
     * Set once the decoder reports its first render; takePhoto returns an image only after that.
     */
    private boolean playOK = false;

    public AONIDevPlayView(Context context) {
        this(context, null);
    }

    public AONIDevPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
        mAONIVedioDeCoder = new AONIVedioDeCoder();
    }

    /**
     * 初始化播放的数据
     */
    public void PlayDevice(AVChannel mAVChannel, Camera mCamera) {
        // Only stores the sources and enables playback. Frames are read only once the decode
        // thread runs, which starts when the surface becomes available.
        this.mAVChannel = mAVChannel;
        this.mCamera = mCamera;
        mPlay = true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Frames are decoded into this Surface, which wraps the view's SurfaceTexture. Until this
        // runs, mReady is false and the decoder is never opened.
        mSurface = new Surface(surface);
        mReady = true;
        //初始化解码器
        if (mAONIVedioDeCoder == null) {
            mAONIVedioDeCoder = new AONIVedioDeCoder();
        }
        // The decoder callbacks only post to uiHandler, so PlayCallBack methods run on the thread
        // whose looper uiHandler was built with, not on the decoder's thread.
        mAONIVedioDeCoder.setAONIVedioDeCoderCallback(new AONIVedioDeCoder.AONIVedioDeCoderCallback() {
            @Override
            public void onRenderStart() {
                if (uiHandler != null) {
                    uiHandler.sendEmptyMessage(PLAY_OK);//发送播放成功的消息
                }
            }

            @Override
            public void onMediaFormatChanged(int width, int height) {//视频尺寸
                if (uiHandler != null) {
                    uiHandler.obtainMessage(PLAY_MEDIA_FORMAT_CHANGRD, width, height)
                            .sendToTarget();//发送视频尺寸改变的消息
                }
            }
        });

        mThreadExit = false;
        mPlay = true;
        // Only one decode thread runs at a time; Stop clears mPlayThread, so a surface that
        // becomes available again restarts decoding.
        if (mPlayThread == null) {
            mPlayThread = new PlayThread();
            new Thread(mPlayThread).start();//启动解码线程
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself. mSurface is not
        // released here.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public int getFWidth() {
        return nWidth;
    }

    public int getFHeight() {
        return nHeight;
    }

    /**
     * Takes the oldest frame, or null when there is no channel or list, or the list is empty. The
     * lock is the AVFrame class object, so it orders this removal only against code that locks the
     * same object.
     */
    private AVFrame RemoveFrame() {//音视频队列的头部数据拿出来返回
        synchronized (AVFrame.class) {
            if (this.mAVChannel != null && mAVChannel.mFrameList != null && mAVChannel.mFrameList.size() > 0) {
                AVFrame vf = mAVChannel.mFrameList.remove(0);
                return vf;
            } else {
                return null;
            }
        }
    }

    //解码线程
    public class PlayThread implements Runnable {

        @Override
        public void run() {
            // Polling loop: it sleeps 10 ms after each frame, 20 ms when the list is empty and 50
            // ms while not playing. Interrupts are only logged.
            while (!mThreadExit) {//线程没有退出
                if (mPlay) {
                    AVFrame stFrame = RemoveFrame();//拿到音视频List的数据
                    // Read once, as Stop may clear the field from the UI thread meanwhile.
                    AONIVedioDeCoder decoder = mAONIVedioDeCoder;
                    if (stFrame != null) {

                        AONILogUtils.i("AONIDevPlayView  stFrame.getFrmNo()=" + stFrame.getFrmNo());
                        //判断该帧数据的格式 ，如有变化 解码器的宽高也发生变化，
                        if (stFrame.getVideoWidth() != nWidth
                                || stFrame.getVideoHeight() != nHeight) {

                            {
                                nWidth = stFrame.getVideoWidth();
                                nHeight = stFrame.getVideoHeight();

                                if (decoder != null) {
                                    decoder.Close();
                                    if (mReady && mPlay) {
                                        //解码器初始化
                                        decoder.Init(nWidth, nHeight, mSurface);
                                    }
                                }
                            }
                        } else {
                            if (decoder != null && mReady && mPlay) {//解码器存在、准备好且未打开时执行初始化
                                if (!decoder.isOpen()) {
                                    decoder.Init(nWidth, nHeight, mSurface);
                                }
                            }
                        }

                        if (stFrame.isIFrame()) {
                            //解码器存在 解码开始
                            if (decoder != null && mPlay) {
                                AONILogUtils.i("AONIDevPlayView 找到 I 帧" + stFrame.getFrmNo() + ",stFrame.getFrmSize()=" + stFrame.getFrmSize());
                                decoder.deCode(stFrame.frmData, stFrame.getFrmSize(), stFrame.getTimeStamp(), mReady, mAVChannel);
                            }
                        } else {
                            AONILogUtils.i("AONIDevPlayView 找到P帧" + stFrame.getFrmNo());
                            //解码器存在 解码开始
                            if (decoder != null && mPlay) {
                                decoder.deCode(stFrame.frmData, stFrame.getFrmSize(), stFrame.getTimeStamp(), mReady, mAVChannel);
                            }
                        }

                        try {
                            //有帧数据 稍休眠一会
                            AONILogUtils.i("AONIDevPlayView 有有有有有有有帧休眠一下123123");
                            // A short pause after each frame, so the decoder keeps up with
                            // cameras of 25 or 30 frames per second.
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            AONILogUtils.e(e.getMessage());
                        }
                        continue;
                    } else {//没有帧数据 让解码线程休息一下
                        try {
                            Thread.sleep(20);//没有帧数休眠20ms
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            AONILogUtils.e(e.getMessage());
                        }
                    }
                } else {
                    //未播放时休眠50ms等待
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        AONILogUtils.e(e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * 设置接口回调
     */
    public void setPlayCallBack(PlayCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * 释放资源
     */
    public void Stop() {
        // mThreadExit ends the decode loop, and a later surface starts a new one; the decoder is
        // released and set to null, and the decode thread finishes its current frame on its own
        // copy of the reference, which the decoder's locks keep from the release.
        mPlay = false;
        mThreadExit = true;
        mPlayThread = null;
        if (mAONIVedioDeCoder != null) {
            mAONIVedioDeCoder.release();
        }
        mAONIVedioDeCoder = null;
        mReady = false;
        // Resetting to -1 makes the next decoded frame count as a size change, which reopens a
        // decoder at that frame's size.
        nWidth = -1;
        nHeight = -1;
        if (mAVChannel != null) {
            if (mAVChannel.mFrameList != null) {
                mAVChannel.mFrameList.clear();
            }
        }
    }


    /**
     * Handles decoder events on the looper of the thread that built the view. The video size is
     * written into the channel only while a callback is set.
     */
    public Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case PLAY_MEDIA_FORMAT_CHANGRD:
                    if (null != mCallBack) {
                        mAVChannel.VideoWidth = msg.arg1;
                        mAVChannel.VideoHight = msg.arg2;
                        mCallBack.onPlayFormat(msg.arg1, msg.arg2);
                    }
                    break;
                case PLAY_STOP:
                    // Stops playback before reporting the failure, so the listener sees a stopped
                    // view.
                    Stop();
                    if (null != mCallBack) {
                        mCallBack.onPlayFail();
                    }
                    break;
                case PLAY_OK:
                    if (null != mCallBack) {
                        mCallBack.onPlaySuc();
                    }
                    playOK = true;
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Scales the current frame to 1280 by 720 whatever the video's aspect ratio. Returns null
     * until the first frame has rendered.
     */
    public Bitmap takePhoto() {
        if (playOK) {
            return getBitmap(1280, 720);
        } else {
            return null;
        }
    }


    /**
     * 接口
     */
    public interface PlayCallBack {
        void onPlaySuc();

        void onPlayFail();

        void onPlayFormat(int x, int y);
    }
}
