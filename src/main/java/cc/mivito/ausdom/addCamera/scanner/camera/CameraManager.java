package cc.mivito.ausdom.addCamera.scanner.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Owns the back camera of the QR scanner: opens it on the preview surface, chooses the preview
 * size and hands single preview frames to the decoder.
 */
public final class CameraManager {

    /**
     * There is one instance per process, created by init; get returns null before that.
     */
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private int cameraId = -1;
    private Point cameraResolution;
    private boolean previewing;

    /**
     * Frames asked for with requestPreviewFrame go to this handler as message what, with arg1 the
     * frame width, arg2 its height and obj the NV21 bytes.
     */
    private Handler previewHandler;
    private int previewMessage;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // The field is read once into a local, because it is cleared just below and
            // stopPreview may clear it too.
            Handler handler = previewHandler;
            if (handler != null && cameraResolution != null) {
                handler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data).sendToTarget();
                // Cleared so a request yields exactly one frame; the next frame needs a new
                // requestPreviewFrame.
                previewHandler = null;
            }
        }
    };

    public static void init(Context context) {
        if (cameraManager == null) {
            // The application context keeps the process-wide instance from holding an activity.
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Opens the back camera (or the first one) and shows its preview on the holder's surface in
     * portrait. Calling it again while open only rebinds the surface.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            cameraId = findBackCamera();
            // cameraId is -1 only when the device has no camera. Camera.open throws a
            // RuntimeException, not an IOException, when the camera is busy.
            camera = cameraId >= 0 ? Camera.open(cameraId) : null;
            if (camera == null) {
                throw new IOException("no camera");
            }
            // Parameters are set only on the first open; a rebind keeps them.
            configure();
        }
        // Set on every call, since the holder's surface may be new after the screen was recreated.
        camera.setPreviewDisplay(holder);
    }

    public void closeDriver() {
        if (camera != null) {
            // Stopping first also drops a pending frame request before the camera is released.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // The one-shot callback is removed so no frame arrives after the preview stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewHandler = null;
            previewing = false;
        }
    }

    /**
     * Asks for the next preview frame; it is sent once to handler as message.
     */
    public void requestPreviewFrame(Handler handler, int message) {
        // A request while not previewing is ignored, so callers start the preview first.
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = message;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * Preview size as the sensor gives it, landscape: x is the longer side.
     */
    public Point getCameraResolution() {
        return cameraResolution;
    }

    /**
     * Mounting angle of the open camera's sensor: 90 on most phones, 270 on some.
     */
    public int getCameraOrientation() {
        if (cameraId < 0) {
            return 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.orientation;
    }

    private int findBackCamera() {
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            return -1;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        // With no back camera the first camera is used, which may face the front.
        return 0;
    }

    /**
     * Picks the largest preview size, up to 1920x1080, whose shape is closest to the screen's, turns
     * the preview to portrait and keeps focusing continuously where the camera can.
     */
    private void configure() {
        Camera.Parameters parameters = camera.getParameters();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The ratio is long side over short, for example 2340x1080 gives 2.17. max(1, ...) guards
        // against dividing by zero.
        float screenRatio = (float) Math.max(metrics.widthPixels, metrics.heightPixels)
                / Math.max(1, Math.min(metrics.widthPixels, metrics.heightPixels));

        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                int longSide = Math.max(size.width, size.height);
                int shortSide = Math.min(size.width, size.height);
                // The cap is on area, not on side length. 1920x1080 (2,073,600 pixels) passes,
                // 2560x1440 is skipped.
                if (shortSide == 0 || longSide * shortSide > 1920 * 1080) {
                    continue;
                }
                float diff = Math.abs((float) longSide / shortSide - screenRatio);
                // Ratios within 0.01 count as equal, and then the larger area wins. On a 16:9
                // screen, 1280x720 and 1920x1080 tie at 1.78 and 1920x1080 is chosen.
                if (best == null || diff < bestDiff - 0.01f
                        || (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
                    best = size;
                    // bestDiff keeps the smallest difference seen, even when a near-tie with more
                    // pixels replaced best.
                    bestDiff = Math.min(diff, bestDiff);
                }
            }
        }
        // If no size fits, the camera keeps its default preview size.
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(parameters);

        // The size is read back so cameraResolution is what the camera really uses.
        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        cameraResolution = new Point(previewSize.width, previewSize.height);
        // The scanner screen is portrait, so the preview is turned by the sensor's angle. The frames
        // stay as the sensor gives them: the decoder turns them by 90 degrees, which leaves a frame
        // of a 270-degree sensor upside down, as AddCameraActivity allows for in its crop.
        camera.setDisplayOrientation(getCameraOrientation());
    }
}
