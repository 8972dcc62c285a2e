/*
 * Drives the cloud recordings screens from the device list's popup, then checks what they show
 * against the OSS server over plain HTTP and against the backend's records. Expected days and
 * clips are worked out from the current UTC day with daysAgo, then shaped into the day list's text
 * (shown) or the download folder's name (dashed). Each test signs in again in setUp;
 * daysArePagedByMarker points the stubs at a changed world file through the stubs.world system
 * property, which tearDown clears so the next test reads the default world. Deleting a day's last
 * clip needs its activity result handed to the day list by hand.
 */
package cc.mivito.ausdom.tabFragment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.mivito.ausdom.AppRunner;
import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.customView.listViewRefresh.AbPullToRefreshView;
import cc.mivito.ausdom.manager.aliyun.AONICloudManager;
import cc.mivito.klqlock.R;
import cc.mivito.sdk.api.adapter.LiveApiAdapter;
import cc.mivito.sdk.vo.LiveVo;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;


/**
 * Cloud recordings, from the device list's "Cloud" choice: the days and clips in the OSS stand-in, download, delete,
 * the camera's package and buying one. The world's "Living room" camera keeps 7 days; the OSS stand-in holds
 * 1 + n % 3 clips on the n-th day before today, at 08:15:30, 13:15:30 and 18:15:30 (UTC).
 */
@RunWith(RobolectricTestRunner.class)
public class CloudRecordingsTest {

    private static final String UID = "CAMUID00000000000001";
    /**
     * One day in milliseconds, used to cut the current time down to a UTC day.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Before
    public void setUp() {
        AppRunner.setUpPhone();
        AppRunner.signIn("demo@example.com", "demo1234");
    }

    @After
    public void tearDown() {
        // Runs even if a test fails, so a changed world never leaks into the next test.
        System.clearProperty("stubs.world");
    }

    @Test
    public void theDaysAndADaysClipsComeFromTheCloud() {
        Activity days = cloudOf("Living room");
        assertTrue(days instanceof AONICloudVideoAcvitiy);
        ListView dayList = days.findViewById(R.id.mediaListView);
        // Living room keeps 7 days, so the list settles at 7 rows, newest first.
        assertTrue(AppRunner.runUntil(10000, () -> dayList.getCount() == 7));
        // Row 0 is yesterday and row 6 is seven days ago, compared as shown renders a yyyyMMdd
        // day.
        assertEquals(shown(daysAgo(1)), AppRunner.rowTexts(dayList).get(0));
        assertEquals(shown(daysAgo(7)), AppRunner.rowTexts(dayList).get(6));

        Activity clips = openDay(days, 1);
        assertEquals("Living room", ((TextView) clips.findViewById(R.id.title_text)).getText().toString());
        ListView clipList = clips.findViewById(R.id.vedio_listview);
        // Day n holds 1 + n % 3 clips: for n = 1 that is 2, the 08:15:30 and 13:15:30 clips,
        // listed under their cloud names.
        assertTrue(AppRunner.runUntil(10000, () -> clipList.getCount() == 2));
        assertTrue(AppRunner.rowTexts(clipList).containsAll(List.of("13:15:30.bin", "08:15:30.bin")));
    }

    @Test
    public void aClipIsDownloadedAsMp4AndOpened() {
        Activity clips = openDay(cloudOf("Living room"), 1);
        ListView clipList = clips.findViewById(R.id.vedio_listview);
        assertTrue(AppRunner.runUntil(10000, () -> clipList.getCount() == 2));
        // The row is found by its text because only the set of clips, not their order, is
        // asserted.
        int row = AppRunner.rowTexts(clipList).indexOf("08:15:30.bin");
        clipList.performItemClick(clipList.getChildAt(row), row, row);

        Intent[] view = new Intent[1];
        assertTrue(AppRunner.runUntil(15000, () -> (view[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        // The view intent's data path is the downloaded file itself.
        File mp4 = new File(view[0].getData().getPath());
        // The folder is yesterday with dashes and the file keeps the cloud name with .mp4 in place
        // of .bin.
        assertTrue(mp4.getPath(), mp4.getPath().endsWith(UID + "/" + dashed(daysAgo(1)) + "/15_081530.mp4"));
        assertTrue(mp4.length() > 0);
        // The downloaded .bin must not be left beside the converted mp4.
        assertFalse(new File(mp4.getParent(), "15_081530.bin").exists());
    }

    @Test
    public void aDeletedClipLeavesTheCloud() throws Exception {
        Activity clips = openDay(cloudOf("Living room"), 2);
        ListView clipList = clips.findViewById(R.id.vedio_listview);
        // Day 2 holds 1 + 2 % 3 = 3 clips.
        assertTrue(AppRunner.runUntil(10000, () -> clipList.getCount() == 3));
        int row = AppRunner.rowTexts(clipList).indexOf("13:15:30.bin");
        deleteRow(clips, clipList, row);

        assertTrue(AppRunner.runUntil(10000, () -> clipList.getCount() == 2));
        assertFalse(AppRunner.rowTexts(clipList).contains("13:15:30.bin"));
        // The list shrinks to 2 and the success toast shows only after the cloud delete answers.
        assertEquals(clips.getString(R.string.delete_successful), AppRunner.latestToast());
        // HEAD on the object keys: the deleted clip now answers 404 while its neighbour of the
        // same day still answers 200.
        assertEquals(404, status("HEAD", "/07/U_000000001/" + UID + "/" + daysAgo(2) + "/15_131530.bin"));
        assertEquals(200, status("HEAD", "/07/U_000000001/" + UID + "/" + daysAgo(2) + "/15_081530.bin"));
    }

    @Test
    public void deletingADaysLastClipRemovesTheDay() throws Exception {
        Activity days = cloudOf("Living room");
        ListView dayList = days.findViewById(R.id.mediaListView);
        assertTrue(AppRunner.runUntil(10000, () -> dayList.getCount() == 7));
        Activity clips = openDay(days, 3);
        ListView clipList = clips.findViewById(R.id.vedio_listview);
        // Day 3 holds 1 + 3 % 3 = 1 clip, so deleting it empties the day.
        assertTrue(AppRunner.runUntil(10000, () -> clipList.getCount() == 1));
        deleteRow(clips, clipList, 0);

        // With its last clip gone the clips screen finishes itself and sets a result.
        assertTrue(AppRunner.runUntil(10000, clips::isFinishing));
        // Robolectric does not deliver activity results between screens, so the days screen gets
        // the clips screen's result by hand, then drops the day.
        shadowOf(days).receiveResult(clips.getIntent(), shadowOf(clips).getResultCode(), shadowOf(clips).getResultIntent());
        AppRunner.idle();
        assertEquals(6, dayList.getCount());
        assertFalse(AppRunner.rowTexts(dayList).contains(shown(daysAgo(3))));
        // A listing by prefix with "/" as delimiter (both URL-encoded as %2F) returns the camera's
        // day folders, so day 3 must be missing while day 2 stays.
        String listing = body("/?prefix=07%2FU_000000001%2F" + UID + "%2F&delimiter=%2F");
        assertTrue(listing.contains(daysAgo(2)));
        assertFalse(listing.contains(daysAgo(3)));
    }

    @Test
    public void daysArePagedByMarker() throws Exception {
        // a camera keeping 120 days: more days than one listing gives (100)
        JsonObject world = new Gson().fromJson(new String(Files.readAllBytes(Paths.get("stubs/world.json")),
                StandardCharsets.UTF_8), JsonObject.class);
        // The first camera of the world file gets 120 days; the test then opens it as Living room.
        world.getAsJsonArray("cameras").get(0).getAsJsonObject().addProperty("cloudDays", 120);
        File file = File.createTempFile("world", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), world.toString().getBytes(StandardCharsets.UTF_8));
        // The stubs read the world from this path; the phone is set up and signed in again so they
        // load the changed world.
        System.setProperty("stubs.world", file.getPath());
        AppRunner.setUpPhone();
        AppRunner.signIn("demo@example.com", "demo1234");

        Activity days = cloudOf("Living room");
        ListView dayList = days.findViewById(R.id.mediaListView);
        // One listing stops at 100 days and leaves a marker where the next listing must continue.
        assertTrue(AppRunner.runUntil(10000, () -> dayList.getCount() == 100));
        assertNotNull(AONICloudManager.dateNextMarker);
        // Moving to the last row puts the list at its end before the pull-up is dispatched, so the
        // gesture asks for more days.
        dayList.setSelection(99);
        AppRunner.idle();
        pullUp(days.findViewById(R.id.mPullRefreshView));
        assertTrue(AppRunner.runUntil(10000, () -> dayList.getCount() == 120));
        List<String> all = new ArrayList<>();
        for (int i = 0; i < dayList.getCount(); i++) {
            all.add((String) dayList.getItemAtPosition(i));
        }
        // All 120 days are distinct, so the second page continues after the marker instead of
        // repeating days.
        assertEquals(120, new HashSet<>(all).size());
        assertTrue(all.contains(daysAgo(1)) && all.contains(daysAgo(120)));
        // The marker is cleared once the last page has been read.
        assertNull(AONICloudManager.dateNextMarker);
    }

    @Test
    public void theTitleIconShowsThePackage() {
        Activity days = cloudOf("Living room");
        View icon = days.findViewById(R.id.title_right_image);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // the camera's cvr_type is 1: its package shows as the screen opens
        PopupWindow[] pop = new PopupWindow[1];
        // The package popup opens by itself as the screen opens; its reference is kept to tell it
        // apart from the next one.
        assertTrue(AppRunner.runUntil(5000, () -> (pop[0] = latestPopup()) != null && pop[0].isShowing()));
        PopupWindow first = pop[0];
        first.dismiss();
        icon.performClick();
        // The tap must show a new popup, not the dismissed first one.
        assertTrue(AppRunner.runUntil(5000, () -> (pop[0] = latestPopup()) != first && pop[0].isShowing()));
        View content = pop[0].getContentView();
        assertEquals("7-day cloud recording",
                ((TextView) content.findViewById(R.id.aoni_yun_package_detail_type)).getText().toString());
        assertEquals("Alarm videos are kept in the cloud for 7 days",
                ((TextView) content.findViewById(R.id.aoni_yun_package_detail_describe)).getText().toString());
        // The expiry depends on the current date, so only its presence is checked.
        assertTrue(((TextView) content.findViewById(R.id.aoni_yun_package_detail_expire_day)).getText().length() > 0);
    }

    @Test
    public void renewingFromThePackageRecordsAnUnpaidOrderAndTheCameraKeepsItsDays() {
        cloudOf("Living room");
        PopupWindow[] pop = new PopupWindow[1];
        assertTrue(AppRunner.runUntil(5000, () -> (pop[0] = latestPopup()) != null && pop[0].isShowing()));
        pop[0].getContentView().findViewById(R.id.aoni_yun_package_buy_btn).performClick();
        Activity buy = AppRunner.next(2000);
        assertTrue(buy instanceof BuyYunServiceActivity);
        ListView goods = buy.findViewById(R.id.aoni_device_yun_service_listview);
        assertTrue(AppRunner.runUntil(10000, () -> goods.getCount() == 2));
        // The second of the two goods, whose total ends with $9.99.
        goods.performItemClick(goods.getChildAt(1), 1, 1);
        assertTrue(((TextView) buy.findViewById(R.id.aoni_device_yun_service_total_perice)).getText().toString()
                .endsWith("$9.99"));
        buy.findViewById(R.id.aoni_device_yun_service_goto_play_btn).performClick();

        // Waits for the order to reach the backend, then checks it is the only one for this
        // camera, with the value 2.
        assertTrue(AppRunner.runUntil(10000, () -> !AppRunner.backend().orders(UID).isEmpty()));
        assertEquals(List.of(2L), AppRunner.backend().orders(UID));
        LiveApiAdapter api = new LiveApiAdapter(AppRunner.backend().url());
        for (LiveVo live : api.list(AusdomApplication.openid, AusdomApplication.appid, AusdomApplication.accessToken,
                1, 20).getLives()) {
            if (UID.equals(live.getUid())) {
                // The order is unpaid, so the camera still keeps its 7 days; other cameras in the
                // list are not checked.
                assertEquals(7, live.getCvr_day());
            }
        }
    }

    @Test
    public void aCameraWithoutCloudDaysOffersOnlyBuying() {
        Activity days = cloudOf("Front door");
        // Without cloud days the package icon and the day list are hidden, and only the buy button
        // is shown.
        assertEquals(View.GONE, days.findViewById(R.id.title_right_image).getVisibility());
        assertEquals(View.GONE, days.findViewById(R.id.mediaListView).getVisibility());
        View buyButton = days.findViewById(R.id.buy_yun_service);
        assertEquals(View.VISIBLE, buyButton.getVisibility());

        buyButton.performClick();
        Activity buy = AppRunner.next(2000);
        assertTrue(buy instanceof BuyYunServiceActivity);
        ListView goods = buy.findViewById(R.id.aoni_device_yun_service_listview);
        assertTrue(AppRunner.runUntil(10000, () -> goods.getCount() == 2));
        // Opened from this button the buy screen gets newBuy set to true.
        assertTrue(buy.getIntent().getBooleanExtra("newBuy", false));
    }

    // ---- helpers ----

    /** From the start to the device list, then the camera's recordings button and "Cloud" in its popup. */
    private static Activity cloudOf(String cameraName) {
        // Starts the app from its launcher and takes the main screen it opens.
        AppRunner.launch();
        Activity main = AppRunner.next(4000);
        View[] row = new View[1];
        // The camera row shows only after the device list loads, so it is polled for up to 10 s.
        assertTrue(AppRunner.runUntil(10000, () -> (row[0] = AppRunner.cameraRow(main, cameraName)) != null));
        row[0].findViewById(R.id.remote_media).performClick();
        // The recordings button opens a popup whose Cloud button leads to the day list.
        PopupWindow pop = latestPopup();
        assertNotNull(pop);
        pop.getContentView().findViewById(R.id.aoni_device_list_yun_video_btn).performClick();
        return AppRunner.next(2000);
    }

    /** Taps the day the given number of days before today in the day list. */
    private static Activity openDay(Activity days, int daysAgo) {
        ListView dayList = days.findViewById(R.id.mediaListView);
        int[] row = {-1};
        // Polls until the day shows, since the list fills asynchronously; rowTexts gives visible
        // rows, so the day must be on screen.
        assertTrue(AppRunner.runUntil(10000, () -> (row[0] = AppRunner.rowTexts(dayList).indexOf(shown(daysAgo(daysAgo)))) >= 0));
        dayList.performItemClick(dayList.getChildAt(row[0]), row[0], row[0]);
        return AppRunner.next(2000);
    }

    /** Taps the swipe menu's delete button of a row. */
    private static void deleteRow(Activity activity, ListView list, int row) {
        // The delete button of the row's swipe menu is found by its text; a missing button fails
        // here rather than on a null click.
        View button = AppRunner.button(list.getChildAt(row), activity.getString(R.string.media_delete));
        assertNotNull(button);
        button.performClick();
    }

    /** A finger pulling the view up from its bottom part. */
    private static void pullUp(AbPullToRefreshView view) {
        // All four events share one down time t, with event times 10 ms apart, as a real gesture
        // would.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The finger starts 10 px above the bottom edge and ends 150 dp higher: at density 2 and
        // height 800 that is from 790 to 490, passing 750 on the way.
        float from = view.getHeight() - 10;
        float to = from - 150 * view.getResources().getDisplayMetrics().density;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, from - 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, to, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, to, 0));
    }

    private static PopupWindow latestPopup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** yyyyMMdd (UTC) of the day the given number of days before today. */
    private static String daysAgo(int n) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Dividing and multiplying by DAY cuts now to today's midnight in UTC, then n days are
        // taken off.
        return format.format(new Date(System.currentTimeMillis() / DAY * DAY - n * DAY));
    }

    /** A day as the day list shows it outside Chinese: MMddyyyy. */
    private static String shown(String yyyyMMdd) {
        // Moves the four year characters behind month and day: yyyyMMdd becomes MMddyyyy.
        return yyyyMMdd.substring(4) + yyyyMMdd.substring(0, 4);
    }

    /**
     * Splits yyyyMMdd into yyyy-MM-dd, the download folder's name for a day.
     */
    private static String dashed(String yyyyMMdd) {
        return yyyyMMdd.substring(0, 4) + "-" + yyyyMMdd.substring(4, 6) + "-" + yyyyMMdd.substring(6);
    }

    private int status(String method, String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + AppRunner.oss().url() + path).openConnection();
        connection.setRequestMethod(method);
        return connection.getResponseCode();
    }

    private String body(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + AppRunner.oss().url() + path).openConnection();
        // Unlike status, reading the body throws if the server answers with an error code.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
