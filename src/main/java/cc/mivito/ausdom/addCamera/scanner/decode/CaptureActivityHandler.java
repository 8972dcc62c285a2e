package cc.mivito.ausdom.addCamera.scanner.decode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cc.mivito.ausdom.addCamera.AddCameraActivity;
import cc.mivito.ausdom.addCamera.scanner.camera.CameraManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Runs the scan loop of AddCameraActivity: preview frames are decoded one at a time on a decode
 * thread, and the first QR code found is handed to the activity's handleDecode. Scanning then
 * rests until restartPreviewAndDecode is called.
 */
public final class CaptureActivityHandler extends Handler {

    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;
    private static final int QUIT = 4;

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final AddCameraActivity activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    private State state;

    public CaptureActivityHandler(AddCameraActivity activity) {
        // The main looper runs handleMessage, and so the activity's handleDecode, on the UI
        // thread.
        super(Looper.getMainLooper());
        this.activity = activity;

        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);

        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                } else if (msg.what == QUIT) {
                    // Quitting drops any DECODE still queued, and the thread ends after the
                    // current message.
                    Looper.myLooper().quit();
                }
            }
        };

        // Starting in SUCCESS lets the first restartPreviewAndDecode pass its check.
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case DECODE_SUCCEEDED:
                // A frame finished after quitSynchronously is dropped.
                if (state == State.PREVIEW) {
                    state = State.SUCCESS;
                    activity.handleDecode((String) message.obj);
                }
                break;
            case DECODE_FAILED:
                // Nothing found in this frame: try the next one.
                if (state == State.PREVIEW) {
                    // Frames go to decodeHandler, so decoding runs on the decode thread, not the
                    // UI thread.
                    CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts decoding frames again after a code was handed over (or for the first time).
     */
    public void restartPreviewAndDecode() {
        // Only from SUCCESS, so two frame requests are never in flight and nothing restarts after
        // DONE.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().startPreview();
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        }
    }

    /**
     * Stops the preview and the decode thread, waiting (at most half a second) for a frame in
     * progress; no result is delivered afterwards.
     */
    public void quitSynchronously() {
        // DONE is set first, so any result that still arrives is ignored by handleMessage.
        state = State.DONE;
        CameraManager.get().stopPreview();
        decodeHandler.sendEmptyMessage(QUIT);
        try {
            // After the wait a slow decode may still post; the DONE state and the removals below
            // keep it from reaching the activity.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Clears results already queued from a frame decoded before the stop.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    /**
     * Decodes one NV21 frame of the given sensor size. The frame is first turned to portrait, so
     * the crop set by the activity (portrait preview pixels) applies; a crop that is not known yet
     * or does not fit the frame falls back to the whole frame.
     */
    private void decode(byte[] data, int width, int height) {
        // Only the Y plane (width*height bytes) is copied, since decoding needs luminance alone.
        // The loop turns the frame 90 degrees clockwise: in a 4x2 frame, pixel (x 0, y 0) goes to
        // index 0*2+2-0-1 = 1, row 0, column 1 of the 2x4 result.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        int portraitWidth = height;
        int portraitHeight = width;

        int left = activity.getX();
        int top = activity.getY();
        int cropWidth = activity.getCropWidth();
        int cropHeight = activity.getCropHeight();
        // Any crop edge outside the portrait frame sends the decoder to the whole frame.
        if (cropWidth <= 0 || cropHeight <= 0 || left < 0 || top < 0
                || left + cropWidth > portraitWidth || top + cropHeight > portraitHeight) {
            left = 0;
            top = 0;
            cropWidth = portraitWidth;
            cropHeight = portraitHeight;
        }

        Result result = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, portraitWidth, portraitHeight,
                    left, top, cropWidth, cropHeight, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            // The reader is reset after every attempt, so decodeWithState starts clean on the next
            // frame.
            reader.reset();
        }

        if (result != null) {
            // The result is posted back to this handler, so it is handled on the UI thread.
            obtainMessage(DECODE_SUCCEEDED, result.getText()).sendToTarget();
        } else {
            sendEmptyMessage(DECODE_FAILED);
        }
    }
}
