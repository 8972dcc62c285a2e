package cc.mivito.ausdom.cameraSetting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cc.mivito.ausdom.AppRunner;
import cc.mivito.klqlock.R;

import com.tutk.IOTC.CameraWorld;
import com.tutk.IOTC.SimCamera;

import org.robolectric.shadows.ShadowDialog;

/**
 * The way to the camera settings screens for their tests: the app started with demo's saved login, the Devices tab,
 * a camera's settings button; and a user's taps on switches and in dialogs.
 */
final class SettingsRunner {

    static final String LIVING_ROOM = "CAMUID00000000000001";
    static final String FRONT_DOOR = "CAMUID00000000000002";

    Activity main;

    /** Starts the app signed in as demo and waits for its Devices tab. */
    SettingsRunner() {
        main = AppRunner.openMain("demo@example.com", "demo1234");
    }

    /** Waits until the camera's row shows it online. */
    void waitOnline(String name) {
        CameraScreens.waitOnline(main, name);
    }

    /** Taps the camera's settings button in the Devices tab and opens the settings screen. */
    CameraSettingActivity openSettings(String name) {
        return (CameraSettingActivity) CameraScreens.tapRow(main, name, R.id.camera_setting);
    }

    /** Opens the settings of an online camera and waits for its parameters. */
    CameraSettingActivity openOnlineSettings(String name) {
        waitOnline(name);
        CameraSettingActivity settings = openSettings(name);
        // Allows 20 s because the parameters section appears only once the camera has answered.
        assertTrue(AppRunner.runUntil(20000, () -> settings.findViewById(R.id.camera_online_params).isShown()));
        return settings;
    }

    /** A finger's tap: the view is pressed while its click runs (the screens tell taps from code by this). */
    static void tap(View view) {
        view.setPressed(true);
        view.performClick();
        // Cleared right after the click so that later clicks made by code are not taken as taps.
        view.setPressed(false);
    }

    /** The view of the latest dialog shown. */
    static View dialog(int id) {
        // Looks only in the most recently shown dialog. With no dialog shown yet, this fails.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** Hands the finished screen's result to the screen that started it. */
    static void returnResult(Activity parent, Activity child) {
        // The child's own starting intent serves as the request intent, and the result code and
        // data are taken from the finished child.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    static SimCamera camera(String uid) {
        return CameraWorld.camera(uid);
    }

    /** Puts the 40 bytes of an arming schedule into the camera, as if set earlier. */
    static void putSchedule(SimCamera camera, byte[] schedule) {
        // The schedule must hold at least 40 bytes. They are stored one per key, "arming0" to
        // "arming39".
        for (int i = 0; i < 40; i++) {
            camera.set("arming" + i, schedule[i]);
        }
    }

    /** The 40 bytes of the arming schedule the camera holds. */
    static byte[] schedule(SimCamera camera) {
        byte[] schedule = new byte[40];
        for (int i = 0; i < 40; i++) {
            // A byte that was never set reads as 0. The cast restores the byte stored by
            // putSchedule.
            schedule[i] = (byte) camera.setting("arming" + i, 0);
        }
        return schedule;
    }

    static String text(View view) {
        // Fails with a ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }
}
