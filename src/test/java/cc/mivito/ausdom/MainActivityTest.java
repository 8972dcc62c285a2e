/*
 * Drives the main screen through the app's real start with a saved login and checks four
 * behaviours: tab switching, the update check (normal and forced), an expired token, and leaving
 * with two back presses. Most tests start through startSignedIn or the AppRunner sign-in and
 * launch calls, then poll for dialogs with upgradeDialog and dialogWith. Those helpers look only
 * at dialogs that are still showing. The forced-update test points the "stubs.world" system
 * property at an edited world file before the app starts. tearDown clears that property so later
 * tests in the same JVM read the default file.
 */
package cc.mivito.ausdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;

import cc.mivito.ausdom.manager.service.AONIApkDownloadService;
import cc.mivito.ausdom.tabFragment.LocalMediaFragment;
import cc.mivito.ausdom.tabFragment.MyDeviceFragment;
import cc.mivito.ausdom.tabFragment.MyInfoFragment;
import cc.mivito.ausdom.user.LoginActivity;
import cc.mivito.ausdom.utils.FileUtils;
import cc.mivito.ausdom.utils.SharePreferenceUtil;
import cc.mivito.klqlock.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen as the splash opens it with a saved login: the tabs, the token check and the update check
 * (dialog, download service, installer), and back twice to leave.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs after every test, so a world file set by one test never carries into the next.
     */
    @After
    public void tearDown() {
        System.clearProperty("stubs.world");
    }

    /** Signs in, starts the app and returns the main screen the splash opens. */
    private static Activity startSignedIn() {
        Activity main = AppRunner.openMain("demo@example.com", "demo1234");
        return main;
    }

    @Test
    public void theRadioButtonsSwitchTheTabs() {
        // Right after start the first tab and the device fragment are current.
        Activity main = startSignedIn();
        FragmentTabHost host = main.findViewById(android.R.id.tabhost);
        assertEquals("Tab1", host.getCurrentTabTag());
        assertTrue(shownTab(main) instanceof MyDeviceFragment);

        main.findViewById(R.id.RadioButton1).performClick();
        AppRunner.idle();
        // The tab and fragment are read only after AppRunner.idle(), so the switch the click
        // started has had its turn.
        assertEquals("Tab2", host.getCurrentTabTag());
        assertTrue(shownTab(main) instanceof LocalMediaFragment);
        // The radio buttons act as one group: checking a new one unchecks the one before it.
        assertFalse(((RadioButton) main.findViewById(R.id.RadioButton0)).isChecked());

        main.findViewById(R.id.RadioButton2).performClick();
        AppRunner.idle();
        assertEquals("Tab3", host.getCurrentTabTag());
        assertTrue(shownTab(main) instanceof MyInfoFragment);
        assertFalse(((RadioButton) main.findViewById(R.id.RadioButton1)).isChecked());
        assertTrue(((RadioButton) main.findViewById(R.id.RadioButton2)).isChecked());
    }

    private static Object shownTab(Activity main) {
        // The fragment currently attached to the tab content container, or null if none is.
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    @Test
    public void theUpdateCheckDownloadsTheNewBuildAndOpensTheInstaller() throws Exception {
        Activity main = startSignedIn();
        // Polls for up to 30 s until the upgrade dialog is showing.
        Dialog dialog = upgradeDialog();
        assertEquals(main.getString(R.string.aoni_app_upgrade_prompt), text(dialog, R.id.aoni_upgrade_title));
        assertEquals("Bug fixes and a faster device list.", text(dialog, R.id.aoni_upgrade_message));
        // In a normal update the negative button carries the dialog_delete_right text; the forced
        // case below shows a different label there.
        assertEquals(main.getString(R.string.dialog_delete_right), text(dialog, R.id.aoni_upgrade_negative));

        dialog.findViewById(R.id.aoni_upgrade_positive).performClick();
        assertFalse(dialog.isShowing());
        // getNextStartedService takes the intent the positive button sent out of the shadow's
        // queue, so it can be checked here and then handed to the service below.
        Intent download = shadowOf(AppRunner.app()).getNextStartedService();
        assertEquals(AppRunner.backend().url() + "/download/app-20211101.apk", download.getStringExtra("downloadUrl"));

        // The service is built from that same intent, and startCommand(0, 1) runs its start
        // command with no flags and start id 1.
        Robolectric.buildService(AONIApkDownloadService.class, download).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        // The one-element array lets the lambda keep the intent it found, since a lambda can only
        // use effectively final locals.
        assertTrue(AppRunner.runUntil(30000, () -> (install[0] = shadowOf(AppRunner.app()).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(FileUtils.getDownloadApkFileDir(main.getString(R.string.app_name) + ".apk"));
        // A complete download is 64 * 1024 = 65536 bytes.
        assertEquals(64 * 1024, apk.length());
        // The content prefix shows these bytes are the ones served for that build.
        assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8).startsWith("stand-in package of build 20211101"));
    }

    @Test
    public void aForcedUpdateOffersOnlyUpdateOrExit() throws Exception {
        Path world = Files.createTempFile("world", ".json");
        // Copies the default world file and turns mustUpgrade on with a plain text replace, which
        // only matches when the key, colon, space and value are spelled exactly this way.
        Files.write(world, new String(Files.readAllBytes(Paths.get("stubs/world.json")), StandardCharsets.UTF_8)
                .replace("\"mustUpgrade\": false", "\"mustUpgrade\": true").getBytes(StandardCharsets.UTF_8));
        // The property must be set before the app starts, because the update check runs during
        // start.
        System.setProperty("stubs.world", world.toString());
        Activity main = startSignedIn();
        Dialog dialog = upgradeDialog();
        // A forced update shows the left-button label on its negative button instead of a dismiss
        // text.
        assertEquals(main.getString(R.string.aoni_app_upgrade_left_btn), text(dialog, R.id.aoni_upgrade_negative));

        dialog.findViewById(R.id.aoni_upgrade_negative).performClick();
        assertTrue(main.isFinishing());
        // Tapping that button closes the screen, and no download service is started.
        assertNull(shadowOf(AppRunner.app()).getNextStartedService());
    }

    @Test
    public void anInvalidTokenGivesTheExpiredDialogThatLeadsToLogin() {
        AppRunner.setUpPhone();
        AppRunner.signIn("demo@example.com", "demo1234");
        // The token is overwritten after sign-in and before launch, so the main screen starts with
        // a token the server rejects.
        new SharePreferenceUtil(AppRunner.app()).setUserAccessToken("a-token-the-server-never-gave");
        AppRunner.launch();
        Activity main = AppRunner.next(4000);
        Dialog[] expired = new Dialog[1];
        // The expired-login dialog is recognised by having a dialog_text1 view; it is awaited for
        // up to 30 s.
        assertTrue(AppRunner.runUntil(30000, () -> (expired[0] = dialogWith(R.id.dialog_text1)) != null));
        assertEquals(main.getString(R.string.dialog_logininfo_expire), text(expired[0], R.id.dialog_text1));

        expired[0].findViewById(R.id.green_text_btn).performClick();
        assertTrue(AppRunner.next(1000) instanceof LoginActivity);
        assertTrue(main.isFinishing());
        // Confirming the dialog opens login, finishes the main screen and removes the stored
        // token.
        assertNull(new SharePreferenceUtil(AppRunner.app()).getUserAccessToken());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
        AppRunner.setUpPhone();
        AppRunner.signIn("demo@example.com", "demo1234");
        Activity splash = AppRunner.launch();
        Activity main = AppRunner.next(4000);
        pressBack(main);
        // The first press only shows the exit hint.
        assertEquals(main.getString(R.string.app_exitdialog), AppRunner.latestToast());
        Thread.sleep(2100); // the rule reads the wall clock
        // After 2.1 s this press counts as a new first press, so the screen stays open.
        pressBack(main);
        assertFalse("the first press is more than two seconds old", main.isFinishing());
        // This third press comes right after the second one, inside the window, so the app exits.
        pressBack(main);
        assertTrue(main.isFinishing());
        assertTrue("every screen closes", splash.isFinishing());
    }

    private static void pressBack(Activity activity) {
        // A key-down followed by a key-up, the pair a hardware back key sends.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static Dialog upgradeDialog() {
        Dialog[] dialog = new Dialog[1];
        assertTrue(AppRunner.runUntil(30000, () -> (dialog[0] = dialogWith(R.id.aoni_upgrade_title)) != null));
        return dialog[0];
    }

    /** The shown dialog holding a view of that id, or null. */
    private static Dialog dialogWith(int viewId) {
        // getShownDialogs can still list dialogs that were dismissed, so isShowing filters them
        // out; the first match in list order wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) {
                return d;
            }
        }
        return null;
    }

    private static String text(Dialog dialog, int id) {
        // Expects a TextView with that id in the dialog.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
