/*
 * Starts CameraTimeActivity directly with the uid extra once the main screen has brought the
 * camera online. It then checks three things: the time zone read from the camera and set from a
 * list, syncing the camera's clock to the phone's, and the date and time pickers. The time zone
 * test picks list position 20 and expects both the label "GMT+08:00" and the camera's time_zone
 * value 20. Pickers are found by walking each dialog's view tree, and each dialog is closed with
 * its positive button followed by an idle so the screen's labels are updated before they are read.
 */
package cc.mivito.ausdom.cameraSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import cc.mivito.ausdom.AppRunner;
import cc.mivito.ausdom.customView.dateView.DatePickDialog;
import cc.mivito.ausdom.customView.dateView.MyTimePickerDialog;
import cc.mivito.ausdom.customView.dateView.TimePicker;
import cc.mivito.klqlock.R;

import com.tutk.IOTC.CameraWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The camera's time (CameraTimeActivity), started with its extra uid once the Devices tab has connected the camera:
 * nothing in the app opens it yet.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraTimeActivityTest {

    /**
     * Uid the camera record is read by; it has to be the camera the main screen brought online.
     */
    private static final String LIVING_ROOM = "CAMUID00000000000001";

    private Activity openTime() {
        Activity main = CameraScreens.main("demo@example.com", "demo1234");
        CameraScreens.waitOnline(main, "Living room");
        // The main screen has to connect the camera first; only then is the activity started with
        // an intent carrying the uid extra, since the test reaches this screen by no tap.
        return AppRunner.start(new Intent(AppRunner.app(), CameraTimeActivity.class).putExtra("uid", LIVING_ROOM));
    }

    /** The time zone is read from the camera; one picked in the list is set on the camera and read back. */
    @Test
    public void timeZoneIsReadFromTheCameraAndSet() {
        Activity time = openTime();
        TextView zone = time.findViewById(R.id.time_zone_name);
        // The label is filled only once the camera answers; "GMT-00:00" is the zone the camera
        // holds at the start.
        assertTrue(AppRunner.runUntil(10000, () -> zone.isShown() && "GMT-00:00".equals(zone.getText().toString())));

        time.findViewById(R.id.time_zoon_rl).performClick();
        ListView zones = AppRunner.dialog().findViewById(R.id.time_zone_list);
        // getView(20, null, zones) builds a row for position 20 even when that row is not laid out
        // on screen; position and id 20 are passed to the click.
        zones.performItemClick(zones.getAdapter().getView(20, null, zones), 20, 20);
        AppRunner.tapInDialog(time.getString(R.string.aoni_sure));

        assertTrue(AppRunner.runUntil(10000, () -> time.getString(R.string.set_timezone_successful)
                .equals(AppRunner.latestToast())));
        // After the success toast, the label has to change to the zone read back from the camera.
        assertTrue(AppRunner.runUntil(10000, () -> zone.isShown() && "GMT+08:00".equals(zone.getText().toString())));
        assertEquals(20, CameraWorld.camera(LIVING_ROOM).setting("time_zone", -1));
    }

    /** Synchronising sets the camera's clock to the phone's time. */
    @Test
    public void synchronisingSetsTheCamerasClockToThePhonesTime() {
        Activity time = openTime();
        TextView zone = time.findViewById(R.id.time_zone_name);
        // The zone label shows that the screen has the camera's answer before the sync button is
        // pressed.
        assertTrue(AppRunner.runUntil(10000, zone::isShown));

        time.findViewById(R.id.synchronised_phonetime).performClick();

        assertTrue(AppRunner.runUntil(10000, () -> time.getString(R.string.set_timezone_successful)
                .equals(AppRunner.latestToast())));
        // The camera's clock_offset must be within 60 of zero either way, which allows for the
        // time the set takes.
        assertTrue(Math.abs(CameraWorld.camera(LIVING_ROOM).setting("clock_offset", -1)) < 60);
    }

    /** The date and time pickers fill the screen's date and time. */
    @Test
    public void pickersShowTheChosenDateAndTime() {
        Activity time = openTime();

        time.findViewById(R.id.date_rl).performClick();
        DatePickDialog date = (DatePickDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so (2024, 2, 5) is 5 March; the screen shows it unpadded
        // as "2024-3-5".
        find(date, DatePicker.class).updateDate(2024, 2, 5);
        press(date);
        time.findViewById(R.id.time_rl).performClick();
        MyTimePickerDialog clock = (MyTimePickerDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = find(clock, TimePicker.class);
        picker.setCurrentHour(7);
        picker.setCurrentMinute(45);
        // The pickers set only hour and minute, so the seconds in the label are not fixed; the
        // regex below accepts any two digits.
        press(clock);

        assertEquals("2024-3-5", ((TextView) time.findViewById(R.id.select_date)).getText().toString());
        assertTrue(((TextView) time.findViewById(R.id.select_time)).getText().toString().matches("07:45:\\d\\d"));
    }

    private static void press(AlertDialog dialog) {
        // Clicks the positive button and then runs the pending work, so the dialog's callback has
        // updated the screen before the caller reads it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
    }

    private static <T extends View> T find(Dialog dialog, Class<T> type) {
        // Throws instead of returning null, so a dialog without the expected picker fails with the
        // picker's type in the message.
        T found = find(dialog.getWindow().getDecorView(), type);
        if (found == null) {
            throw new IllegalStateException("no " + type.getSimpleName() + " in the dialog");
        }
        return found;
    }

    /**
     * Depth-first search that tests the view itself before its children and returns the first
     * match in child order, or null when the tree has none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
