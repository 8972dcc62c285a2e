/*
 * Drives the Devices tab of MainActivity under Robolectric against the backend and the simulated
 * camera world, and checks each camera row's status text and which of its controls are shown.
 * setUp signs in, and each test may set a camera's power in CameraWorld before openDevices
 * launches the app. Connects and server calls finish asynchronously, so results are awaited with
 * AppRunner.runUntil polling. Rows and statuses are found by display name through AppRunner.
 * liveOf reads the backend directly to confirm server-side effects such as a rename, a wake-up or
 * a removed share. Pull gestures are built from raw touch events.
 */
package cc.mivito.ausdom.tabFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.mivito.ausdom.AppRunner;
import cc.mivito.ausdom.MainActivity;
import cc.mivito.ausdom.addCamera.AddCameraActivity;
import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.db.CameraList;
import cc.mivito.ausdom.db.DBHelper;
import cc.mivito.ausdom.model.CameraBean;
import cc.mivito.ausdom.user.LoginActivity;
import cc.mivito.klqlock.R;
import cc.mivito.sdk.api.adapter.LiveApiAdapter;
import cc.mivito.sdk.result.LiveVoPagination;
import cc.mivito.sdk.vo.LiveVo;

import java.util.Arrays;

import com.tutk.IOTC.CameraWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Devices tab (MyDeviceFragment as MainActivity hosts it) against the backend replacement and the simulated
 * cameras of stubs/world.json: Living room (online), Front door (sleeping, remote wake-up), Garage (alice's, shared).
 */
@RunWith(RobolectricTestRunner.class)
public class MyDeviceFragmentTest {

    /**
     * UIDs used with CameraWorld, the backend and cameraList, while grid rows are looked up by
     * their display names instead.
     */
    private static final String LIVING_ROOM = "CAMUID00000000000001";
    private static final String FRONT_DOOR = "CAMUID00000000000002";
    private static final String GARAGE = "CAMUID00000000000003";

    /**
     * Set by openDevices and replaced when the table test starts MainActivity again; every view
     * helper reads through it.
     */
    private Activity main;

    @Before
    public void setUp() {
        AppRunner.setUpPhone();
        // Signing in before any launch is what lets openDevices expect MainActivity rather than
        // the login screen.
        AppRunner.signIn("demo@example.com", "demo1234");
    }

    private void openDevices() {
        AppRunner.launch();
        main = AppRunner.next(4000);
        assertTrue(main instanceof MainActivity);
    }

    @Test
    public void listShowsEachCameraWithItsStatus() {
        openDevices();
        // Statuses appear only after the asynchronous connects, so this polls for up to 20 s.
        // Front door is checked afterwards because it is expected to stay sleeping rather than
        // turn online.
        assertTrue(AppRunner.runUntil(20000, () -> text(R.string.camera_online).equals(status("Living room"))
                && text(R.string.camera_online).equals(status("Garage"))));
        assertEquals(text(R.string.camera_sleeping), status("Front door"));
        assertTrue(row("Front door").findViewById(R.id.wake_up_device).isShown());
        assertFalse(row("Living room").findViewById(R.id.aoni_device_item_reconnect_btn).isShown());
        // the shared camera offers to cancel the authorization instead of the owner's controls
        assertTrue(row("Garage").findViewById(R.id.authorized_users_ll).isShown());
        assertFalse(row("Garage").findViewById(R.id.owner_ll).isShown());
        assertTrue(row("Living room").findViewById(R.id.owner_ll).isShown());
    }

    @Test
    public void pullingDownReconnectsTheCamerasNotOnline() {
        // Powered off before the first connect so it fails. The camera is powered on again only
        // after the row shows offline, so only a retry can bring it online.
        CameraWorld.setPower(LIVING_ROOM, CameraWorld.OFFLINE);
        openDevices();
        assertTrue(AppRunner.runUntil(20000, () -> text(R.string.camera_online).equals(status("Garage"))
                && text(R.string.camera_offline).equals(status("Living room"))));
        CameraWorld.setPower(LIVING_ROOM, CameraWorld.ONLINE);

        // A 200 px downward drag that starts a quarter of the way down the pull view.
        pull(200);

        assertTrue(AppRunner.runUntil(20000, () -> text(R.string.camera_online).equals(status("Living room"))));
        // a pull does not wake a sleeping camera
        assertEquals(text(R.string.camera_sleeping), status("Front door"));
    }

    @Test
    public void pullingUpReloadsTheListFromTheServer() {
        openDevices();
        assertTrue(AppRunner.runUntil(20000, () -> row("Living room") != null));
        // The rename goes straight to the backend with the session values the app holds. The app's
        // list can then only show the new name if it reloads from the server.
        LiveApiAdapter lives = new LiveApiAdapter(AppRunner.backend().url());
        lives.rename(liveOf(LIVING_ROOM).getLiveNum(), AusdomApplication.openid, AusdomApplication.appid,
                AusdomApplication.accessToken, "Kitchen");
        // Scrolls the grid's ScrollView to the end of its content, so the upward drag in pull
        // happens at the bottom of the list.
        ScrollView scroll = (ScrollView) main.findViewById(R.id.cameraGridView).getParent();
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        AppRunner.idle();

        pull(-200);

        assertTrue(AppRunner.runUntil(20000, () -> row("Kitchen") != null
                && text(R.string.camera_online).equals(status("Kitchen"))));
        // The old name must be gone, which shows the rows were rebuilt from server data rather
        // than a row being added.
        assertNull(row("Living room"));
    }

    @Test
    public void anExpiredLoginOnReloadAsksToLogInAgain() {
        openDevices();
        assertTrue(AppRunner.runUntil(20000, () -> row("Living room") != null));
        // A token the backend never issued, so the reload's server call is refused on the token.
        AusdomApplication.accessToken = "a-token-the-server-never-gave";
        ScrollView scroll = (ScrollView) main.findViewById(R.id.cameraGridView).getParent();
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        AppRunner.idle();

        pull(-200);

        // A one-element array lets the lambda keep the dialog it found, since a captured local
        // must be effectively final.
        Dialog[] expired = new Dialog[1];
        assertTrue(AppRunner.runUntil(20000, () -> (expired[0] = ShadowDialog.getLatestDialog()) != null
                && expired[0].findViewById(R.id.dialog_text1) != null
                && text(R.string.accesstoken_error_dialog).equals(
                        ((TextView) expired[0].findViewById(R.id.dialog_text1)).getText().toString())));
        // Confirming the dialog must bring up LoginActivity within a second.
        AppRunner.tapInDialog(text(R.string.aoni_sure));
        assertTrue(AppRunner.next(1000) instanceof LoginActivity);
    }

    @Test
    public void wakeUpButtonWakesTheSleepingCamera() {
        openDevices();
        assertTrue(AppRunner.runUntil(20000, () -> text(R.string.camera_sleeping).equals(status("Front door"))));

        // The button exists only on the sleeping row; clicking it must bring that camera online
        // and hide the button again.
        row("Front door").findViewById(R.id.wake_up_device).performClick();

        assertTrue(AppRunner.runUntil(20000, () -> text(R.string.camera_online).equals(status("Front door"))));
        assertFalse(row("Front door").findViewById(R.id.wake_up_device).isShown());
        // the camera told the cloud it is awake: LiveVo.status 0
        assertEquals(0, liveOf(FRONT_DOOR).getStatus());
    }

    @Test
    public void reconnectButtonConnectsACameraThatCameBack() {
        // Same arrangement as the pull test: the first connect fails, then the camera comes back
        // before the button is clicked.
        CameraWorld.setPower(LIVING_ROOM, CameraWorld.OFFLINE);
        openDevices();
        assertTrue(AppRunner.runUntil(20000, () -> text(R.string.camera_offline).equals(status("Living room"))));
        View reconnect = row("Living room").findViewById(R.id.aoni_device_item_reconnect_btn);
        assertTrue(reconnect.isShown());
        CameraWorld.setPower(LIVING_ROOM, CameraWorld.ONLINE);

        reconnect.performClick();

        assertTrue(AppRunner.runUntil(20000, () -> text(R.string.camera_online).equals(status("Living room"))));
        assertFalse(row("Living room").findViewById(R.id.aoni_device_item_reconnect_btn).isShown());
    }

    @Test
    public void cancellingTheAuthorizationRemovesTheSharedCamera() {
        openDevices();
        assertTrue(AppRunner.runUntil(20000, () -> row("Garage") != null));

        // On the shared camera this control cancels the authorization instead of deleting the
        // camera.
        row("Garage").findViewById(R.id.authorized_users_ll).performClick();

        // Living room is still required so that an empty or unloaded grid cannot pass as the
        // removal.
        assertTrue(AppRunner.runUntil(20000, () -> row("Garage") == null && row("Living room") != null));
        assertNull(liveOf(GARAGE));
    }

    @Test
    public void addButtonOpensAddCamera() {
        openDevices();

        main.findViewById(R.id.add_deviceBtn).performClick();
        // The add button may first ask for permissions. Answering them lets the screen change go
        // ahead; without a pending request the helper does nothing.
        allowPermissions(main);

        Intent started;
        // Skips started intents that have no component until the first explicit one. If none is
        // found, started is null and the assertion fails with a NullPointerException.
        do {
            started = shadowOf(AppRunner.app()).getNextStartedActivity();
        } while (started != null && started.getComponent() == null);
        assertEquals(AddCameraActivity.class.getName(), started.getComponent().getClassName());
    }

    /** The rules of the grid for cameras that change while connected: sleeping or gone. */
    @Test
    public void aConnectedCameraThatSleepsOrDropsOutShowsIt() {
        openDevices();
        assertTrue(AppRunner.runUntil(20000, () -> text(R.string.camera_sleeping).equals(status("Front door"))));
        row("Front door").findViewById(R.id.wake_up_device).performClick();
        assertTrue(AppRunner.runUntil(20000, () -> text(R.string.camera_online).equals(status("Front door"))
                && text(R.string.camera_online).equals(status("Living room"))));

        // Changed while both cameras are connected, with no user action afterwards, so the grid
        // has to notice on its own. 30 s are allowed for both changes.
        CameraWorld.setPower(FRONT_DOOR, CameraWorld.SLEEPING);
        CameraWorld.setPower(LIVING_ROOM, CameraWorld.OFFLINE);

        assertTrue(AppRunner.runUntil(30000, () -> text(R.string.camera_sleeping).equals(status("Front door"))
                && text(R.string.camera_offline).equals(status("Living room"))));
        assertTrue(row("Front door").findViewById(R.id.wake_up_device).isShown());
        assertTrue(row("Living room").findViewById(R.id.aoni_device_item_reconnect_btn).isShown());
    }

    /**
     * Connect results other than "online" show as offline with a reconnect button: a camera off the network, and a
     * camera whose password is no longer the one the app holds.
     */
    @Test
    public void failedConnectionsShowOfflineWithReconnect() {
        CameraWorld.setPower(LIVING_ROOM, CameraWorld.OFFLINE);
        // The password changes only on the camera, so the one the app holds no longer matches.
        CameraWorld.camera(GARAGE).setPassword("changed-on-the-camera");
        openDevices();

        // CONNECTION_STATE_CONNECT_FAILED (8) and the channel's wrong-password state (5)
        assertTrue(AppRunner.runUntil(20000, () -> camera(LIVING_ROOM).getDeviceStatus() == 8
                && camera(GARAGE).getDeviceStatus() == 5));
        // Lets the UI catch up with the states already set on the beans before the rows are read.
        AppRunner.idle();
        for (String name : new String[]{"Living room", "Garage"}) {
            assertEquals(text(R.string.camera_offline), status(name));
            assertTrue(row(name).findViewById(R.id.aoni_device_item_reconnect_btn).isShown());
        }
    }

    /** The list is kept in the CameraList table and shown from it when the server cannot be reached. */
    @Test
    public void withoutTheServerTheListComesFromTheTable() throws Exception {
        openDevices();
        // Waits until the CameraList table holds all three cameras. tableRows gives -1 on a read
        // error, so a failed read only keeps the poll going.
        assertTrue(AppRunner.runUntil(20000, () -> tableRows() == 3 && row("Garage") != null));
        // Finishes the screen, drops the in-memory list and stops the backend, so the new
        // MainActivity can only fill the grid from the table.
        main.finish();
        AusdomApplication.cameraList = null;
        AppRunner.backend().stop();

        main = AppRunner.start(new Intent(AppRunner.app(), MainActivity.class));
        // A condition that is never true just lets 3 s of app time pass; the result is ignored.
        AppRunner.runUntil(3000, () -> false);

        assertEquals(text(R.string.camera_offline), status("Living room"));
        assertEquals(text(R.string.camera_sleeping), status("Front door"));
        assertTrue(row("Garage").findViewById(R.id.authorized_users_ll).isShown());
        // The in-memory list is rebuilt from the table with the same three cameras.
        assertEquals(3, AusdomApplication.cameraList.size());
    }

    // ---- helpers

    private String text(int id) {
        return main.getString(id);
    }

    /** The row of the grid showing the camera of this name, or null. */
    private View row(String name) {
        return AppRunner.cameraRow(main, name);
    }

    /**
     * The status text shown on the named camera's row, as AppRunner reads it from the grid.
     */
    private String status(String name) {
        return AppRunner.cameraStatus(main, name);
    }

    /**
     * A linear search by device id in the app's in-memory list. Gives null when no camera has that
     * id.
     */
    private static CameraBean camera(String uid) {
        for (CameraBean camera : AusdomApplication.cameraList) {
            if (camera.getDeviceId().equals(uid)) {
                return camera;
            }
        }
        return null;
    }

    private static LiveVo liveOf(String uid) {
        // Asks the backend with the app's current session, so the result is what the server now
        // holds for this user rather than what the grid shows.
        LiveVoPagination list = new LiveApiAdapter(AppRunner.backend().url()).list(AusdomApplication.openid,
                AusdomApplication.appid, AusdomApplication.accessToken, 1, 20);
        for (LiveVo live : list.getLives()) {
            if (live.getUid().equals(uid)) {
                return live;
            }
        }
        return null;
    }

    private int tableRows() {
        // Returns -1 on any exception, so a polling condition compares false instead of throwing.
        try {
            return DBHelper.getInstance(main).findAll(CameraList.class).size();
        } catch (Exception e) {
            return -1;
        }
    }

    /** A finger drags over the device list by dy pixels (down: positive) and lets go. */
    private void pull(int dy) {
        View view = main.findViewById(R.id.mPullRefreshView);
        float x = view.getWidth() / 2f;
        // Downward drags start a quarter of the way down and upward ones three quarters down, so
        // the finger stays inside the view. For example, with a height of 800, dy 200 goes from
        // 200 to 400 and dy -200 goes from 600 to 400.
        float y = dy > 0 ? view.getHeight() / 4f : view.getHeight() * 3 / 4f;
        // All four events share one down time, so the view treats them as one gesture.
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x, y);
        // An intermediate move at a quarter of the distance comes before the full one, so the view
        // sees the drag in steps.
        touch(view, down, MotionEvent.ACTION_MOVE, x, y + dy / 4f);
        touch(view, down, MotionEvent.ACTION_MOVE, x, y + dy);
        touch(view, down, MotionEvent.ACTION_UP, x, y + dy);
        AppRunner.idle();
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to the pool once the view has handled it.
        event.recycle();
    }

    /** Answers the activity's pending permission request as a user who allows it. */
    private static void allowPermissions(Activity activity) {
        // The permission request Robolectric recorded for this activity, or null if it asked for
        // none.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        // Grants the permissions app-wide, so later permission checks agree, and then delivers a
        // result with every entry granted, as the allow button would.
        shadowOf(AppRunner.app()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        AppRunner.idle();
    }
}
