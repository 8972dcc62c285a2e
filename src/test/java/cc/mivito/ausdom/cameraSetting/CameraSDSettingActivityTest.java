/*
 * Opens the SD card screen of the Living room camera through SettingsRunner and checks three
 * cases. A card with data shows its capacity in MB and a usage bar, and formatting it ends with
 * the free size equal to the total. A camera whose format result is set to -1 shows the failure
 * toast and keeps its old free size. A total of 0 shows the no-card title and hides both the
 * format row and the free size. Each test sets the camera's values before openSdCard, so the
 * screen reads the altered values when it loads.
 */
package cc.mivito.ausdom.cameraSetting;

import static cc.mivito.ausdom.cameraSetting.SettingsRunner.LIVING_ROOM;
import static cc.mivito.ausdom.cameraSetting.SettingsRunner.camera;
import static cc.mivito.ausdom.cameraSetting.SettingsRunner.dialog;
import static cc.mivito.ausdom.cameraSetting.SettingsRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ProgressBar;

import cc.mivito.ausdom.AppRunner;
import cc.mivito.klqlock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SD card screen of a camera's settings: capacity, and formatting followed by polling the camera. */
@RunWith(RobolectricTestRunner.class)
public class CameraSDSettingActivityTest {

    @Test
    public void capacityIsShownAndTheCardIsFormatted() {
        Activity sd = openSdCard(new SettingsRunner());
        assertEquals("30436 MB", text(sd.findViewById(R.id.sdcard_total_size)));
        assertEquals("21870 MB", text(sd.findViewById(R.id.sdcard_free_size)));
        // 8566 of 30436 MB used: 28.1 %, rounded up
        assertEquals(29, ((ProgressBar) sd.findViewById(R.id.received_progress)).getProgress());

        format(sd);

        assertTrue(AppRunner.runUntil(20000, () -> sd.getString(R.string.format_success).equals(AppRunner.latestToast())));
        // After a successful format, the free size equals the total, 30436 MB, both on screen and
        // in the camera's sd_free value; -1 is only the default returned when the key is missing.
        assertEquals("30436 MB", text(sd.findViewById(R.id.sdcard_free_size)));
        assertEquals(30436, camera(LIVING_ROOM).setting("sd_free", -1));
    }

    /** The camera answers the polls with "formatting" first; then it reports that the format failed. */
    @Test
    public void aFormatTheCameraReportsFailedIsShownAsFailed() {
        SettingsRunner app = new SettingsRunner();
        // The failing result is set before the screen opens, so the camera already holds it when
        // the polls after the format ask for it.
        camera(LIVING_ROOM).set("sd_format_result", -1);
        Activity sd = openSdCard(app);

        format(sd);

        assertTrue(AppRunner.runUntil(20000, () -> sd.getString(R.string.format_failed).equals(AppRunner.latestToast())));
        // On failure the free size stays at the value read before formatting, 21870 MB.
        assertEquals("21870 MB", text(sd.findViewById(R.id.sdcard_free_size)));
    }

    @Test
    public void aCameraWithoutCardOffersNoFormat() {
        SettingsRunner app = new SettingsRunner();
        // A total of 0 is the camera state this test uses for a missing card.
        camera(LIVING_ROOM).set("sd_total", 0);
        Activity sd = openSdCard(app);

        assertEquals(sd.getString(R.string.aoni_sd_total_title_nosd), text(sd.findViewById(R.id.total_title)));
        assertFalse(sd.findViewById(R.id.format_sdcard_rl).isShown());
        assertFalse(sd.findViewById(R.id.sdcard_free_size).isShown());
    }

    private static Activity openSdCard(SettingsRunner app) {
        Activity sd = CameraScreens.tap(app.openOnlineSettings("Living room"), R.id.camera_sdset_rl);
        // The wait ends on either layout: the format row shown (a card is present) or the total
        // size hidden (no card). That way one helper serves all three tests.
        assertTrue(AppRunner.runUntil(20000, () -> sd.findViewById(R.id.format_sdcard_rl).isShown()
                || !sd.findViewById(R.id.sdcard_total_size).isShown()));
        return sd;
    }

    /** Taps "Format SD card" and confirms. */
    private static void format(Activity sd) {
        sd.findViewById(R.id.format_sdcard_rl).performClick();
        // Checking the button text first makes sure the latest dialog is the format confirmation
        // before its green button is clicked.
        assertEquals(sd.getString(R.string.dialog_sd_right), text(dialog(R.id.green_text_btn)));
        dialog(R.id.green_text_btn).performClick();
    }
}
