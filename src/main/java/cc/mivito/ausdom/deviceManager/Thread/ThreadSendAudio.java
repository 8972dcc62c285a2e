/*
 * Talk thread: it waits until the camera session and channel are up, opens the microphone, then
 * loops, reading one frame of PCM and sending it with a 24-byte header whose time stamp counts
 * milliseconds since the loop began. SafeStop clears isRunFlag, the loop ends after its current
 * read, and the recorder is stopped and released before run() returns, which is what SafeStop's
 * join waits for.
 */
package cc.mivito.ausdom.deviceManager.Thread;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import cc.mivito.ausdom.deviceManager.control.Camera;
import cc.mivito.ausdom.utils.AONILogUtils;

import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.AVFrame;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Talk: records the microphone as 8000 Hz mono 16-bit PCM and sends it to the camera on the
 * channel's AV index, 640 bytes (40 ms) per frame, until isRunFlag drops.
 */
public class ThreadSendAudio extends SafeThread {
    private static final int SAMPLE_RATE = 8000;
    /**
     * 640 bytes at 2 bytes per sample is 320 samples, and 320 / 8000 Hz = 0.04 s.
     */
    private static final int FRAME_SIZE = 640;
    private static final int FRAME_INFO_SIZE = 24;
    private AVChannel mAVChannel;
    private Camera mCamera;

    public ThreadSendAudio(AVChannel av, Camera camera) {
        this.mAVChannel = av;
        this.mCamera = camera;
    }

    @Override
    public void run() {
        // Waits in 100 ms steps on mWaitObjectForConnected until both mSID and the AV index are
        // valid; a notify on that object ends a wait early.
        while (isRunFlag) {
            if (mCamera.mSID >= 0 && mAVChannel.getAVIndex() >= 0) {
                break;
            }
            try {
                synchronized (mCamera.mWaitObjectForConnected) {
                    mCamera.mWaitObjectForConnected.wait(100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A stop during the wait returns before the microphone is opened, so nothing needs
        // releasing.
        if (!isRunFlag)
            return;

        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = null;
        try {
            // The buffer is the larger of four frames (2560 bytes) and the platform minimum; a
            // negative error code from getMinBufferSize also yields 2560.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, FRAME_SIZE * 4));
            // A constructor that fails without throwing shows up as an uninitialized state, so the
            // recorder is released before returning.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                AONILogUtils.e("ThreadSendAudio AudioRecord not initialized");
                audioRecord.release();
                return;
            }
            audioRecord.startRecording();
        } catch (Exception e) {
            // No microphone or no permission: nothing is sent.
            e.printStackTrace();
            if (audioRecord != null)
                audioRecord.release();
            return;
        }

        // Frame header as AVFrame reads it: PCM codec, flags 8000 Hz (rate index 0 in bits 2..5),
        // 16-bit (0x02), mono; the time stamp is filled in per frame.
        ByteBuffer frmInfo = ByteBuffer.allocate(FRAME_INFO_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        frmInfo.putShort(0, (short) AVFrame.MEDIA_CODEC_AUDIO_PCM);
        frmInfo.put(2, (byte) 0x02);
        frmInfo.put(3, (byte) mCamera.mCamIndex);
        byte[] pcm = new byte[FRAME_SIZE];
        long start = System.currentTimeMillis();
        while (isRunFlag) {
            // Blocks until up to 640 bytes arrive; a zero or negative result retries after 20 ms.
            int size = audioRecord.read(pcm, 0, FRAME_SIZE);
            if (size <= 0) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                }
                continue;
            }
            // Read for each frame so that a changed AV index is used; while the session or channel
            // is down, the frame just read is dropped rather than queued.
            int avIndex = mAVChannel.getAVIndex();
            if (mCamera.mSID < 0 || avIndex < 0)
                continue;
            // Offset 12 gets milliseconds since recording began, cast to int; for example, 1.5 s
            // in gives 1500.
            frmInfo.putInt(12, (int) (System.currentTimeMillis() - start));
            // Sends size bytes, which can be fewer than 640 when read returns a short frame.
            int ret = AVAPIs.avSendAudioData(avIndex, pcm, size, frmInfo.array(), FRAME_INFO_SIZE);
            if (ret < 0)
                Camera.AoNiLogI("IOTCamera", "avSendAudioData returns " + ret);
        }
        // Reached only once isRunFlag clears.
        audioRecord.stop();
        audioRecord.release();
        Camera.AoNiLogI("IOTCamera", "===ThreadSendAudio exit===");
    }
}
