/*
 * Drives a camera's event-log screen the way a user does: each test signs in on the main screen,
 * waits for a camera row, posts alarm pushes as app broadcasts, opens the log from the row's log
 * button and reads the pager's two lists. Results are checked in the shown rows, in the rows the
 * DBHelper database keeps per deviceId, in the view intent the app starts for a downloaded cloud
 * clip, and in the playback the CameraWorld camera reports. The helpers never reuse state across
 * tests except the main activity that setUp opens before each one.
 */
package cc.mivito.ausdom.tabFragment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cc.mivito.ausdom.AppRunner;
import cc.mivito.ausdom.db.DBHelper;
import cc.mivito.ausdom.db.DeviceLog;
import cc.mivito.ausdom.db.PushLog;
import cc.mivito.klqlock.R;

import cn.jpush.android.service.JPushMessageReceiver;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.tutk.IOTC.CameraWorld;
import com.tutk.IOTC.SdCard;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The event log of a camera, from the device list's log button: the push log (rows the alarm pushes left, edit,
 * select all, delete), the device log the camera sends, and an alarm's clip (from the cloud when the camera has cloud
 * storage, else from the SD card at the alarm time). Pushes go through the JPush stand-in's broadcast. Living room
 * has 7 days of cloud storage (the OSS stand-in holds clips of the days before today at 08:15:30, 13:15:30 and
 * 18:15:30 UTC); Garage has none, and Front door (sleeping, remote wake-up) keeps none. The cameras' SD cards:
 * see RemoteMediaActivityTest.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraLogActivityTest {

    private static final String LIVING_ROOM = "CAMUID00000000000001";
    private static final String FRONT_DOOR = "CAMUID00000000000002";
    private static final String GARAGE = "CAMUID00000000000003";
    /**
     * One day in seconds, since push times are epoch seconds; CloudRecordingsTest's DAY is in
     * milliseconds.
     */
    private static final long DAY = 24 * 3600L;

    /**
     * Set again before each test, so every test starts from a fresh signed-in main screen.
     */
    private Activity main;

    @Before
    public void setUp() {
        main = AppRunner.openMain("demo@example.com", "demo1234");
    }

    @Test
    public void aPushedAlarmShowsInThePushLog() {
        // Waiting for the row to be online first keeps the push from arriving before the app knows
        // the camera.
        RemoteMediaActivityTest.onlineRow(main, "Living room");
        push(LIVING_ROOM, 1700000000L, "mp4");
        Activity log = openLog("Living room");
        ListView list = page(log, 0);
        assertEquals(1, list.getCount());
        List<String> row = texts(list.getChildAt(0));
        // The row's texts come from collect, so they are in layout order: event name, formatted
        // time of 1700000000 seconds, status.
        assertEquals(Arrays.asList(log.getString(R.string.util_event_alarm), "Nov 14, 2023, 10:13:20 PM",
                log.getString(R.string.util_status_motion)), row);
        // The edit button on the title bar shows only while the push log has rows; the delete test
        // checks it is hidden once the list is empty.
        assertTrue(log.findViewById(R.id.textviewright).isShown());
    }

    @Test
    public void selectAllAndDeleteEmptiesThePushLogOfThisCameraOnly() throws Exception {
        RemoteMediaActivityTest.onlineRow(main, "Living room");
        // Two pushes for Living room and one for Garage, so deleting can be checked to stay within
        // one camera.
        push(LIVING_ROOM, 1700000000L, "mp4");
        push(LIVING_ROOM, 1700000600L, "mp4");
        push(GARAGE, 1700000300L, "mp4");
        Activity log = openLog("Living room");
        ListView list = page(log, 0);
        // The Garage push does not appear here: the list holds only the rows of the camera the log
        // was opened for.
        assertEquals(2, list.getCount());

        View edit = log.findViewById(R.id.textviewright);
        // The first tap enters edit mode and turns the button into the select-all button, checked
        // by its text below.
        edit.performClick();
        assertEquals(log.getString(R.string.mediaEdit_all), ((TextView) edit).getText().toString());
        // The second tap selects every row, then mediaEdit asks for deletion and the dialog's
        // green button confirms it.
        edit.performClick();
        log.findViewById(R.id.mediaEdit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.green_text_btn).performClick();
        AppRunner.idle();

        assertEquals(0, list.getCount());
        assertFalse(edit.isShown());
        // The database is read directly: the rows are gone from storage, not only from the list,
        // while Garage's one row stays.
        assertEquals(0, logs(LIVING_ROOM).size());
        assertEquals(1, logs(GARAGE).size());
    }

    @Test
    public void theDeviceLogComesFromTheCameraAndIsKept() throws Exception {
        RemoteMediaActivityTest.onlineRow(main, "Living room");
        Activity log = openLog("Living room");
        log.findViewById(R.id.device_log_ll).performClick();
        ListView list = page(log, 1);
        // the camera's log: its three alarm recordings
        assertTrue(AppRunner.runUntil(10000, () -> list.getCount() == 3));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        List<String> row = texts(list.getChildAt(0));
        assertEquals(log.getString(R.string.util_event_alarm), row.get(0));
        assertEquals(log.getString(R.string.util_status_motion), row.get(2));
        // The same three entries are kept in the database under the camera's uid, so they outlive
        // the screen.
        List<DeviceLog> kept = DBHelper.getInstance(log).findAll(Selector.from(DeviceLog.class)
                .where(WhereBuilder.b("deviceId", "=", LIVING_ROOM)));
        assertEquals(3, kept.size());
    }

    @Test
    public void anAlarmOfACameraWithCloudStorageOpensItsCloudClip() {
        RemoteMediaActivityTest.onlineRow(main, "Living room");
        // Today's day number times DAY, minus one day, plus 8 h 15 min 30 s gives yesterday at
        // 08:15:30 UTC, a time at which the cloud holds a clip; the push says media "bin", the
        // cloud format.
        long time = (System.currentTimeMillis() / 1000 / DAY - 1) * DAY + 8 * 3600 + 15 * 60 + 30;
        push(LIVING_ROOM, time, "bin");
        Activity log = openLog("Living room");
        ListView list = page(log, 0);
        list.getChildAt(0).performClick();

        Intent[] view = new Intent[1];
        // A one-element array lets the lambda keep the intent it took from Robolectric's
        // started-activity queue; the clip is downloaded before it is opened, hence the 15 s.
        assertTrue(AppRunner.runUntil(15000, () -> (view[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        // the file provider's "external" path is the phone's storage
        String path = view[0].getData().getPath();
        // The clip is saved under the camera's uid and the day folder dayOf names, as
        // 15_081530.mp4 from the pushed 08:15:30 and recfps 15.
        assertTrue(path, path.startsWith("/external/") && path.endsWith("/" + LIVING_ROOM + "/" + dayOf(time) + "/15_081530.mp4"));
        // Dropping the "/external/" prefix maps the provider path back onto the external storage
        // directory, where the file must not be empty.
        File clip = new File(Environment.getExternalStorageDirectory(), path.substring("/external/".length()));
        assertTrue(clip.length() > 0);
    }

    @Test
    public void anAlarmOfACameraWithoutCloudStoragePlaysFromTheSdCardAtTheAlarmTime() {
        RemoteMediaActivityTest.onlineRow(main, "Garage");
        // The push is tied to a recording that really is on Garage's SD card, so playback can be
        // compared with it.
        SdCard.Recording recording = CameraWorld.camera(GARAGE).sdCard.list(true).get(0);
        // Milliseconds to seconds, the unit the push's time field uses.
        push(GARAGE, recording.time.getTimeInMillis() / 1000, "mp4");
        Activity log = openLog("Garage");
        page(log, 0).getChildAt(0).performClick();

        Activity play = AppRunner.next(2000);
        assertTrue(play instanceof PlaybackRemoteActivity);
        // Identity comparison: playback must have started on that very recording object, not
        // merely on one at the same time.
        assertTrue(AppRunner.runUntil(10000, () -> CameraWorld.camera(GARAGE).playback() == recording));
    }

    @Test
    public void aSleepingCameraIsWokenBeforeItsSdCardPlays() {
        String sleeping = main.getString(R.string.camera_sleeping);
        // Front door's status text turns to the sleeping string only after the device list has
        // polled it, which can take up to 30 s.
        assertTrue(AppRunner.runUntil(30000, () -> sleeping.equals(AppRunner.cameraStatus(main, "Front door"))));
        SdCard.Recording recording = CameraWorld.camera(FRONT_DOOR).sdCard.list(true).get(0);
        push(FRONT_DOOR, recording.time.getTimeInMillis() / 1000, "mp4");
        // cameraRow is used rather than onlineRow because this camera never comes online before
        // the wake-up.
        AppRunner.cameraRow(main, "Front door").findViewById(R.id.log_list).performClick();
        Activity log = AppRunner.next(2000);
        page(log, 0).getChildAt(0).performClick();
        AppRunner.idle();
        // "wake it up?"
        ShadowDialog.getLatestDialog().findViewById(R.id.green_text_btn).performClick();

        // The longer wait covers the wake-up itself, which the playback screen follows; the camera
        // must then report ONLINE.
        Activity play = AppRunner.next(20000);
        assertTrue(play instanceof PlaybackRemoteActivity);
        assertEquals(CameraWorld.ONLINE, CameraWorld.power(FRONT_DOOR));
        assertTrue(AppRunner.runUntil(10000, () -> CameraWorld.camera(FRONT_DOOR).playback() == recording));
    }

    // ---- helpers ----

    /** The day of a time (UTC seconds) as the download folder names it. */
    private static String dayOf(long time) {
        // The LONG style in the default locale, in UTC to match the clip times, is how the
        // download folder names a day.
        DateFormat format = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time * 1000));
    }

    /** The JPush stand-in's push broadcast: an alarm of the camera (type 2, motion) with its recording's format. */
    private static void push(String uid, long time, String media) {
        // Built like a JPush custom message: the kind, the message text and the extra JSON the app
        // parses, with media choosing cloud (bin) or SD card (mp4).
        Intent intent = new Intent(JPushMessageReceiver.ACTION);
        intent.putExtra(JPushMessageReceiver.EXTRA_KIND, JPushMessageReceiver.KIND_MESSAGE);
        intent.putExtra(JPushMessageReceiver.EXTRA_MESSAGE, "alarm");
        // Concatenated by hand, so uid and media must not contain quotes or backslashes.
        intent.putExtra(JPushMessageReceiver.EXTRA_EXTRA, "{\"uid\":\"" + uid + "\",\"time\":\"" + time
                + "\",\"type\":\"2\",\"state\":\"0\",\"media\":\"" + media + "\",\"recfps\":\"15\"}");
        AppRunner.app().sendBroadcast(intent);
        // Idling lets the receiver store the push log row before the test goes on.
        AppRunner.idle();
    }

    private Activity openLog(String camera) {
        RemoteMediaActivityTest.onlineRow(main, camera).findViewById(R.id.log_list).performClick();
        Activity log = AppRunner.next(2000);
        // Fails early with a clear message if the log button opened another screen.
        assertTrue(log instanceof CameraLogActivity);
        return log;
    }

    /** The list of a page: 0 push log, 1 device log. */
    private static ListView page(Activity log, int page) {
        ViewPager pager = log.findViewById(R.id.logPager);
        // Takes the pager's child at the page index, which assumes the pager keeps its pages in
        // that child order; idling afterwards lets the list adapter fill in.
        ListView list = ((ViewGroup) pager.getChildAt(page)).findViewById(R.id.logList);
        AppRunner.idle();
        return list;
    }

    private static List<PushLog> logs(String uid) throws Exception {
        return DBHelper.getInstance(AppRunner.app())
                .findAll(Selector.from(PushLog.class).where(WhereBuilder.b("deviceId", "=", uid)));
    }

    /** The shown texts of a row, in layout order. */
    private static List<String> texts(View row) {
        List<String> texts = new ArrayList<>();
        collect(row, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view and all its children are skipped, so only texts the user could see
        // are gathered.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        // Depth-first over the children in index order, which gives the layout order texts
        // promises.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
