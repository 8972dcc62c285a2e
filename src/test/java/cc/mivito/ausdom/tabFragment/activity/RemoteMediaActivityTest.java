/*
 * Robolectric tests for a camera's SD-card recordings, run against simulated cameras from
 * com.tutk.IOTC. They cover the day-list screen with its alarm and all-videos pages, a single
 * day's file list, remote playback and deletion. Each test logs in first. Helpers then open the
 * day screen from the camera's row, pick a page and a day, and wait for each list to fill rather
 * than reading it at once. Expected day and file texts are computed from the current time in UTC,
 * so they follow the run date. Playback is checked on the simulated camera and in the channel list
 * of the app's CameraBean for that camera.
 */
package cc.mivito.ausdom.tabFragment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cc.mivito.ausdom.AppRunner;
import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.cameraSetting.CameraScreens;
import cc.mivito.ausdom.deviceManager.Thread.AVChannel;
import cc.mivito.ausdom.model.CameraBean;
import cc.mivito.klqlock.R;

import com.tutk.IOTC.CameraWorld;
import com.tutk.IOTC.SdCard;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * SD-card recordings, from the device list's recordings button ("Local" in its popup for a camera with cloud
 * storage): the day lists (alarm videos, all videos), a day's files, playback and delete. The simulated cameras'
 * cards (com.tutk.IOTC.SdCard) hold, in UTC, on the day before today 08:15:00 (alarm), 12:30:00 and 19:45:00
 * (alarm); two days before 09:00:00 and 14:20:00 (alarm); three days before 10:10:00.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteMediaActivityTest {

    /**
     * Package-visible device id of the simulated living-room camera.
     */
    static final String LIVING_ROOM = "CAMUID00000000000001";
    /**
     * Milliseconds in one day: 24 × 3,600 × 1,000 = 86,400,000, kept as a long by the L suffix.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    private Activity main;

    @Before
    public void setUp() {
        // Logs in through AppRunner with a demo account before each test, so every test starts on
        // the main screen.
        main = AppRunner.openMain("demo@example.com", "demo1234");
    }

    @Test
    public void theDayListsShowAlarmDaysAndAllDays() {
        Activity days = openDays();
        ListView alarm = page(days, 0);
        // Of the recorded days, only one day ago and two days ago hold alarm files, so the alarm
        // page has two rows, newest first.
        assertTrue(AppRunner.runUntil(10000, () -> alarm.getCount() == 2));
        assertEquals(Arrays.asList(dashed(1), dashed(2)), AppRunner.rowTexts(alarm));

        days.findViewById(R.id.all_video_ll).performClick();
        ListView all = page(days, 1);
        // All three recorded days appear on the all-videos page, newest first.
        assertTrue(AppRunner.runUntil(10000, () -> all.getCount() == 3));
        assertEquals(Arrays.asList(dashed(1), dashed(2), dashed(3)), AppRunner.rowTexts(all));
        assertFalse(days.findViewById(R.id.noMedia).isShown());
    }

    @Test
    public void aDayShowsItsFilesOfTheList() {
        Activity days = openDays();
        days.findViewById(R.id.all_video_ll).performClick();
        // Row 0 of the all-videos page is the day before today.
        Activity files = openDay(page(days, 1), 0);
        ListView list = files.findViewById(R.id.alarmMediaListView);
        assertTrue(AppRunner.runUntil(10000, () -> list.getCount() == 3));
        assertEquals(files.getString(R.string.camera_all_video), ((TextView) files.findViewById(R.id.texttviewtitle)).getText().toString());
        // That day holds three files, listed newest first: 19:45:00, 12:30:00 and 08:15:00.
        assertEquals(Arrays.asList(name(1, "19:45:00"), name(1, "12:30:00"), name(1, "08:15:00")), AppRunner.rowTexts(list));
    }

    @Test
    public void aFilePlaysOnThePlaybackChannelUntilTheScreenIsLeft() {
        // Row 1 of the alarm page is two days ago, whose only alarm file is the one at 14:20:00.
        Activity files = openDay(page(openDays(), 0), 1);
        ListView list = files.findViewById(R.id.alarmMediaListView);
        assertTrue(AppRunner.runUntil(10000, () -> list.getCount() == 1));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity play = AppRunner.next(2000);
        assertTrue(play instanceof PlaybackRemoteActivity);

        // the camera plays the file back on a channel of its own, whose video reaches the player's queue
        assertTrue(AppRunner.runUntil(10000, () -> CameraWorld.camera(LIVING_ROOM).playback() != null));
        // The simulated camera reports which recording it is playing back, here the file from two
        // days ago at 14:20:00 UTC.
        assertEquals(dashed(2) + " 14:20:00", utc(CameraWorld.camera(LIVING_ROOM).playback()));
        // Frames have to arrive in the playback channel's frame list. This wait has a longer
        // limit, 30000.
        assertTrue(AppRunner.runUntil(30000, () -> framesOn(playbackChannel()) > 0));

        play.onBackPressed();
        assertTrue(play.isFinishing());
        // The condition is never true, so this runs the app for the full 1000 to let the work
        // after leaving the player finish.
        AppRunner.runUntil(1000, () -> false);
        assertNull(CameraWorld.camera(LIVING_ROOM).playback());
        // Leaving the player stops playback on the camera and removes the playback channel from
        // the app's channel list.
        assertNull(channel(playbackChannel()));
    }

    @Test
    public void aDeletedFileLeavesTheListAndTheCard() {
        Activity days = openDays();
        // Row 0 of the alarm page is the day before today, with two alarm files: 19:45:00 and
        // 08:15:00.
        Activity files = openDay(page(days, 0), 0);
        ListView list = files.findViewById(R.id.alarmMediaListView);
        assertTrue(AppRunner.runUntil(10000, () -> list.getCount() == 2));
        // Finds the Delete button inside the first row, which is the 19:45:00 file.
        View delete = AppRunner.button(list.getChildAt(0), files.getString(R.string.media_delete));
        assertNotNull(delete);
        delete.performClick();

        // The row is already gone when the click returns, while the success toast is waited for
        // separately.
        assertEquals(Arrays.asList(name(1, "08:15:00")), AppRunner.rowTexts(list));
        assertTrue(AppRunner.runUntil(10000, () -> files.getString(R.string.delete_successful).equals(AppRunner.latestToast())));
        files.finish();
        // Reopening the day reads the card again, so a count of one shows that the file left the
        // card and not just the list.
        Activity again = openDay(page(days, 0), 0);
        ListView listAgain = again.findViewById(R.id.alarmMediaListView);
        assertTrue(AppRunner.runUntil(10000, () -> listAgain.getCount() == 1));
        // The card started with six recordings (three, two and one on the three days), so five
        // remain.
        assertEquals(5, CameraWorld.camera(LIVING_ROOM).sdCard.list(false).size());
    }

    @Test
    public void anEmptyCardShowsTheEmptyState() {
        // The camera has to exist in the simulation before its card can be cleared.
        assertTrue(AppRunner.runUntil(10000, () -> CameraWorld.camera(LIVING_ROOM) != null));
        CameraWorld.camera(LIVING_ROOM).sdCard.clear();
        Activity days = openDays();
        assertTrue(AppRunner.runUntil(10000, () -> days.findViewById(R.id.noMedia).isShown()));
        // The alarm page stays empty when the card holds nothing.
        assertEquals(0, page(days, 0).getCount());
    }

    @Test
    public void aFileNoLongerOnTheCardEndsThePlayback() {
        Activity files = openDay(page(openDays(), 0), 0);
        ListView list = files.findViewById(R.id.alarmMediaListView);
        assertTrue(AppRunner.runUntil(10000, () -> list.getCount() == 2));
        // the card is formatted meanwhile (from another phone)
        CameraWorld.camera(LIVING_ROOM).sdCard.clear();
        // The tapped row still shows a file that the cleared card no longer holds.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity play = AppRunner.next(2000);
        // The player closes by itself, shows a not-found message, and leaves no playback running
        // on the camera.
        assertTrue(AppRunner.runUntil(10000, play::isFinishing));
        assertEquals(play.getString(R.string.aoni_device_playback_not_exist_file), AppRunner.latestToast());
        assertNull(CameraWorld.camera(LIVING_ROOM).playback());
    }

    // ---- helpers ----

    /** Waits until the Devices tab shows the camera online; its row. */
    static View onlineRow(Activity main, String name) {
        // Blocks until CameraScreens sees the camera online, then returns its row through
        // AppRunner.
        CameraScreens.waitOnline(main, name);
        return AppRunner.cameraRow(main, name);
    }

    /** The living-room camera's recordings button, then "Local" in its popup. */
    private Activity openDays() {
        onlineRow(main, "Living room").findViewById(R.id.remote_media).performClick();
        // The recordings button opens a popup, and Robolectric's application shadow returns the
        // most recent one.
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.aoni_device_list_local_video_btn).performClick();
        Activity days = AppRunner.next(2000);
        assertTrue(days instanceof RemoteMediaActivity);
        return days;
    }

    /** The day list of a page: 0 alarm videos, 1 all videos. */
    private static ListView page(Activity days, int page) {
        // Relies on the pager's children being in page order. With two pages, ViewPager's default
        // of one offscreen page keeps both of them attached.
        ViewPager pager = days.findViewById(R.id.pager);
        return ((ViewGroup) pager.getChildAt(page)).findViewById(R.id.mediaListView);
    }

    private static Activity openDay(ListView dayList, int row) {
        // Waits for the row's view to exist, not only the data, because the click needs the child
        // view.
        assertTrue(AppRunner.runUntil(10000, () -> dayList.getChildCount() > row));
        // Clicks with the row number as both the position and the id.
        dayList.performItemClick(dayList.getChildAt(row), row, row);
        Activity files = AppRunner.next(2000);
        assertTrue(files instanceof RemoteMediaDetailActivity);
        return files;
    }

    /**
     * Looks up the living-room camera by device id in the application's camera list, and fails the
     * test if it is not there.
     */
    private static CameraBean camera() {
        for (CameraBean camera : AusdomApplication.cameraList) {
            if (LIVING_ROOM.equals(camera.getDeviceId())) {
                return camera;
            }
        }
        throw new AssertionError("not in the device list");
    }

    /** The channel the camera told the app to play back on (the first one besides the live channel 0). */
    private static int playbackChannel() {
        // Iterates over a copy of the camera's channel list, so changes to that list during the
        // loop do not disturb the walk.
        for (AVChannel channel : new ArrayList<>(camera().mAVChannels)) {
            if (channel.getChannel() != 0) {
                return channel.getChannel();
            }
        }
        // Returns -1 when no channel other than the live channel 0 is open.
        return -1;
    }

    private static AVChannel channel(int number) {
        for (AVChannel channel : new ArrayList<>(camera().mAVChannels)) {
            if (channel.getChannel() == number) {
                return channel;
            }
        }
        return null;
    }

    private static int framesOn(int number) {
        AVChannel channel = channel(number);
        // Counts 0 while the channel is missing or has no frame list yet, so the wait condition
        // can be polled before playback begins.
        return channel == null || channel.mFrameList == null ? 0 : channel.mFrameList.size();
    }

    /** yyyy-MM-dd (UTC) of the day the given number of days before today, as the day list shows it. */
    private static String dashed(int daysAgo) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // daysAgo × DAY is long arithmetic because DAY is a long. For daysAgo 1 it subtracts
        // 86,400,000 ms from now, and the date is taken in UTC to match the card's days.
        return format.format(new Date(System.currentTimeMillis() - daysAgo * DAY));
    }

    /** A file's name as the file list shows it outside Chinese: MMddyyyy_HH:mm:ss.avi. */
    private static String name(int daysAgo, String time) {
        String day = dashed(daysAgo);
        // Rearranges yyyy-MM-dd into MMddyyyy: characters 5–6 are the month, 8 onward the day, and
        // 0–3 the year. The name then ends with "_", the time and ".avi".
        return day.substring(5, 7) + day.substring(8) + day.substring(0, 4) + "_" + time + ".avi";
    }

    private static String utc(SdCard.Recording recording) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Formats the recording's time in UTC so it lines up with dashed and with the card's UTC
        // times.
        return format.format(recording.time.getTime());
    }
}
