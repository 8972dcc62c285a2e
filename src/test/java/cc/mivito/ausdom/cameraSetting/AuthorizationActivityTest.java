/*
 * Signs in as the owner of the shared Garage camera, opens its sharing list and removes the one
 * authorization. The row must show the other account and the current year. The shared account must
 * see the camera before the removal and not after it, which is checked through
 * CameraScreens.liveOf with the Garage UID. swipeLeft drives the list with raw touch events built
 * by touch, so the row's menu opens the way it does under a finger.
 */
package cc.mivito.ausdom.cameraSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cc.mivito.ausdom.AppRunner;
import cc.mivito.klqlock.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sharing list (AuthorizationActivity) as the owner opens it from the camera's settings: alice's Garage, shared
 * with demo.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorizationActivityTest {

    /**
     * The UID used to check whether the shared account can still reach Garage.
     */
    private static final String GARAGE = "CAMUID00000000000003";

    /** Removing an authorization takes the shared camera off the other account's list. */
    @Test
    public void ownerRemovesAnAuthorizationAndTheCameraLeavesTheOtherAccount() {
        Activity main = CameraScreens.main("alice@example.com", "alice1234");
        CameraScreens.waitOnline(main, "Garage");
        Activity settings = CameraScreens.tapRow(main, "Garage", R.id.camera_setting);
        Activity list = CameraScreens.tap(settings, R.id.camera_authorize_rl);
        ListView rows = list.findViewById(R.id.listView);
        assertTrue(AppRunner.runUntil(10000, () -> rows.getChildCount() == 1));
        View row = rows.getChildAt(0);
        assertEquals("demo@example.com", ((TextView) row.findViewById(R.id.authorization_account)).getText().toString());
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        assertTrue(((TextView) row.findViewById(R.id.authorization_time)).getText().toString().contains(year));
        // Before the removal, the shared account can still open the camera.
        assertNotNull(CameraScreens.liveOf("demo@example.com", "demo1234", GARAGE));

        swipeLeft(rows, row);
        // The swipe reveals the row's menu, and the tap hits its delete item by text.
        AppRunner.tapIn(row, list.getString(R.string.media_delete));

        assertTrue(AppRunner.runUntil(10000, () -> rows.getChildCount() == 0));
        assertEquals(list.getString(R.string.delete_successful), AppRunner.latestToast());
        // After the deletion the shared account can no longer reach the camera.
        assertNull(CameraScreens.liveOf("demo@example.com", "demo1234", GARAGE));
    }

    /** A finger drags the row to the left, which opens its menu. */
    private static void swipeLeft(ListView list, View row) {
        // The drag starts at the row's vertical middle and at 80% of the list width, then moves
        // left by half the width.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() * 0.8f;
        // Every event in the gesture shares this down time, so the list reads them as one gesture.
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, x, y);
        // A short first move starts the drag before the long one follows.
        touch(list, down, MotionEvent.ACTION_MOVE, x - 50, y);
        touch(list, down, MotionEvent.ACTION_MOVE, x - list.getWidth() / 2f, y);
        touch(list, down, MotionEvent.ACTION_UP, x - list.getWidth() / 2f, y);
        // The condition is never true, so runUntil spends its whole 500 ms, giving the menu time
        // to open.
        AppRunner.runUntil(500, () -> false);
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        // Meta state 0 means no modifier keys; the event goes back to the pool once it has been
        // dispatched.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
