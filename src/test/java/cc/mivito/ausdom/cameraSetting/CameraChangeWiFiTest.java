package cc.mivito.ausdom.cameraSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import cc.mivito.ausdom.AppRunner;
import cc.mivito.ausdom.MainActivity;
import cc.mivito.klqlock.R;

import com.tutk.IOTC.CameraWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Changing the Wi-Fi of a camera that is offline (CameraChangeWiFi1, 2 and 3 from the camera's settings): the phone
 * hands its Wi-Fi to the camera as in adding a camera, asks whether it is online and finds it on the LAN.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraChangeWiFiTest {

    /**
     * The camera's UID in CameraWorld, used to switch its power and read its Wi-Fi.
     */
    private static final String LIVING_ROOM = "CAMUID00000000000001";

    @Test
    public void anOfflineCameraIsGivenThePhonesWifi() {
        Activity main = CameraScreens.main("demo@example.com", "demo1234");
        CameraScreens.waitOnline(main, "Living room");
        // the camera lost its network: offline, it waits for a Wi-Fi setup
        CameraWorld.setPower(LIVING_ROOM, CameraWorld.OFFLINE);
        assertTrue(AppRunner.runUntil(30000, () -> main.getString(R.string.camera_offline)
                .equals(AppRunner.cameraStatus(main, "Living room"))));
        // The Wi-Fi screens read the phone's current network; the network screen shows its SSID.
        phoneOn("HomeNet", "02:00:00:00:10:01");

        Activity settings = CameraScreens.tapRow(main, "Living room", R.id.camera_setting);
        Activity reset = CameraScreens.tap(settings, R.id.camera_wifiset_rl);
        assertTrue(reset instanceof CameraChangeWiFi1Activity);
        Activity network = CameraScreens.tap(reset, R.id.wifi_blue_bumb);
        assertTrue(network instanceof CameraChangeWiFi2Activity);
        // The name comes from the phone's connection set by phoneOn.
        assertEquals("HomeNet", ((TextView) network.findViewById(R.id.wifi_name_show)).getText().toString());
        ((EditText) network.findViewById(R.id.edit_WifiPwd)).setText("home1234");
        Activity handOver = CameraScreens.tap(network, R.id.set_wifi);
        assertTrue(handOver instanceof CameraChangeWiFi3Activity);

        // the LAN search of the waiting screen finds the camera once it has joined
        String success = main.getString(R.string.aoni_device_setting_offline_setting_success);
        // The hand-over and the LAN search run on real time, so this waits at real pace, up to 60
        // s.
        assertTrue(AppRunner.runAtRealPace(60000, () -> CameraScreens.dialogSays(success)));
        assertEquals(CameraWorld.ONLINE, CameraWorld.power(LIVING_ROOM));
        assertEquals("HomeNet", CameraWorld.camera(LIVING_ROOM).wifi());
        // Confirming the success dialog leads back to the main screen.
        AppRunner.tapInDialog(main.getString(R.string.aoni_sure));
        Intent back = CameraScreens.nextIntent();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(handOver.isFinishing());
    }

    /** The phone is on this Wi-Fi. */
    private static void phoneOn(String ssid, String bssid) {
        // WifiInfo has no public constructor, so the shadow builds one.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID(ssid);
        shadowOf(wifi).setBSSID(bssid);
        // The app reads this as the WifiManager's connection info.
        shadowOf((WifiManager) AppRunner.app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    }
}
