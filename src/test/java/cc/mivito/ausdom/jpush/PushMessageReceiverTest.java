/*
 * Sends push broadcasts with JPushMessageReceiver's action into the running app. It then checks
 * the push-log rows in the DBHelper database, the notifications on AusdomApplication.manager, each
 * camera's count in PushSharePreferenceUtil, and the activity a notification opens. setUp opens
 * the main screen and waits for the account's three camera rows, so a pushed uid can be matched to
 * the account's cameras. The do-not-disturb tests move the phone's local time by replacing the
 * default time zone, and tearDown puts the saved zone back. Pushes for an unowned uid and "OTA"
 * pushes cover the paths without a camera notification, and without a log row, respectively.
 */
package cc.mivito.ausdom.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import cc.mivito.ausdom.AppRunner;
import cc.mivito.ausdom.MainActivity;
import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.db.CameraList;
import cc.mivito.ausdom.db.DBHelper;
import cc.mivito.ausdom.db.DisturbPeriod;
import cc.mivito.ausdom.db.PushLog;
import cc.mivito.ausdom.utils.PushSharePreferenceUtil;
import cc.mivito.ausdom.utils.SharePreferenceUtil;
import cc.mivito.klqlock.R;

import cn.jpush.android.service.JPushMessageReceiver;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Alarm push: a push message (through the JPush stand-in's broadcast) becomes a push-log row and, for a camera of
 * the account and unless do-not-disturb holds it back, a notification named after the camera; "OTA" gives the
 * firmware notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {

    private static final String LIVING_ROOM = "CAMUID00000000000001";
    /**
     * A uid that is not among the account's three cameras.
     */
    private static final String UNOWNED = "CAMUID00000000000004";

    /**
     * Read when the test instance is created, before any test calls localTime, so tearDown
     * restores the zone the run started with.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = AppRunner.openMain("demo@example.com", "demo1234");
        // Both conditions must hold: the in-memory list is set, and the database holds three
        // camera rows. cameraRows returns 0 when its query fails, so the wait simply polls again.
        assertTrue(AppRunner.runUntil(5000, () -> AusdomApplication.cameraList != null && cameraRows() == 3));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void alarmOfAKnownCameraGivesALogRowAndANotification() throws Exception {
        push("alarm", alarm(LIVING_ROOM));

        List<PushLog> logs = logs(LIVING_ROOM);
        assertEquals(1, logs.size());
        // The row's fields come from the pushed JSON: pushType 2 from "type", createTime from
        // "time" parsed as a long, and fileType from "media".
        assertEquals(2, logs.get(0).getPushType());
        assertEquals(1700000000L, logs.get(0).getCreateTime());
        assertEquals("mp4", logs.get(0).getFileType());

        Notification notification = notifications().getNotification(0);
        assertEquals("Living room", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(AppRunner.app().getString(R.string.util_status_motion),
                notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Uri.parse("android.resource://" + main.getPackageName() + "/" + R.raw.voice_4), notification.sound);
        // One notified alarm raises the camera's stored count from 0 to 1.
        assertEquals(1, new PushSharePreferenceUtil(main).get(LIVING_ROOM));

        // the Devices tab shows the camera's log icon as new
        GridView grid = main.findViewById(R.id.cameraGridView);
        // position() takes the camera's index in AusdomApplication.cameraList to be its cell in
        // the grid; the wait also lets the grid lay out that child.
        assertTrue(AppRunner.runUntil(1000, () -> {
            View item = grid.getChildAt(position(LIVING_ROOM));
            return item != null && shadowOf(((ImageView) item.findViewById(R.id.log)).getDrawable())
                    .getCreatedFromResId() == R.drawable.log_new;
        }));

        // a tap opens the app on its main screen
        notification.contentIntent.send();
        // Sending the content intent starts MainActivity, which carries the alarm's uid in the
        // "alarm_uid" extra.
        Activity opened = AppRunner.next(1000);
        assertTrue(opened instanceof MainActivity);
        assertEquals(LIVING_ROOM, opened.getIntent().getStringExtra("alarm_uid"));
    }

    @Test
    public void otaMessageGivesTheFirmwareNotification() throws Exception {
        // The notification text is the notice string followed by the "rom" value, "V2.1.0";
        // "model" and "changes" are not checked here.
        push("OTA", "{\"model\":\"ausdom-921\",\"rom\":\"V2.1.0\",\"changes\":\"Faster start\"}");

        Notification notification = notifications().getNotification(0);
        assertEquals(AppRunner.app().getString(R.string.notice_ota_title),
                notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(AppRunner.app().getString(R.string.notice_ota_newvesion) + "V2.1.0",
                notification.extras.getString(Notification.EXTRA_TEXT));
        // An OTA push adds no push-log row at all.
        assertEquals(0, DBHelper.getInstance(AppRunner.app()).findAll(PushLog.class).size());

        notification.contentIntent.send();
        Activity opened = AppRunner.next(1000);
        assertTrue(opened instanceof MainActivity);
        assertEquals("notify_ota", opened.getIntent().getStringExtra("from"));
    }

    @Test
    public void alarmOfAnUnknownCameraIsLoggedWithoutNotification() throws Exception {
        push("alarm", alarm(UNOWNED));

        assertEquals(1, logs(UNOWNED).size());
        // The unknown camera's alarm still gets a log row, but it gets no notification and its
        // count stays 0.
        assertEquals(0, notifications().size());
        assertEquals(0, new PushSharePreferenceUtil(AppRunner.app()).get(UNOWNED));
    }

    @Test
    public void allDayAndDaytimeModesHoldBackTheNotificationButKeepTheLog() throws Exception {
        SharePreferenceUtil sp = new SharePreferenceUtil(AppRunner.app());
        // Four alarms in one test. Type 1 at 02:00 holds the notification back. Type 2 holds it
        // back at 13:00 but not at 20:00. Type 0 at 13:00 lets it through. All four are logged,
        // and the count ends at 2, one for each alarm that was notified.
        sp.setDisturbType(1);
        localTime(2, 0);
        assertEquals(0, notificationsAfterAlarm());

        sp.setDisturbType(2);
        localTime(13, 0);
        assertEquals(0, notificationsAfterAlarm());
        localTime(20, 0);
        assertEquals(1, notificationsAfterAlarm());

        sp.setDisturbType(0);
        localTime(13, 0);
        assertEquals(1, notificationsAfterAlarm());
        assertEquals(4, logs(LIVING_ROOM).size());
        assertEquals(2, new PushSharePreferenceUtil(AppRunner.app()).get(LIVING_ROOM));
    }

    @Test
    public void customPeriodsHoldBackTheNotificationOnTheirDaysAndHours() throws Exception {
        new SharePreferenceUtil(AppRunner.app()).setDisturbType(3);
        localTime(13, 0);
        // The weekday is read after localTime, so it is the day in the new local time, which may
        // differ from the day in UTC.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // A 12:00–14:30 period on today holds back the alarm at 13:00 but not at 15:00.
        DisturbPeriod period = period("12", "00", "14", "30", today);
        DBHelper.getInstance(AppRunner.app()).save(period);
        assertEquals(0, notificationsAfterAlarm());

        localTime(15, 0);
        assertEquals(1, notificationsAfterAlarm());

        DBHelper.getInstance(AppRunner.app()).deleteById(DisturbPeriod.class, period.getId());
        // today % 7 + 1 is the next weekday (SATURDAY, which is 7, wraps to 1, SUNDAY), so a
        // period on that day does not hold back 13:00 today.
        DBHelper.getInstance(AppRunner.app()).save(period("12", "00", "14", "30", today % 7 + 1));
        localTime(13, 0);
        assertEquals(1, notificationsAfterAlarm());
    }

    /** The JPush stand-in's push broadcast: a custom message with its extras JSON. */
    private static void push(String message, String extra) {
        // The broadcast carries the message kind, the message name and the extras JSON; idle then
        // runs the receiver and the work it posts before the test checks anything.
        Intent intent = new Intent(JPushMessageReceiver.ACTION);
        intent.putExtra(JPushMessageReceiver.EXTRA_KIND, JPushMessageReceiver.KIND_MESSAGE);
        intent.putExtra(JPushMessageReceiver.EXTRA_MESSAGE, message);
        intent.putExtra(JPushMessageReceiver.EXTRA_EXTRA, extra);
        AppRunner.app().sendBroadcast(intent);
        AppRunner.idle();
    }

    /** A motion alarm with a recording (type 2, state 0). */
    private static String alarm(String uid) {
        // Every value, including the time and type, is sent as a JSON string.
        return "{\"uid\":\"" + uid + "\",\"time\":\"1700000000\",\"type\":\"2\",\"state\":\"0\","
                + "\"media\":\"mp4\",\"recfps\":\"15\"}";
    }

    /** Pushes an alarm of the living-room camera and counts the notifications it leaves. */
    private static int notificationsAfterAlarm() {
        // Clears the notifications of earlier pushes, so the count returned reflects only this
        // alarm.
        AusdomApplication.manager.cancelAll();
        push("alarm", alarm(LIVING_ROOM));
        return notifications().size();
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf(AusdomApplication.manager);
    }

    private static List<PushLog> logs(String uid) throws Exception {
        return DBHelper.getInstance(AppRunner.app())
                .findAll(Selector.from(PushLog.class).where(WhereBuilder.b("deviceId", "=", uid)));
    }

    private static int cameraRows() {
        try {
            List<CameraList> rows = DBHelper.getInstance(AppRunner.app()).findAll(CameraList.class);
            // A null result is counted as no rows.
            return rows == null ? 0 : rows.size();
        } catch (Exception e) {
            return 0;
        }
    }

    private static int position(String uid) {
        for (int i = 0; i < AusdomApplication.cameraList.size(); i++) {
            if (uid.equals(AusdomApplication.cameraList.get(i).getDeviceId())) {
                return i;
            }
        }
        // A uid missing from the list fails the test with that uid instead of returning a bad
        // position.
        throw new AssertionError("not in the device list: " + uid);
    }

    /** A period on one weekday (Calendar.SUNDAY ... SATURDAY), as DisturbCustomSettingActivity stores it. */
    private static DisturbPeriod period(String startHour, String startMin, String endHour, String endMin, int day) {
        DisturbPeriod period = new DisturbPeriod();
        period.setStartHour(startHour);
        period.setStartMin(startMin);
        period.setEndHour(endHour);
        period.setEndMin(endMin);
        // Exactly one day flag becomes 1: SUNDAY maps to selectedSeventh, and MONDAY through
        // SATURDAY map to selectedOne through selectedSix.
        period.setSelectedSeventh(day == Calendar.SUNDAY ? 1 : 0);
        period.setSelectedOne(day == Calendar.MONDAY ? 1 : 0);
        period.setSelectedTwo(day == Calendar.TUESDAY ? 1 : 0);
        period.setSelectedthree(day == Calendar.WEDNESDAY ? 1 : 0);
        period.setSelectedFour(day == Calendar.THURSDAY ? 1 : 0);
        period.setSelectedFive(day == Calendar.FRIDAY ? 1 : 0);
        period.setSelectedSix(day == Calendar.SATURDAY ? 1 : 0);
        return period;
    }

    /** Makes the phone's local time hh:mm now, by its time zone (the receiver reads the clock as it is). */
    private static void localTime(int hour, int minute) {
        long day = 24 * 3600 * 1000L;
        // The offset is the target time of day minus the current UTC time of day, wrapped into
        // [-12 h, 12 h). Example: at 10:00 UTC with a target of 13:00, 3 h + 12 h = 15 h, and 15 h
        // - 12 h gives +3 h. At 20:00 UTC with a target of 02:00, -18 h + 12 h = -6 h; floorMod
        // makes it 18 h, and subtracting 12 h gives +6 h, so local time is 02:00 the next day.
        long offset = Math.floorMod(hour * 3600 * 1000L + minute * 60 * 1000L - System.currentTimeMillis() % day
                + day / 2, day) - day / 2;
        // The offset stays within ±12 h, so it fits in the int that SimpleTimeZone takes; the zone
        // has no daylight saving, so the offset holds all day.
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "phone"));
    }
}
