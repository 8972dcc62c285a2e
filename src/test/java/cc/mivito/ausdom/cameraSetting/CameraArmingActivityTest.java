/*
 * Writes an all-day schedule with one period to the camera. It then switches the arming screen to
 * custom and back to all day. After each switch it checks that only the mode byte changed and the
 * period stayed.
 */
package cc.mivito.ausdom.cameraSetting;

import static cc.mivito.ausdom.cameraSetting.SettingsRunner.LIVING_ROOM;
import static cc.mivito.ausdom.cameraSetting.SettingsRunner.camera;
import static cc.mivito.ausdom.cameraSetting.SettingsRunner.putSchedule;
import static cc.mivito.ausdom.cameraSetting.SettingsRunner.schedule;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cc.mivito.ausdom.AppRunner;
import cc.mivito.klqlock.R;

import com.tutk.IOTC.SimCamera;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The arming schedule screen of a camera's settings: all day or custom periods. */
@RunWith(RobolectricTestRunner.class)
public class CameraArmingActivityTest {

    @Test
    public void customAndAllDayAreWrittenAndTheCameraKeepsItsPeriods() {
        SettingsRunner app = new SettingsRunner();
        SimCamera cam = camera(LIVING_ROOM);
        // all day, one period 08:00-18:30 on weekdays
        byte[] allDay = new byte[40];
        // Slot 0 in bytes 1-13 runs 08:00-18:30 with the day flags 0,1,1,1,1,1,0, Monday to
        // Friday; byte 0 stays 0, which is all day.
        System.arraycopy(new byte[]{1, 1, 8, 0, 18, 30, 0, 1, 1, 1, 1, 1, 0}, 0, allDay, 1, 13);
        putSchedule(cam, allDay);
        Activity arming = CameraScreens.tap(app.openOnlineSettings("Living room"), R.id.arming_policy_rl);
        assertTrue(AppRunner.runUntil(20000, () -> arming.findViewById(R.id.all_day_selected).isShown()));

        arming.findViewById(R.id.custom_rl).performClick();

        byte[] custom = Arrays.copyOf(allDay, 40);
        custom[0] = 1;
        // Choosing custom sets byte 0 to 1 and leaves every other byte as read.
        assertTrue(AppRunner.runUntil(20000, () -> Arrays.equals(custom, schedule(cam))));
        assertTrue(arming.findViewById(R.id.custom_selected).isShown());

        arming.findViewById(R.id.all_day_rl).performClick();

        // Going back to all day restores byte 0 to 0, which matches the original bytes, slot 0
        // included.
        assertTrue(AppRunner.runUntil(20000, () -> Arrays.equals(allDay, schedule(cam))
                && arming.findViewById(R.id.all_day_selected).isShown()));
        assertArrayEquals(allDay, schedule(cam));
    }
}
