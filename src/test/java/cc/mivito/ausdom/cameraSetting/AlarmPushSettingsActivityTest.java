/*
 * Checks how the alarm push schedule screen reads and writes the camera's 40-byte schedule. Byte 0
 * is the mode, 0 for all day and 1 for custom. Three 13-byte slots start at offsets 1, 14 and 27.
 * Each slot holds, in order, an in-use byte, an open byte, the start hour and minute, the end hour
 * and minute, and seven day flags from Sunday to Saturday. Each test writes a schedule to the
 * camera, opens the screen through openPushSchedule, acts on it, and then compares the list rows
 * from rows() and the camera's bytes.
 */
package cc.mivito.ausdom.cameraSetting;

import static cc.mivito.ausdom.cameraSetting.SettingsRunner.LIVING_ROOM;
import static cc.mivito.ausdom.cameraSetting.SettingsRunner.camera;
import static cc.mivito.ausdom.cameraSetting.SettingsRunner.putSchedule;
import static cc.mivito.ausdom.cameraSetting.SettingsRunner.returnResult;
import static cc.mivito.ausdom.cameraSetting.SettingsRunner.schedule;
import static cc.mivito.ausdom.cameraSetting.SettingsRunner.tap;
import static cc.mivito.ausdom.cameraSetting.SettingsRunner.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cc.mivito.ausdom.AppRunner;
import cc.mivito.ausdom.customView.dateView.TimePicker;
import cc.mivito.klqlock.R;

import com.tutk.IOTC.SimCamera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The alarm push schedule (alarm settings, "Alarm push schedule"): all day or up to three custom periods, each
 * added, edited, switched and deleted in the camera's 40-byte schedule.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmPushSettingsActivityTest {

    /** Mode custom; slot 0 08:00-18:30 Sunday to Friday, slot 1 unused, slot 2 22:15-23:45 on Saturday and Sunday. */
    private static final byte[] TWO_PERIODS = new byte[40];

    static {
        // Byte 0 set to 1 selects the custom mode.
        TWO_PERIODS[0] = 1;
        // Slot 0 fills bytes 1-13: in use, open, 08:00 to 18:30, and the day flags 1,1,1,1,1,1,0
        // (Sunday to Friday on, Saturday off).
        System.arraycopy(new byte[]{1, 1, 8, 0, 18, 30, 1, 1, 1, 1, 1, 1, 0}, 0, TWO_PERIODS, 1, 13);
        // Slot 2 fills bytes 27-39: 22:15 to 23:45 with only the Sunday and Saturday flags on;
        // slot 1 (bytes 14-26) stays all zero, meaning unused.
        System.arraycopy(new byte[]{1, 1, 22, 15, 23, 45, 1, 0, 0, 0, 0, 0, 1}, 0, TWO_PERIODS, 27, 13);
    }

    @Test
    public void aPeriodIsAddedToTheCustomSchedule() {
        SettingsRunner app = new SettingsRunner();
        SimCamera cam = camera(LIVING_ROOM);
        Activity push = openPushSchedule(app);
        // In all-day mode the button that adds a period is hidden.
        assertFalse(push.findViewById(R.id.alarm_custom_btn).isShown());

        push.findViewById(R.id.radio_custom).performClick();
        assertTrue(AppRunner.runUntil(20000, () -> push.findViewById(R.id.alarm_custom_btn).isShown()));
        // Choosing custom writes mode 1 to byte 0, and only then does the add button appear.
        assertEquals(1, schedule(cam)[0]);
        Activity period = CameraScreens.tap(push, R.id.alarm_custom_btn);
        setTime(period, R.id.timeStart, 7, 5);
        setTime(period, R.id.timeEnd, 9, 45);
        // The right title button saves the period and closes the editor.
        period.findViewById(R.id.textviewright).performClick();
        assertTrue(period.isFinishing());
        // Hands the closed editor's result back to the push screen, which then writes and lists
        // the new period.
        returnResult(push, period);

        // Rows are shown as zero-padded HH:MM-HH:MM, so 7:05 to 9:45 reads "07:05-09:45".
        assertTrue(AppRunner.runUntil(20000, () -> rows(push).equals(Arrays.asList("07:05-09:45"))));
        // Slot 0 receives in use, open, 07:05, 09:45 and all seven day flags on.
        assertArrayEquals(new byte[]{1, 1, 7, 5, 9, 45, 1, 1, 1, 1, 1, 1, 1}, Arrays.copyOfRange(schedule(cam), 1, 14));
    }

    @Test
    public void aPeriodIsEditedAndAnotherDeletedFromItsSwipeMenu() {
        SettingsRunner app = new SettingsRunner();
        SimCamera cam = camera(LIVING_ROOM);
        putSchedule(cam, TWO_PERIODS);
        Activity push = openPushSchedule(app);
        // Only the two slots in use get rows; the unused slot 1 has no row.
        assertTrue(AppRunner.runUntil(20000, () -> rows(push).size() == 2));

        menuButton(push, 0, R.string.aoni_push_customtime_eidt).performClick();
        Activity period = AppRunner.next(4000);
        // The editor opens with the row's period, so its end hour is 18 from slot 0.
        assertEquals(18, ((TimePicker) period.findViewById(R.id.timeEnd)).getCurrentHour());
        setTime(period, R.id.timeEnd, 20, 0);
        period.findViewById(R.id.textviewright).performClick();
        returnResult(push, period);

        assertTrue(AppRunner.runUntil(20000, () -> rows(push).equals(Arrays.asList("08:00-20:00", "22:15-23:45"))));
        byte[] edited = Arrays.copyOf(TWO_PERIODS, 40);
        edited[5] = 20;
        edited[6] = 0;
        // Only slot 0's end hour and minute change, in bytes 5 and 6, from 18:30 to 20:00; every
        // other byte stays as read.
        assertArrayEquals(edited, schedule(cam));

        // Row 1 is slot 2, because slot 1 has no row.
        menuButton(push, 1, R.string.media_delete).performClick();

        assertTrue(AppRunner.runUntil(20000, () -> rows(push).equals(Arrays.asList("08:00-20:00"))));
        // Byte 27 is slot 2's in-use flag, which deleting the row clears.
        assertEquals(0, schedule(cam)[27]);
    }

    /**
     * The screen writes back the schedule it read, changing only what the user touched: switching the second row
     * off (slot 2, as slot 1 is unused) changes that slot's "open" byte alone.
     */
    @Test
    public void switchingARowChangesOnlyItsSlotInTheScheduleRead() {
        SettingsRunner app = new SettingsRunner();
        SimCamera cam = camera(LIVING_ROOM);
        putSchedule(cam, TWO_PERIODS);
        Activity push = openPushSchedule(app);
        assertTrue(AppRunner.runUntil(20000, () -> rows(push).size() == 2));

        tap(row(push, 1).findViewById(R.id.check));

        byte[] switched = Arrays.copyOf(TWO_PERIODS, 40);
        // Byte 28 is slot 2's open flag; nothing else may change.
        switched[28] = 0;
        assertTrue(AppRunner.runUntil(20000, () -> Arrays.equals(switched, schedule(cam))));
    }

    private static Activity openPushSchedule(SettingsRunner app) {
        Activity alarm = CameraScreens.tap(app.openOnlineSettings("Living room"), R.id.alarm_settings_rl);
        Activity push = CameraScreens.tap(alarm, R.id.arming_policy_rl);
        assertTrue(push instanceof AlarmPushSettingsActivity);
        // The schedule has been read once either mode's radio button is checked.
        assertTrue(AppRunner.runUntil(20000, () -> ((android.widget.RadioButton) push.findViewById(R.id.radio_allday)).isChecked()
                || ((android.widget.RadioButton) push.findViewById(R.id.radio_custom)).isChecked()));
        return push;
    }

    private static void setTime(Activity screen, int id, int hour, int minute) {
        TimePicker picker = screen.findViewById(id);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
    }

    private static ViewGroup row(Activity push, int position) {
        // List child positions match row indexes only for rows that are laid out.
        return (ViewGroup) ((ViewGroup) push.findViewById(R.id.listView)).getChildAt(position);
    }

    /** The periods the list shows. */
    private static List<String> rows(Activity push) {
        List<String> rows = new ArrayList<>();
        ViewGroup list = push.findViewById(R.id.listView);
        // When the list is hidden, as in all-day mode, no rows are returned.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i).findViewById(R.id.period_time)));
        }
        return rows;
    }

    /** A button of a row's swipe menu, by its title. */
    private static View menuButton(Activity push, int position, int title) {
        // The button is found by its title text within that row.
        return AppRunner.button(row(push, position), push.getString(title));
    }
}
