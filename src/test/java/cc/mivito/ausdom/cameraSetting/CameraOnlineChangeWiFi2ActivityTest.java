/*
 * Drives the Wi-Fi change of an online camera from start to finish. It signs in, waits for the
 * Living room camera to come online, opens its settings and then the Wi-Fi screen, and checks the
 * order of the listed networks and which rows show a lock. It then picks the second network, types
 * its password and confirms three dialogs. Last, it checks that the app returns to the main
 * screen, that CameraWorld has the camera online on the new network, and that after reconnecting,
 * the settings screen shows that network's name.
 */
package cc.mivito.ausdom.cameraSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cc.mivito.ausdom.AppRunner;
import cc.mivito.ausdom.MainActivity;
import cc.mivito.ausdom.common.widget.Dialog.AONiCustomProgress;
import cc.mivito.klqlock.R;

import com.tutk.IOTC.CameraWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Changing the Wi-Fi of an online camera (CameraOnlineChangeWiFi2Activity, from the camera's settings): the camera's
 * list of access points, one picked with its password, and the camera moving to it.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraOnlineChangeWiFi2ActivityTest {

    /**
     * Uid of the camera whose Devices row is named "Living room"; every CameraWorld lookup below
     * goes through it, so it has to match that row's camera.
     */
    private static final String LIVING_ROOM = "CAMUID00000000000001";

    @Test
    public void theCameraMovesToTheAccessPointPicked() {
        Activity main = CameraScreens.main("demo@example.com", "demo1234");
        CameraScreens.waitOnline(main, "Living room");
        Activity settings = CameraScreens.tapRow(main, "Living room", R.id.camera_setting);
        Activity wifi = CameraScreens.tap(settings, R.id.camera_wifiset_rl);
        assertTrue(wifi instanceof CameraOnlineChangeWiFi2Activity);
        ListView list = wifi.findViewById(R.id.mListView);
        // The rows appear only after the camera answers the scan, so the test waits for them.
        // Waiting for exactly three laid-out children also makes the getChildAt calls below index
        // real rows.
        assertTrue(AppRunner.runUntil(10000, () -> list.getChildCount() == 3));
        // strongest first; the open network without a lock
        assertEquals("HomeNet", name(list, 0));
        assertEquals("Office", name(list, 1));
        assertEquals("Cafe", name(list, 2));
        // Row 1 ("Office") is encrypted and shows its lock view; row 2 ("Cafe") is open and must
        // not.
        assertTrue(list.getChildAt(1).findViewById(R.id.encrypt).isShown());
        assertFalse(list.getChildAt(2).findViewById(R.id.encrypt).isShown());
        // no spinner left over the list
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only a progress dialog that is still showing fails here; other dialogs, or a
            // progress dialog already dismissed, pass.
            assertFalse(dialog instanceof AONiCustomProgress && dialog.isShowing());
        }

        // Position 1 and id 1 pick "Office"; the dialog this opens names the chosen network in
        // tv_info.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("Office", ((TextView) AppRunner.dialog().findViewById(R.id.tv_info)).getText().toString());
        ((EditText) AppRunner.dialog().findViewById(R.id.pwd_edit)).setText("office1234 ");
        // Each tap goes to the dialog showing at that moment, so the order sure, confirm, sure has
        // to follow the order in which the screen opens its dialogs.
        AppRunner.tapInDialog(wifi.getString(R.string.aoni_sure));
        AppRunner.tapInDialog(wifi.getString(R.string.aoni_confirm_text));
        AppRunner.tapInDialog(wifi.getString(R.string.aoni_sure));

        // back to the Devices tab (the main screen brought to the front)
        Intent back = CameraScreens.nextIntent();
        // nextIntent only captures the intent, so the target class and the CLEAR_TOP flag are read
        // from it instead of from a started activity.
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(wifi.isFinishing());
        // All three conditions must hold on the same poll, within 30 s: the camera is on "Office",
        // its power state is ONLINE, and the Devices row shows its reconnect button.
        assertTrue(AppRunner.runUntil(30000, () -> "Office".equals(CameraWorld.camera(LIVING_ROOM).wifi())
                && CameraWorld.ONLINE.equals(CameraWorld.power(LIVING_ROOM))
                && AppRunner.cameraRow(main, "Living room").findViewById(R.id.aoni_device_item_reconnect_btn).isShown()));
        // Reconnecting is done by hand here; waitOnline then also lets one real second pass before
        // the settings screen is opened.
        AppRunner.cameraRow(main, "Living room").findViewById(R.id.aoni_device_item_reconnect_btn).performClick();
        CameraScreens.waitOnline(main, "Living room");
        // the camera's settings show the network it is on
        Activity again = CameraScreens.tapRow(main, "Living room", R.id.camera_setting);
        TextView network = again.findViewById(R.id.wifi_name_tv);
        // The label is checked for being shown as well as for its text, because it is filled only
        // after the settings screen has read the camera.
        assertTrue(AppRunner.runUntil(20000, () -> network.isShown() && "Office".equals(network.getText().toString())));
    }

    /**
     * Reads the name label of the row at the given child index. Child indexes equal adapter
     * positions only while the list is not scrolled, which holds for this three-row list.
     */
    private static String name(ListView list, int position) {
        View row = list.getChildAt(position);
        return ((TextView) row.findViewById(R.id.name)).getText().toString();
    }
}
