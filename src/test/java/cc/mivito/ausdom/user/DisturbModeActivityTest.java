/*
 * Covers the do-not-disturb screens: the mode list, whose rows store a type number in shared
 * preferences and tick one row; the custom period list; and the editor that saves periods through
 * DBHelper. Helpers set the two time pickers, read all stored DisturbPeriod rows, and fake a
 * leftward swipe so a list row reveals its delete action. The tests cover storing and reloading a
 * mode, saving, listing and deleting a period, and the editor's refusals.
 */
package cc.mivito.ausdom.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cc.mivito.ausdom.AppRunner;
import cc.mivito.ausdom.customView.dateView.TimePicker;
import cc.mivito.ausdom.db.DBHelper;
import cc.mivito.ausdom.db.DisturbPeriod;
import cc.mivito.ausdom.tabFragment.MyInfoTab;
import cc.mivito.ausdom.utils.SharePreferenceUtil;
import cc.mivito.klqlock.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Do-not-disturb: the four modes, and custom periods kept in the app's database. */
@RunWith(RobolectricTestRunner.class)
public class DisturbModeActivityTest {

    /**
     * Sets hour and minute on the start and end pickers directly; no range is checked here, so
     * validation is left to the editor's save step.
     */
    private static void setTimes(Activity custom, int startHour, int startMin, int endHour, int endMin) {
        TimePicker start = custom.findViewById(R.id.timeStart);
        TimePicker end = custom.findViewById(R.id.timeEnd);
        start.setCurrentHour(startHour);
        start.setCurrentMinute(startMin);
        end.setCurrentHour(endHour);
        end.setCurrentMinute(endMin);
    }

    /**
     * Reads every DisturbPeriod row from the app's database, showing whether a save or delete
     * reached storage and not just the list.
     */
    private static List<DisturbPeriod> periods(Activity activity) throws Exception {
        return DBHelper.getInstance(activity).findAll(DisturbPeriod.class);
    }

    /** A finger swiping the row leftwards by the given distance. */
    private static void swipeLeft(ListView list, View row, int distance) {
        // All events share down time t; moves are spaced 10 ms apart and the up event lands at
        // t+60, giving a steady swipe speed.
        long t = SystemClock.uptimeMillis();
        // Starts 10 pixels in from the row's right edge at its vertical centre, so the touch lands
        // inside the row.
        float x = row.getWidth() - 10;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves split the distance evenly: for a distance of 500 the x position steps back by
        // 100 each time, reaching x-500, where the up event also lands.
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x - distance * i / 5f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - distance, y, 0));
        // The condition is never true, so the call waits the full 500 ms, giving queued work after
        // the swipe time to run.
        AppRunner.runUntil(500, () -> false);
    }

    @Test
    public void eachModeIsStoredAndTicked() {
        Activity modes = MyInfoTab.tap(MyInfoTab.open(), R.id.set_free_rl);
        assertTrue(modes instanceof DisturbModeActivity);
        // With nothing stored yet, the off row is the ticked one.
        assertEquals(View.VISIBLE, modes.findViewById(R.id.close_selected).getVisibility());
        SharePreferenceUtil sp = new SharePreferenceUtil(modes);
        // Each click overwrites the stored type: 1 for the all-day row, 0 for the off row, and 2
        // for the day row.
        modes.findViewById(R.id.all_day_rl).performClick();
        assertEquals(1, sp.getDisturbType());
        modes.findViewById(R.id.close_disturb_rl).performClick();
        assertEquals(0, sp.getDisturbType());
        modes.findViewById(R.id.day_rl).performClick();
        assertEquals(2, sp.getDisturbType());
        assertEquals(View.VISIBLE, modes.findViewById(R.id.day_selected).getVisibility());
        assertEquals(View.GONE, modes.findViewById(R.id.close_selected).getVisibility());

        // A new instance must read type 2 back and tick only the day row.
        Activity again = AppRunner.start(new Intent(modes, DisturbModeActivity.class));
        assertEquals(View.VISIBLE, again.findViewById(R.id.day_selected).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.close_selected).getVisibility());
    }

    @Test
    public void customPeriodIsSavedListedAndDeleted() throws Exception {
        Activity modes = MyInfoTab.tap(MyInfoTab.open(), R.id.set_free_rl);
        Activity list = MyInfoTab.tap(modes, R.id.custom_rl);
        assertTrue(list instanceof DisturbSettingActivity);
        // Merely opening the custom period list already stores type 3.
        assertEquals(3, new SharePreferenceUtil(modes).getDisturbType());
        Activity custom = MyInfoTab.tap(list, R.id.imageRight);
        assertTrue(custom instanceof DisturbCustomSettingActivity);
        // 09:05 to 17:45, which the list later shows as 09:05-17:45 with zero-padded hours and
        // minutes.
        setTimes(custom, 9, 5, 17, 45);
        custom.findViewById(R.id.week_time_rl).performClick();
        View days = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Every day starts ticked, so clicking Sat and Sun unticks both; the week_six label then
        // hides on the editor.
        days.findViewById(R.id.select_Sat).performClick();
        days.findViewById(R.id.select_Sun).performClick();
        AppRunner.tapInDialog("OK");
        assertEquals(View.GONE, custom.findViewById(R.id.week_six).getVisibility());
        // textviewright is the save action, and the editor finishes once the period is accepted.
        custom.findViewById(R.id.textviewright).performClick();
        assertTrue(custom.isFinishing());

        // the period list, shown again
        Activity shown = AppRunner.start(new Intent(list, DisturbSettingActivity.class));
        List<String> texts = AppRunner.visibleTexts(shown);
        assertTrue(texts.toString(), texts.contains("09:05-17:45"));
        assertTrue(texts.contains("Fri"));
        assertFalse(texts.contains("Sat"));
        // Only one period exists, so get(0) is it; getSelectedthree holds 1 and getSelectedSeventh
        // 0, matching a day left ticked and a day unticked.
        DisturbPeriod saved = periods(shown).get(0);
        assertEquals(1, saved.getSelectedthree());
        assertEquals(0, saved.getSelectedSeventh());

        ListView rows = shown.findViewById(R.id.listView);
        ViewGroup row = (ViewGroup) rows.getChildAt(0);
        // Half the row width is enough to reveal the Delete button tapped next.
        swipeLeft(rows, row, row.getWidth() / 2);
        AppRunner.tapIn(row, "Delete");
        // The deletion must reach both the database and the list adapter.
        assertTrue(periods(shown).isEmpty());
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void periodEndingBeforeItStartsOrWithoutDaysIsRefused() throws Exception {
        Activity custom = AppRunner.start(new Intent(MyInfoTab.open(), DisturbCustomSettingActivity.class));
        // 22:00 to 06:00 ends before it starts; the toast is trimmed because its text may carry
        // surrounding whitespace.
        setTimes(custom, 22, 0, 6, 0);
        custom.findViewById(R.id.textviewright).performClick();
        assertEquals("End time is earlier than start time:", AppRunner.latestToast().trim());
        // 08:30 to 08:15 ends earlier within the same hour and draws a different message from the
        // overnight case.
        setTimes(custom, 8, 30, 8, 15);
        custom.findViewById(R.id.textviewright).performClick();
        assertEquals("End time must be later than start time", AppRunner.latestToast());
        setTimes(custom, 8, 0, 9, 0);
        custom.findViewById(R.id.week_time_rl).performClick();
        View days = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // All seven days start ticked, so clicking each one leaves none ticked.
        for (int id : new int[]{R.id.select_Mon, R.id.select_Tues, R.id.select_Wed, R.id.select_Thur,
                R.id.select_Fri, R.id.select_Sat, R.id.select_Sun}) {
            days.findViewById(id).performClick();
        }
        AppRunner.tapInDialog("OK");
        custom.findViewById(R.id.textviewright).performClick();
        assertEquals("Please select at least one day", AppRunner.latestToast());
        assertFalse(custom.isFinishing());
        // The refused save neither finishes the editor nor writes a row.
        assertTrue(periods(custom).isEmpty());
    }
}
