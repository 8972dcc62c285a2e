/*
 * Tests the notification sound list, reached from general settings once push is switched on.
 * checkedRow scans the shown rows for the ticked radio button. The test counts the rows, checks
 * the default choice and taps the last row. It then checks the tick, the stored raw resource, the
 * started preview player, and that a new screen shows the same tick.
 */
package cc.mivito.ausdom.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import cc.mivito.ausdom.AppRunner;
import cc.mivito.ausdom.tabFragment.MyInfoTab;
import cc.mivito.ausdom.utils.SharePreferenceUtil;
import cc.mivito.klqlock.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Notification sound: the app's raw sounds, a preview on tap, the stored choice. */
@RunWith(RobolectricTestRunner.class)
public class NotificationRingtoneActivityTest {

    /**
     * Returns -1 when no row is ticked, and the last index if several are; only laid-out children
     * are scanned, so a row outside the view is not seen.
     */
    private static int checkedRow(ListView list) {
        int checked = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((RadioButton) list.getChildAt(i).findViewById(R.id.radio_noticevoice)).isChecked()) {
                checked = i;
            }
        }
        return checked;
    }

    @Test
    public void tappedSoundPlaysAndIsKept() {
        // the phone's player can play the app's sounds (half a second each)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects every player the app creates, so the test can count them and read their state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Activity settings = MyInfoTab.tap(MyInfoTab.open(), R.id.currency_rl);
        // the sound row shows while alarm pushes are on
        settings.findViewById(R.id.checknotifymsg).performClick();
        Activity sounds = MyInfoTab.tap(settings, R.id.notice_voice_rl);
        assertTrue(sounds instanceof NotificationRingtoneActivity);
        ListView list = sounds.findViewById(R.id.notice_voice_list);
        assertEquals(8, list.getCount());
        // With nothing stored yet, row 3 is ticked by default.
        assertEquals(3, checkedRow(list));

        // Row 7 is the last of the 8; its position and id are both passed as 7.
        list.performItemClick(list.getChildAt(7), 7, 7);
        AppRunner.idle();
        assertEquals(7, checkedRow(list));
        assertEquals(R.raw.doorbell, new SharePreferenceUtil(sounds).getNoticeVoice());
        // One tap must create exactly one player, and that player must already be playing.
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        Activity again = AppRunner.start(new Intent(sounds, NotificationRingtoneActivity.class));
        assertEquals(7, checkedRow((ListView) again.findViewById(R.id.notice_voice_list)));
    }
}
