/*
 * Tests the settings screen of the Living room camera through SettingsRunner. Check boxes are
 * tapped as a finger would tap them, and the SimCamera's values are polled until they change. The
 * screen is then reopened to confirm it shows the values it reads back. Stream quality and date
 * format are picked in radio dialogs, and daylight saving is checked on the backend's camera list
 * rather than on the camera. The Front door camera, which is asleep, shows a message instead of
 * its parameters. Reads of SimCamera.setting default to -1, so a missing key never equals an
 * expected value.
 */
package cc.mivito.ausdom.cameraSetting;

import static cc.mivito.ausdom.cameraSetting.SettingsRunner.LIVING_ROOM;
import static cc.mivito.ausdom.cameraSetting.SettingsRunner.camera;
import static cc.mivito.ausdom.cameraSetting.SettingsRunner.dialog;
import static cc.mivito.ausdom.cameraSetting.SettingsRunner.tap;
import static cc.mivito.ausdom.cameraSetting.SettingsRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import cc.mivito.ausdom.AppRunner;
import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.klqlock.R;
import cc.mivito.sdk.api.adapter.LiveApiAdapter;
import cc.mivito.sdk.vo.LiveVo;

import com.tutk.IOTC.SimCamera;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings screen of a camera, opened with its settings button in the Devices tab. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingActivityTest {

    @Test
    public void switchesAreSetOnTheCameraAndShownWhenTheScreenOpensAgain() {
        SettingsRunner app = new SettingsRunner();
        SimCamera cam = camera(LIVING_ROOM);
        Activity settings = app.openOnlineSettings("Living room");
        // the camera's state: LED, OSD and tone on, recording on alarm only
        assertTrue(box(settings, R.id.checkled).isChecked() && box(settings, R.id.checkosd).isChecked()
                && box(settings, R.id.checkbox_audio).isChecked());
        assertFalse(box(settings, R.id.checkallrecord).isChecked());

        // SettingsRunner.tap keeps the box pressed while the click runs; each tap sends one set to
        // the camera.
        tap(box(settings, R.id.checkled));
        tap(box(settings, R.id.checkosd));
        tap(box(settings, R.id.checkbox_audio));
        tap(box(settings, R.id.checkallrecord));

        // all-day recording keeps the alarm recording: type 3
        assertTrue(AppRunner.runUntil(20000, () -> cam.setting("led", -1) == 0 && cam.setting("osd", -1) == 0
                && cam.setting("tone", -1) == 0 && cam.setting("record", -1) == 3));
        // The first screen is finished so that the one opened next is a new instance, which has to
        // read the switches from the camera again.
        settings.finish();
        Activity again = app.openOnlineSettings("Living room");
        assertFalse(box(again, R.id.checkled).isChecked());
        assertFalse(box(again, R.id.checkosd).isChecked());
        assertFalse(box(again, R.id.checkbox_audio).isChecked());
        assertTrue(box(again, R.id.checkallrecord).isChecked());
    }

    @Test
    public void streamQualityAndDateFormatAreChosenInDialogs() {
        SettingsRunner app = new SettingsRunner();
        SimCamera cam = camera(LIVING_ROOM);
        Activity settings = app.openOnlineSettings("Living room");
        // The camera starts at level 2, and the label shows it before anything is chosen.
        assertEquals(settings.getString(R.string.video_stream_level2), text(settings.findViewById(R.id.video_stream_tv)));

        settings.findViewById(R.id.video_stream_rl).performClick();
        // Choosing level 1 and confirming with the green button should leave bitRate 1 on the
        // camera, as checked below.
        dialog(R.id.radio_level1).performClick();
        dialog(R.id.green_text_btn).performClick();

        assertTrue(AppRunner.runUntil(20000, () -> settings.findViewById(R.id.video_stream_tv).isShown()
                && settings.getString(R.string.video_stream_level1).equals(text(settings.findViewById(R.id.video_stream_tv)))));
        assertEquals(1, cam.setting("bitRate", -1));

        settings.findViewById(R.id.select_time_rl).performClick();
        dialog(R.id.radio_level3).performClick();
        dialog(R.id.green_text_btn).performClick();

        // The expected label is built from the test's own clock in day/month/year with two-digit
        // day and month. For example, 5 March 2024 gives "05/03/2024". Choosing radio_level3
        // stores date_format 2.
        Calendar now = Calendar.getInstance();
        String dayMonthYear = String.format("%02d/%02d/%d", now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR));
        assertTrue(AppRunner.runUntil(20000, () -> settings.findViewById(R.id.time_mode_tv).isShown()
                && dayMonthYear.equals(text(settings.findViewById(R.id.time_mode_tv)))));
        assertEquals(2, cam.setting("date_format", -1));
    }

    @Test
    public void daylightSavingTimeIsSwitchedOnTheServer() {
        SettingsRunner app = new SettingsRunner();
        Activity settings = app.openOnlineSettings("Living room");
        assertFalse(box(settings, R.id.checkdst).isChecked());

        tap(box(settings, R.id.checkdst));

        // The "ok" toast marks the server's answer; the backend's camera list is then read to see
        // the DST flag stored there.
        assertTrue(AppRunner.runUntil(20000, () -> "ok".equals(AppRunner.latestToast())));
        assertTrue(liveOf(LIVING_ROOM).isDst());
        settings.finish();
        assertTrue(box(app.openOnlineSettings("Living room"), R.id.checkdst).isChecked());
    }

    /** After a set the screen reads the switch back: it shows what the camera holds, not what was tapped. */
    @Test
    public void aSwitchShowsWhatTheCameraReadsBack() {
        SettingsRunner app = new SettingsRunner();
        SimCamera cam = camera(LIVING_ROOM);
        Activity settings = app.openOnlineSettings("Living room");

        tap(box(settings, R.id.checkled));
        assertTrue(AppRunner.runUntil(20000, () -> cam.setting("led", -1) == 0));
        // the camera keeps its light on after all
        cam.set("led", 1);

        // No further tap happens, so the box can become checked again only from the value read
        // back from the camera.
        assertTrue(AppRunner.runUntil(20000, () -> box(settings, R.id.checkled).isChecked()));
    }

    /** A camera that is not online has no parameters to show: the screen says why. */
    @Test
    public void aSleepingCameraShowsItSleepsInsteadOfItsParameters() {
        SettingsRunner app = new SettingsRunner();
        String sleeping = app.main.getString(R.string.camera_sleeping);
        // The row must already show the camera as sleeping; openSettings, unlike
        // openOnlineSettings, does not wait for the camera to come online.
        assertTrue(AppRunner.runUntil(30000, () -> sleeping.equals(AppRunner.cameraStatus(app.main, "Front door"))));

        Activity settings = app.openSettings("Front door");

        assertEquals(settings.getString(R.string.aoni_device_item_sleeping1_toast),
                text(settings.findViewById(R.id.wifi_name_tv)));
        // In place of the parameter block, the Wi-Fi name label carries the sleeping message.
        assertFalse(settings.findViewById(R.id.camera_online_params).isShown());
    }

    /**
     * findViewById's generic result is cast to CheckBox, so an id that belongs to another kind of
     * view fails with a ClassCastException.
     */
    private static CheckBox box(Activity screen, int id) {
        return screen.findViewById(id);
    }

    /**
     * Uses the app's own AusdomApplication.accessToken instead of logging in again. It reads only
     * the first page of 20 cameras and returns null when the uid is not on it.
     */
    private static LiveVo liveOf(String uid) {
        for (LiveVo live : new LiveApiAdapter(AppRunner.backend().url()).list(AusdomApplication.openid,
                AusdomApplication.appid, AusdomApplication.accessToken, 1, 20).getLives()) {
            if (live.getUid().equals(uid)) {
                return live;
            }
        }
        return null;
    }
}
