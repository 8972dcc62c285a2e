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

import cc.mivito.ausdom.AppRunner;
import cc.mivito.ausdom.MainActivity;
import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.db.CameraList;
import cc.mivito.ausdom.db.DBHelper;
import cc.mivito.klqlock.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Device info (ShowCameraInfoActivity) as the owner opens it: Devices tab, the camera's settings, camera info; with
 * rename (EditCameraNameActivity) and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowCameraInfoActivityTest {

    private static final String LIVING_ROOM = "CAMUID00000000000001";

    private Activity main;

    private Activity openInfo() {
        main = CameraScreens.main("demo@example.com", "demo1234");
        CameraScreens.waitOnline(main, "Living room");
        Activity settings = CameraScreens.tapRow(main, "Living room", R.id.camera_setting);
        return CameraScreens.tap(settings, R.id.camera_info_rl);
    }

    @Test
    public void infoShowsTheCameraAndItsPasswordOnRequest() {
        Activity info = openInfo();

        List<String> texts = AppRunner.visibleTexts(info);
        for (String shown : new String[]{"Living room", LIVING_ROOM, "ausdom-921", "SN00000001", "02:00:00:00:00:01"}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
        TextView password = info.findViewById(R.id.camera_id_live);
        assertEquals("********", password.getText().toString());
        info.findViewById(R.id.show_live_img).performClick();
        assertEquals("cam1pass", password.getText().toString());
        info.findViewById(R.id.show_live_img).performClick();
        assertEquals("********", password.getText().toString());

        assertTrue(CameraScreens.tap(info, R.id.edit_camera_pwd_rl) instanceof EditCameraPwdActivity);
    }

    @Test
    public void renameChangesTheNameOnTheServerAndInTheTable() throws Exception {
        Activity info = openInfo();
        EditCameraNameActivity rename = (EditCameraNameActivity) CameraScreens.tap(info, R.id.edit_camera_name_rl);
        ((EditText) rename.findViewById(R.id.edit_cameraname)).setText("Kitchen");

        rename.findViewById(R.id.textviewright).performClick();

        assertTrue(AppRunner.runUntil(10000, rename::isFinishing));
        shadowOf(info).receiveResult(new Intent(info, EditCameraNameActivity.class),
                shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        assertEquals("Kitchen", ((TextView) info.findViewById(R.id.camera_name_text)).getText().toString());
        assertEquals("Kitchen", CameraScreens.liveOf("demo@example.com", "demo1234", LIVING_ROOM).getName());
        // the table's row is changed in place
        List<CameraList> rows = DBHelper.getInstance(info).findAll(CameraList.class);
        assertEquals(3, rows.size());
        assertEquals("Kitchen", row(rows, LIVING_ROOM).getDeviceName());
    }

    @Test
    public void deleteDropsTheCameraWithTheAccountPassword() throws Exception {
        Activity info = openInfo();
        info.findViewById(R.id.btn_delete_device).performClick();
        ((EditText) CameraScreens.dialog().findViewById(R.id.pwd_edit)).setText("demo1234");
        CameraScreens.tapInDialog(info.getString(R.string.aoni_sure));

        Activity back = AppRunner.next(10000);

        assertTrue(back instanceof MainActivity);
        assertEquals(info.getString(R.string.delete_successful), AppRunner.latestToast());
        assertNull(CameraScreens.liveOf("demo@example.com", "demo1234", LIVING_ROOM));
        assertNull(row(DBHelper.getInstance(info).findAll(CameraList.class), LIVING_ROOM));
        assertTrue(AppRunner.runUntil(20000, () -> AppRunner.cameraRow(back, "Front door") != null));
        assertNull(AppRunner.cameraRow(back, "Living room"));
    }

    /** The backend refuses a delete confirmed with a wrong account password: the camera stays everywhere. */
    @Test
    public void deleteWithAWrongPasswordIsRefused() throws Exception {
        Activity info = openInfo();
        info.findViewById(R.id.btn_delete_device).performClick();
        ((EditText) CameraScreens.dialog().findViewById(R.id.pwd_edit)).setText("wrong-password");
        CameraScreens.tapInDialog(info.getString(R.string.aoni_sure));

        assertTrue(AppRunner.runUntil(10000, () -> AppRunner.latestToast() != null));

        assertEquals("wrong password", AppRunner.latestToast());
        assertFalse(info.isFinishing());
        assertNotNull(CameraScreens.liveOf("demo@example.com", "demo1234", LIVING_ROOM));
        assertNotNull(row(DBHelper.getInstance(info).findAll(CameraList.class), LIVING_ROOM));
        assertEquals(3, AusdomApplication.cameraList.size());
    }

    private static CameraList row(List<CameraList> rows, String uid) {
        for (CameraList row : rows) {
            if (uid.equals(row.getDeviceId())) {
                return row;
            }
        }
        return null;
    }
}
