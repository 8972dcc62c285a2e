/*
 * Exercises the general settings screen reached from the Me tab's currency row. One test writes a
 * 2048-byte file into the cache directory, checks the shown size, and clears the cache twice to
 * see both toasts. The other flips the Wi-Fi and push checkboxes and checks which rows appear and
 * the stored preference values. It then confirms that a freshly started screen restores those
 * values.
 */
package cc.mivito.ausdom.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cc.mivito.ausdom.AppRunner;
import cc.mivito.ausdom.tabFragment.MyInfoTab;
import cc.mivito.ausdom.utils.SharePreferenceUtil;
import cc.mivito.klqlock.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** General settings: the cache, and the Wi-Fi-only and push switches. */
@RunWith(RobolectricTestRunner.class)
public class CurrentySettingActivityTest {

    @Test
    public void clearCacheEmptiesTheCacheFolders() throws Exception {
        Activity main = MyInfoTab.open();
        // The file is written before the settings screen opens so the size label already counts
        // it; 2048 bytes over 1024 gives the expected 2KB.
        File cached = new File(main.getCacheDir(), "thumb.jpg");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        Activity settings = MyInfoTab.tap(main, R.id.currency_rl);
        TextView size = settings.findViewById(R.id.textviewcount);
        assertEquals("2KB", size.getText().toString());
        settings.findViewById(R.id.clearcacheLayout).performClick();
        assertEquals("Cache cleared", AppRunner.latestToast());
        // After clearing, the label reads 0.0B, a different format from 2KB, so both formats are
        // pinned by the assertions.
        assertEquals("0.0B", size.getText().toString());
        assertFalse(cached.exists());
        // A second clear with nothing left must report the empty case rather than the cleared one.
        settings.findViewById(R.id.clearcacheLayout).performClick();
        assertEquals("No cache to clear", AppRunner.latestToast());
    }

    @Test
    public void switchesAreStoredAndShownAgain() {
        Activity settings = MyInfoTab.tap(MyInfoTab.open(), R.id.currency_rl);
        CheckBox wifi = settings.findViewById(R.id.checkwifi);
        CheckBox push = settings.findViewById(R.id.checknotifymsg);
        // Both switches start off on a fresh install, and the sound row stays hidden until push is
        // on.
        assertFalse(wifi.isChecked());
        assertFalse(push.isChecked());
        assertEquals(View.GONE, settings.findViewById(R.id.notice_voice_rl).getVisibility());
        wifi.performClick();
        push.performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.set_free_rl).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.notice_voice_rl).getVisibility());
        // A new SharePreferenceUtil reads back what the screen stored: Wi-Fi-only is kept as the
        // string "1", push as a boolean.
        SharePreferenceUtil sp = new SharePreferenceUtil(settings);
        assertEquals("1", sp.getWifiUse());
        assertTrue(sp.getNewsPush());

        // A new instance of the screen must load the stored values into its checkboxes rather than
        // rely on the first instance's state.
        Activity again = AppRunner.start(new Intent(settings, CurrentySettingActivity.class));
        assertTrue(((CheckBox) again.findViewById(R.id.checkwifi)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.checknotifymsg)).isChecked());
        assertEquals(View.VISIBLE, again.findViewById(R.id.set_free_rl).getVisibility());
        // Unticking push hides the do-not-disturb row again and clears the stored flag.
        again.findViewById(R.id.checknotifymsg).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.set_free_rl).getVisibility());
        assertFalse(sp.getNewsPush());
    }
}
