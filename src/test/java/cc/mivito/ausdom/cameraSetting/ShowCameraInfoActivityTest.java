/*
 * Robolectric tests of the device-info screen as the demo account's owner reaches it through the
 * Devices tab and the camera's settings. openInfo signs in, waits for the camera to come online,
 * opens its settings and waits for the firmware check to settle before opening info. The tests
 * check the shown fields and the password toggle, the firmware upgrade and its low-battery
 * refusal, the rename through EditCameraNameActivity, and deletes confirmed with the right
 * password, in the background, or with a wrong password. Results are checked on the screen and
 * also in CameraWorld, the backend's list, the DBHelper table and AusdomApplication.cameraList.
 */
package cc.mivito.ausdom.cameraSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cc.mivito.ausdom.AppRunner;
import cc.mivito.ausdom.MainActivity;
import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.db.CameraList;
import cc.mivito.ausdom.db.DBHelper;
import cc.mivito.ausdom.utils.SharePreferenceUtil;
import cc.mivito.klqlock.R;

import java.lang.reflect.Field;
import java.util.List;

import com.tutk.IOTC.CameraWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Device info (ShowCameraInfoActivity) as the owner opens it: Devices tab, the camera's settings, camera info; with
 * rename (EditCameraNameActivity) and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowCameraInfoActivityTest {

    /**
     * UIDs of the world's Living room and Front door cameras.
     */
    private static final String LIVING_ROOM = "CAMUID00000000000001";
    private static final String FRONT_DOOR = "CAMUID00000000000002";

    /**
     * Set before openInfo(name) runs, which needs it to find the camera's row.
     */
    private Activity main;

    private Activity openInfo() throws Exception {
        main = CameraScreens.main("demo@example.com", "demo1234");
        CameraScreens.waitOnline(main, "Living room");
        return openInfo("Living room");
    }

    /** The camera's settings once they have read the camera (network, firmware on offer), then its info. */
    private Activity openInfo(String name) throws Exception {
        Activity settings = CameraScreens.tapRow(main, name, R.id.camera_setting);
        // the firmware check (327744) answers after the parameters; nothing on the screen shows it
        Field offer = CameraSettingActivity.class.getDeclaredField("version_new");
        offer.setAccessible(true);
        assertTrue(AppRunner.runUntil(20000, () -> {
            try {
                return offer.getInt(settings) != -1;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }));
        return CameraScreens.tap(settings, R.id.camera_info_rl);
    }

    @Test
    public void infoShowsTheCameraAndItsPasswordOnRequest() throws Exception {
        Activity info = openInfo();

        List<String> texts = AppRunner.visibleTexts(info);
        // Name, UID, serial, IP and MAC address, firmware version and one further value must each
        // appear; the failure message lists every visible text.
        for (String shown : new String[]{"Living room", LIVING_ROOM, "ausdom-921", "SN00000001", "192.168.1.101",
                "02:00:00:00:00:01", "1.0.2.0"}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
        TextView password = info.findViewById(R.id.camera_id_live);
        // The live password is masked until show_live_img is tapped, and a second tap masks it
        // again.
        assertEquals("********", password.getText().toString());
        info.findViewById(R.id.show_live_img).performClick();
        assertEquals("cam1pass", password.getText().toString());
        info.findViewById(R.id.show_live_img).performClick();
        assertEquals("********", password.getText().toString());

        assertTrue(CameraScreens.tap(info, R.id.edit_camera_pwd_rl) instanceof EditCameraPwdActivity);
    }

    /** The camera offers newer firmware: the info shows it, and the update is asked of the camera. */
    @Test
    public void upgradeAsksTheCameraToUpdateItsFirmware() throws Exception {
        Activity info = openInfo();
        // The pot mark shows that newer firmware is on offer.
        assertTrue(info.findViewById(R.id.pot).isShown());

        info.findViewById(R.id.upgrade).performClick();
        AppRunner.tapInDialog(info.getString(R.string.device_update_left));

        // The simulated camera's firmware_update setting, 0 when unset, becomes 1 once the update
        // request reaches it.
        assertTrue(AppRunner.runUntil(10000, () -> CameraWorld.camera(LIVING_ROOM).setting("firmware_update", 0) == 1));
        assertEquals(info.getString(R.string.device_update_waiting), AppRunner.latestToast());
        assertEquals(MainActivity.class.getName(), CameraScreens.nextIntent().getComponent().getClassName());
        // The screen goes back to MainActivity, and the update flag for this UID is stored in
        // preferences.
        assertTrue(new SharePreferenceUtil(info).getUpdateFlag(LIVING_ROOM));
    }

    /** A battery camera is woken and asked its battery first: below 20 % it is not updated. */
    @Test
    public void aBatteryCameraLowOnBatteryIsNotUpdated() throws Exception {
        main = CameraScreens.main("demo@example.com", "demo1234");
        // Waits for the Front door row, wakes the camera and waits until it is online before
        // lowering its battery to 10.
        assertTrue(AppRunner.runUntil(30000, () -> AppRunner.cameraRow(main, "Front door") != null));
        AppRunner.cameraRow(main, "Front door").findViewById(R.id.wake_up_device).performClick();
        CameraScreens.waitOnline(main, "Front door");
        CameraWorld.camera(FRONT_DOOR).set("batteryLevel", 10);
        Activity info = openInfo("Front door");

        info.findViewById(R.id.upgrade).performClick();

        String low = info.getString(R.string.aoni_ota_battery_low_dialog);
        assertTrue(AppRunner.runUntil(10000, () -> CameraScreens.dialogSays(low)));
        // A battery of 10, below 20, must leave firmware_update at 0 and the info screen open.
        assertEquals(0, CameraWorld.camera(FRONT_DOOR).setting("firmware_update", 0));
        assertFalse(info.isFinishing());
    }

    @Test
    public void renameChangesTheNameOnTheServerAndInTheTable() throws Exception {
        Activity info = openInfo();
        EditCameraNameActivity rename = (EditCameraNameActivity) CameraScreens.tap(info, R.id.edit_camera_name_rl);
        ((EditText) rename.findViewById(R.id.edit_cameraname)).setText("Kitchen");

        rename.findViewById(R.id.textviewright).performClick();

        assertTrue(AppRunner.runUntil(10000, rename::isFinishing));
        // Robolectric does not return the rename's result on its own, so it is handed to the info
        // screen here.
        shadowOf(info).receiveResult(new Intent(info, EditCameraNameActivity.class),
                shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        assertEquals("Kitchen", ((TextView) info.findViewById(R.id.camera_name_text)).getText().toString());
        // The name is checked both on the info screen and in the backend's camera list.
        assertEquals("Kitchen", CameraScreens.liveOf("demo@example.com", "demo1234", LIVING_ROOM).getName());
        // the table's row is changed in place
        List<CameraList> rows = DBHelper.getInstance(info).findAll(CameraList.class);
        // Three rows, with the Living room row now named Kitchen: the rename changed that row
        // rather than adding one.
        assertEquals(3, rows.size());
        assertEquals("Kitchen", row(rows, LIVING_ROOM).getDeviceName());
    }

    @Test
    public void deleteDropsTheCameraWithTheAccountPassword() throws Exception {
        Activity info = openInfo();
        info.findViewById(R.id.btn_delete_device).performClick();
        ((EditText) AppRunner.dialog().findViewById(R.id.pwd_edit)).setText("demo1234");
        AppRunner.tapInDialog(info.getString(R.string.aoni_sure));

        Activity back = AppRunner.next(10000);

        assertTrue(back instanceof MainActivity);
        assertEquals(info.getString(R.string.delete_successful), AppRunner.latestToast());
        assertNull(CameraScreens.liveOf("demo@example.com", "demo1234", LIVING_ROOM));
        assertNull(row(DBHelper.getInstance(info).findAll(CameraList.class), LIVING_ROOM));
        // The list reloads within 20 s: Front door is still there and Living room is gone.
        assertTrue(AppRunner.runUntil(20000, () -> AppRunner.cameraRow(back, "Front door") != null));
        assertNull(AppRunner.cameraRow(back, "Living room"));
    }

    /** A delete still running when the app goes to the background goes through. */
    @Test
    public void deleteGoesThroughWhileTheAppIsInTheBackground() throws Exception {
        Activity info = openInfo();
        info.findViewById(R.id.btn_delete_device).performClick();
        ((EditText) AppRunner.dialog().findViewById(R.id.pwd_edit)).setText("demo1234");
        // tapped with no time for the answer to come before the app goes to the background
        AppRunner.button(AppRunner.dialog(), info.getString(R.string.aoni_sure)).performClick();
        // Pausing and stopping the activity sends the app to the background while the delete is
        // still running.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(info);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(info);

        assertTrue(AppRunner.next(10000) instanceof MainActivity);
        assertNull(CameraScreens.liveOf("demo@example.com", "demo1234", LIVING_ROOM));
        assertNull(row(DBHelper.getInstance(info).findAll(CameraList.class), LIVING_ROOM));
    }

    /** The backend refuses a delete confirmed with a wrong account password: the camera stays everywhere. */
    @Test
    public void deleteWithAWrongPasswordIsRefused() throws Exception {
        Activity info = openInfo();
        info.findViewById(R.id.btn_delete_device).performClick();
        ((EditText) AppRunner.dialog().findViewById(R.id.pwd_edit)).setText("wrong-password");
        AppRunner.tapInDialog(info.getString(R.string.aoni_sure));

        // Waits for any toast, then checks it is the backend's refusal text.
        assertTrue(AppRunner.runUntil(10000, () -> AppRunner.latestToast() != null));

        assertEquals("wrong password", AppRunner.latestToast());
        assertFalse(info.isFinishing());
        assertNotNull(CameraScreens.liveOf("demo@example.com", "demo1234", LIVING_ROOM));
        assertNotNull(row(DBHelper.getInstance(info).findAll(CameraList.class), LIVING_ROOM));
        // The camera is still in the backend, the table and the in-memory list, which keeps three
        // cameras.
        assertEquals(3, AusdomApplication.cameraList.size());
    }

    private static CameraList row(List<CameraList> rows, String uid) {
        // Returns the first row with the UID, or null when there is none, which the delete tests
        // assert.
        for (CameraList row : rows) {
            if (uid.equals(row.getDeviceId())) {
                return row;
            }
        }
        return null;
    }
}
