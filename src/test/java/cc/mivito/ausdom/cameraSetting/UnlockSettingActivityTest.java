/*
 * One Robolectric test that wakes the sleeping Front door camera, opens its door-unlock settings
 * through settings and device info, and saves a PIN. It checks that a wrong account password is
 * refused and that the right one leaves the PIN in the simulated camera.
 */
package cc.mivito.ausdom.cameraSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import cc.mivito.ausdom.AppRunner;
import cc.mivito.klqlock.R;

import com.tutk.IOTC.CameraWorld;
import com.tutk.IOTC.SimCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Door-unlock settings, opened from the device-info screen of a door-unlock camera (Front door of stubs/world.json). */
@RunWith(RobolectricTestRunner.class)
public class UnlockSettingActivityTest {

    @Test
    public void savedPinBecomesTheCamerasUnlockPin() {
        Activity main = AppRunner.openMain("demo@example.com", "demo1234");
        // Handle on the simulated camera; its unlockPin setting is read at the end.
        SimCamera camera = CameraWorld.camera("CAMUID00000000000002");
        // Front door first shows as sleeping; tapping wake_up_device must bring it online before
        // its settings can talk to it.
        assertTrue(AppRunner.runUntil(100000, () -> main.getString(R.string.camera_sleeping).equals(AppRunner.cameraStatus(main, "Front door"))));
        AppRunner.cameraRow(main, "Front door").findViewById(R.id.wake_up_device).performClick();
        assertTrue(AppRunner.runUntil(100000, () -> main.getString(R.string.camera_online).equals(AppRunner.cameraStatus(main, "Front door"))));

        AppRunner.cameraRow(main, "Front door").findViewById(R.id.camera_setting).performClick();
        Activity settings = AppRunner.next(4000);
        settings.findViewById(R.id.camera_info_rl).performClick();
        Activity info = AppRunner.next(4000);
        // imageRight on the info screen opens the unlock settings.
        info.findViewById(R.id.imageRight).performClick();
        Activity unlock = AppRunner.next(4000);
        assertTrue(unlock instanceof UnlockSettingActivity);
        TextView state = unlock.findViewById(R.id.unlock_state_text);
        // A camera with no PIN yet shows the unset text once it answers.
        assertTrue(AppRunner.runUntil(100000, () -> unlock.getString(R.string.misc_unlock_state_unset).equals(state.getText().toString())));

        ((TextView) unlock.findViewById(R.id.edit_account_pwd)).setText("demo12345");
        ((TextView) unlock.findViewById(R.id.edit_unlock_pin)).setText("024680");
        unlock.findViewById(R.id.btn_unlock_save).performClick();
        assertEquals(unlock.getString(R.string.input_right_pwd), AppRunner.latestToast());
        ((TextView) unlock.findViewById(R.id.edit_account_pwd)).setText("demo1234");
        unlock.findViewById(R.id.btn_unlock_save).performClick();

        assertTrue(AppRunner.runUntil(100000, unlock::isFinishing));
        assertEquals(unlock.getString(R.string.setting_lockpwd_successed), AppRunner.latestToast());
        // The PIN "024680" is stored as the number 24680, its leading zero gone; -1 would mean the
        // camera never received a PIN.
        assertEquals(24680, camera.setting("unlockPin", -1));
    }
}
