package cc.mivito.ausdom.cameraSetting;

import static cc.mivito.ausdom.cameraSetting.SettingsRunner.FRONT_DOOR;
import static cc.mivito.ausdom.cameraSetting.SettingsRunner.LIVING_ROOM;
import static cc.mivito.ausdom.cameraSetting.SettingsRunner.camera;
import static cc.mivito.ausdom.cameraSetting.SettingsRunner.dialog;
import static cc.mivito.ausdom.cameraSetting.SettingsRunner.returnResult;
import static cc.mivito.ausdom.cameraSetting.SettingsRunner.tap;
import static cc.mivito.ausdom.cameraSetting.SettingsRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import cc.mivito.ausdom.AppRunner;
import cc.mivito.klqlock.R;

import com.tutk.IOTC.SimCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Alarm settings, opened from a camera's settings screen: detection sensitivity, alarm recording and push. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSettingsActivityTest {

    /** Living room has three sensitivity levels (Low, Medium, High) and takes the motion-detect requests. */
    @Test
    public void sensitivityIsPickedAndShownAsTheCameraHoldsIt() {
        SettingsRunner app = new SettingsRunner();
        Activity alarm = CameraScreens.tap(app.openOnlineSettings("Living room"), R.id.alarm_settings_rl);
        // The camera starts at the third of Living room's levels.
        assertEquals(alarm.getString(R.string.motion_detection_level3), text(alarm.findViewById(R.id.motion_status_tv)));

        alarm.findViewById(R.id.stall_mode_rl).performClick();
        // The third radio button here is shown as level4 and held by the camera as 100.
        dialog(R.id.radio_level3).performClick();
        // this dialog confirms with its gray button
        dialog(R.id.gray_text_btn).performClick();

        assertTrue(AppRunner.runUntil(20000, () -> alarm.findViewById(R.id.motion_status_tv).isShown()
                && alarm.getString(R.string.motion_detection_level4).equals(text(alarm.findViewById(R.id.motion_status_tv)))));
        // The dialog's pick reaches the camera, not only the label.
        assertEquals(100, camera(LIVING_ROOM).setting("sensitivity", -1));
    }

    /** Front door wakes up on demand: six levels, and its PIR sensitivity has its own requests. */
    @Test
    public void aWakeUpCameraTakesItsSensitivityThroughItsOwnRequests() {
        SettingsRunner app = new SettingsRunner();
        String sleeping = app.main.getString(R.string.camera_sleeping);
        // Front door starts asleep; a sleeping camera's settings show no parameters, so it is
        // woken first.
        assertTrue(AppRunner.runUntil(30000, () -> sleeping.equals(AppRunner.cameraStatus(app.main, "Front door"))));
        AppRunner.cameraRow(app.main, "Front door").findViewById(R.id.wake_up_device).performClick();
        Activity alarm = CameraScreens.tap(app.openOnlineSettings("Front door"), R.id.alarm_settings_rl);
        assertEquals(alarm.getString(R.string.motion_detection_level3), text(alarm.findViewById(R.id.motion_status_tv)));

        alarm.findViewById(R.id.stall_mode_rl).performClick();
        dialog(R.id.radio_level1).performClick();
        // This dialog confirms with its green button, unlike Living room's gray one.
        dialog(R.id.green_text_btn).performClick();

        assertTrue(AppRunner.runUntil(20000, () -> alarm.findViewById(R.id.motion_status_tv).isShown()
                && alarm.getString(R.string.motion_detection_level1).equals(text(alarm.findViewById(R.id.motion_status_tv)))));
        // the camera ignores the plain motion-detect requests: it was set through 262256
        assertEquals(1, camera(FRONT_DOOR).setting("sensitivity", -1));
    }

    /**
     * Push and alarm recording are set on the camera; back on the settings screen, the recording mode the alarm
     * screen left is the one the continuous-recording switch builds on.
     */
    @Test
    public void pushAndAlarmRecordingAreSwitchedAndTheRecordModeGoesBack() {
        SettingsRunner app = new SettingsRunner();
        SimCamera cam = camera(LIVING_ROOM);
        // Type 3 is all-day recording together with alarm recording, so both boxes start checked.
        cam.set("record", 3);
        Activity settings = app.openOnlineSettings("Living room");
        Activity alarm = CameraScreens.tap(settings, R.id.alarm_settings_rl);
        CheckBox push = alarm.findViewById(R.id.checkalarmpush);
        CheckBox record = alarm.findViewById(R.id.checkalarmrecord);
        assertTrue(push.isChecked() && record.isChecked());

        tap(push);
        tap(record);

        // Alarm recording off leaves type 1, all-day recording without the alarm recording.
        assertTrue(AppRunner.runUntil(20000, () -> cam.setting("push", -1) == 0 && cam.setting("record", -1) == 1));
        alarm.findViewById(R.id.imageback).performClick();
        assertTrue(alarm.isFinishing());
        // The settings screen takes the record mode from the alarm screen's result; type 1 keeps
        // the always box checked.
        returnResult(settings, alarm);
        CheckBox always = settings.findViewById(R.id.checkallrecord);
        assertTrue(always.isChecked());
        tap(always);
        // always off without the alarm recording: type 0
        assertTrue(AppRunner.runUntil(20000, () -> cam.setting("record", -1) == 0));
        assertFalse(always.isChecked());
    }
}
