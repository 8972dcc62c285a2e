/*
 * Robolectric tests of adding a camera, run against a simulated world of cameras and backend.
 * setUp signs in and fakes the phone's Wi-Fi, back camera, beep and permissions. openScanner
 * reaches the scanner and triggers surface creation; scan feeds preview frames of a generated QR
 * code until the app opens a screen or answers; wifiSteps goes through steps 1 and 2 to step 3.
 * The tests then check the success path, the typed-UID path, refusals of known and unknown
 * serials, the countdown with a wrong Wi-Fi password, and the expired login during the wait.
 */
package cc.mivito.ausdom.addCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Camera;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.platform.app.InstrumentationRegistry;

import cc.mivito.ausdom.AppRunner;
import cc.mivito.ausdom.MainActivity;
import cc.mivito.ausdom.addCamera.scanner.camera.CameraManager;
import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.klqlock.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tutk.IOTC.CameraWorld;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Adding a camera: the Devices tab's add button, the scanner (QR code or typed UID), the device check, the Wi-Fi
 * steps and the wait until the camera is online. The phone is on the world's Wi-Fi HomeNet (stubs/world.json, password
 * home1234); the world's unowned camera CAMUID00000000000004 / SN00000004 is offline until it is given that Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class AddCameraActivityTest {

    /**
     * The unowned camera these tests add; CameraWorld.power reports whether it has come online.
     */
    private static final String NEW_CAMERA = "CAMUID00000000000004";

    @Before
    public void setUp() throws Exception {
        // Signs in with the demo account; its cameras decide which serials the scanner refuses as
        // already added.
        AppRunner.setUpPhone();
        AppRunner.signIn("demo@example.com", "demo1234");
        // the phone: on HomeNet, a back camera, the scanner's beep playable, camera and location allowed before
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // Step 1 pre-fills its Wi-Fi name from this connection info, which is why the success test
        // expects HomeNet there.
        shadowOf(wifi).setSSID("HomeNet");
        shadowOf(wifi).setBSSID("02:00:00:00:10:01");
        WifiManager wifiManager = (WifiManager) AppRunner.app().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setConnectionInfo(wifi);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Camera id 0, facing back, is the camera the scanner opens; openCamera later reads it
        // from CameraManager.
        ShadowCamera.addCameraInfo(0, back);
        // Each media source reports a 200 ms duration and no preparation delay, so the scanner's
        // beep can play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // The permissions are granted before any activity starts, so no permission prompt comes up
        // during the scan.
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void scanningACamerasCodeAddsItToTheDevicesList() throws Exception {
        // The scanned text is the serial SN00000004, and step 1 shows that serial rather than the
        // UID.
        Activity step1 = scan(openScanner(), "SN00000004");

        assertTrue(step1 instanceof AddWirelessStep1Activity);
        assertEquals("SN00000004", ((TextView) step1.findViewById(R.id.uid_tv)).getText().toString());
        assertEquals("HomeNet", ((TextView) step1.findViewById(R.id.edit_WifiName)).getText().toString());
        wifiSteps(step1, "Hall", "home1234");

        // Polls for up to 60 s at real pace, because the camera joins the Wi-Fi and goes online in
        // real time.
        assertTrue(AppRunner.runAtRealPace(60000, () -> shadowOf(AppRunner.app()).peekNextStartedActivity() != null));
        Activity done = AppRunner.next(1000);
        assertTrue(done instanceof AddCameraSucessfulActivity);
        assertEquals(CameraWorld.ONLINE, CameraWorld.power(NEW_CAMERA));
        done.findViewById(R.id.btn_addok).performClick();
        Activity main = AppRunner.next(4000);
        assertTrue(main instanceof MainActivity);
        // Back on the Devices tab, the new row named Hall must reach the online text within 20 s.
        assertTrue(AppRunner.runUntil(20000, () -> text(R.string.camera_online).equals(AppRunner.cameraStatus(main, "Hall"))));
    }

    @Test
    public void aTypedUidGoesOnAsAScannedCode() {
        Activity scanner = openScanner();
        // textviewright on the scanner opens the screen for typing a UID.
        scanner.findViewById(R.id.textviewright).performClick();
        Activity typing = AppRunner.next(4000);
        assertTrue(typing instanceof InputUIDActivity);

        ((EditText) typing.findViewById(R.id.edit_uid)).setText(NEW_CAMERA);
        typing.findViewById(R.id.btn_input_uid_next).performClick();

        Activity step1 = AppRunner.next(10000);
        assertTrue(step1 instanceof AddWirelessStep1Activity);
        assertEquals(NEW_CAMERA, ((TextView) step1.findViewById(R.id.uid_tv)).getText().toString());
        // the scanner closes on the typing screen's result
        shadowOf(scanner).receiveResult(typing.getIntent(), shadowOf(typing).getResultCode(),
                shadowOf(typing).getResultIntent());
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void aCameraAlreadyAddedIsRefusedAndScanningGoesOn() throws Exception {
        Activity scanner = openScanner();

        // SN00000001 belongs to a camera the demo account already owns, so scan returns null
        // instead of a next screen.
        assertNull(scan(scanner, "SN00000001"));

        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        assertEquals(text(R.string.camera_added_title), dialogText(refused, R.id.dialog_text0));
        assertEquals("this camera is already in your list", dialogText(refused, R.id.dialog_text1));
        // Dismissing the refusal must resume scanning: the next code is still taken.
        refused.findViewById(R.id.gray_text_btn).performClick();
        assertTrue(scan(scanner, "SN00000004") instanceof AddWirelessStep1Activity);
    }

    /** The loading dialog of a refused UID is gone for good: Back leaves the typing screen. */
    @Test
    public void backAfterARefusedUidLeavesTheTypingScreen() {
        openScanner().findViewById(R.id.textviewright).performClick();
        Activity typing = AppRunner.next(4000);
        ((EditText) typing.findViewById(R.id.edit_uid)).setText("SN99999999");
        typing.findViewById(R.id.btn_input_uid_next).performClick();
        // The toast text comes from the backend's answer for a serial it does not know.
        assertTrue(AppRunner.runUntil(10000, () -> "unknown device: SN99999999".equals(AppRunner.latestToast())));

        typing.onBackPressed();
        // idle runs the finishing work posted by onBackPressed before the check.
        AppRunner.idle();
        assertTrue(typing.isFinishing());
    }

    @Test
    public void anUnknownSerialIsToldAndScanningGoesOn() throws Exception {
        Activity scanner = openScanner();

        assertNull(scan(scanner, "SN99999999"));

        assertEquals("unknown device: SN99999999", AppRunner.latestToast());
        assertTrue(scan(scanner, "SN00000004") instanceof AddWirelessStep1Activity);
    }

    @Test
    public void withAWrongWifiPasswordTheCameraStaysOfflineUntilTheCountdownEnds() throws Exception {
        // With the wrong Wi-Fi password the camera cannot join, so it never reports online.
        Activity step3 = wifiSteps(scan(openScanner(), "SN00000004"), "Hall", "wrong-password");
        // the app asks the server for the camera's status from its 15th second on
        assertTrue(AppRunner.runAtRealPace(60000, () -> text(R.string.device_register).equals(title(step3))));
        // A condition that is never true just lets one more second pass at real pace.
        AppRunner.runAtRealPace(1000, () -> false);

        // Up to 130 s of run time, so the whole countdown can end and the result panel appear.
        assertTrue(AppRunner.runUntil(130000, () -> step3.findViewById(R.id.device_connect_successed_ll).isShown()));
        assertEquals(text(R.string.register_failed1),
                ((TextView) step3.findViewById(R.id.title_changed)).getText().toString());
        // No next screen started, and the camera is still offline in the world.
        assertNull(shadowOf(AppRunner.app()).peekNextStartedActivity());
        assertEquals(CameraWorld.OFFLINE, CameraWorld.power(NEW_CAMERA));
    }

    /** While the app asks for the camera's status: an expired login asks to log in again, and leaving stops asking. */
    @Test
    public void anExpiredLoginWhileWaitingAsksToLogInAgainAndLeavingStopsTheWait() throws Exception {
        Activity step3 = wifiSteps(scan(openScanner(), "SN00000004"), "Hall", "wrong-password");
        assertTrue(AppRunner.runAtRealPace(60000, () -> text(R.string.device_register).equals(title(step3))));
        // A token the backend never issued, so the next status request is refused for an expired
        // login.
        AusdomApplication.accessToken = "a-token-the-server-never-gave";

        // A one-element array lets the lambda store the dialog it found so that it can be
        // inspected afterwards.
        Dialog[] expired = new Dialog[1];
        assertTrue(AppRunner.runAtRealPace(10000, () -> (expired[0] = ShadowDialog.getLatestDialog()) != null
                && expired[0].findViewById(R.id.dialog_text1) != null
                && text(R.string.accesstoken_error_dialog).equals(dialogText(expired[0], R.id.dialog_text1))));

        step3.onBackPressed();
        // Leaving must be confirmed; the activity is then destroyed explicitly so its status
        // polling stops.
        AppRunner.tapInDialog(text(R.string.aoni_confirm_text));
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(step3);
        // If no new dialog appears within 6 s of the destroy, the polling has stopped.
        Dialog last = ShadowDialog.getLatestDialog();
        assertFalse(AppRunner.runAtRealPace(6000, () -> ShadowDialog.getLatestDialog() != last));
    }

    // ---- the phone's side

    /** From the start to the scanner: the Devices tab's add button; the preview's surface is created. */
    private static Activity openScanner() {
        AppRunner.launch();
        Activity main = AppRunner.next(4000);
        assertTrue(main instanceof MainActivity);
        main.findViewById(R.id.add_deviceBtn).performClick();
        Activity scanner = AppRunner.next(4000);
        assertTrue(scanner instanceof AddCameraActivity);
        SurfaceView preview = scanner.findViewById(R.id.device_scanner_capture_preview);
        SurfaceHolder holder = preview.getHolder();
        // Each callback the scanner registered is told the surface exists, which is what makes it
        // open the camera; idle then runs the work this posts.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        AppRunner.idle();
        return scanner;
    }

    /**
     * Holds a QR code of the text in front of the phone's camera (each preview frame shows it) until the app starts
     * its next screen, which is returned, or the answer to it is shown (null).
     */
    private static Activity scan(Activity scanner, String text) throws Exception {
        // The frame is sized from the open camera's preview, so the scanner must already have
        // opened its camera.
        byte[] frame = frameWithCode(text);
        Camera camera = openCamera();
        assertNotNull("the scanner opened no camera", camera);
        // The latest dialog and toast before scanning are baselines; only a newer one counts as
        // the app's answer.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Toast toast = ShadowToast.getLatestToast();
        // Up to 200 frames, each followed by 100 ms of run time, about 20 s before the scan is
        // declared failed.
        for (int i = 0; i < 200; i++) {
            shadowOf(camera).invokePreviewCallback(frame);
            AppRunner.runUntil(100, () -> false);
            if (shadowOf(AppRunner.app()).peekNextStartedActivity() != null) {
                return AppRunner.next(1000);
            }
            Dialog latest = ShadowDialog.getLatestDialog();
            // Only a new dialog that is showing and has a dialog_text0 view counts, like the
            // refusal dialog checked in the already-added test.
            boolean answered = latest != dialog && latest.isShowing() && latest.findViewById(R.id.dialog_text0) != null;
            if (answered || ShadowToast.getLatestToast() != toast) {
                return null;
            }
        }
        throw new AssertionError("the scanner took no code");
    }

    /** The camera the scanner has open. */
    private static Camera openCamera() throws Exception {
        // Reads the private camera field of the CameraManager instance by reflection.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(CameraManager.get());
    }

    /** An NV21 preview frame of the camera's preview size, a QR code of the text in its middle. */
    private static byte[] frameWithCode(String text) throws Exception {
        Camera.Size size = openCamera().getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        // NV21 holds width*height luma bytes followed by half as many chroma bytes, e.g. 640x480
        // gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 is neutral chroma, so after the loop only the luma plane carries the image.
        Arrays.fill(frame, (byte) 128);
        // Centres the code: with a width of 640 and a code 200 wide, left is (640 - 200) / 2 =
        // 220.
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int cx = x - left;
                int cy = y - top;
                boolean black = cx >= 0 && cy >= 0 && cx < code.getWidth() && cy < code.getHeight() && code.get(cx, cy);
                // 16 and 235 are video-range black and white luma; pixels outside the code are
                // white.
                frame[y * width + x] = (byte) (black ? 16 : 235);
            }
        }
        return frame;
    }

    /**
     * Step 1 (name, Wi-Fi password) and step 2 (the camera's light is on): the camera is registered and step 3
     * starts handing it the Wi-Fi.
     */
    private static Activity wifiSteps(Activity step1, String name, String wifiPassword) {
        ((EditText) step1.findViewById(R.id.edit_deviceName)).setText(name);
        ((EditText) step1.findViewById(R.id.edit_WifiPwd)).setText(wifiPassword);
        // start_wifi registers the camera under the given name and moves on to step 2.
        step1.findViewById(R.id.start_wifi).performClick();
        Activity step2 = AppRunner.next(4000);
        assertTrue(step2 instanceof AddWirelessStep2Activity);
        // Tapping btnDengliang reports that the camera's light is on and leads to step 3.
        step2.findViewById(R.id.btnDengliang).performClick();
        // Allows 20 s, because registration with the backend has to finish before step 3 opens.
        Activity step3 = AppRunner.next(20000);
        assertTrue(step3 instanceof AddWirelessStep3Activity);
        return step3;
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.texttviewtitle)).getText().toString();
    }

    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Resolves string resources through the application, so assertions compare against the app's
     * own texts.
     */
    private static String text(int id) {
        return AppRunner.app().getString(id);
    }
}
