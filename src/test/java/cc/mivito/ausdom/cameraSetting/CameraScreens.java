package cc.mivito.ausdom.cameraSetting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import cc.mivito.ausdom.AppRunner;
import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.klqlock.R;
import cc.mivito.sdk.api.adapter.LiveApiAdapter;
import cc.mivito.sdk.api.adapter.UserApiAdapter;
import cc.mivito.sdk.vo.LiveVo;


import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper for the camera screens opened from the Devices tab: the signed-in main screen, a camera's row once it is
 * online, taps that open the next screen, dialog buttons, and an account's camera list on the backend.
 */
public final class CameraScreens {

    /**
     * Static helpers only, never instantiated.
     */
    private CameraScreens() {
    }

    /** A phone with the account's saved login, the app started from its icon: the main screen (Devices tab). */
    public static Activity main(String email, String password) {
        return AppRunner.openMain(email, password);
    }

    /**
     * Waits until the Devices tab shows the camera online, and then a second of real time: the camera's IO-control
     * threads look for the connection once a real second, so a request sent sooner may wait that long for them.
     */
    public static void waitOnline(Activity main, String name) {
        String online = main.getString(R.string.camera_online);
        if (!AppRunner.runUntil(30000, () -> online.equals(AppRunner.cameraStatus(main, name)))) {
            throw new IllegalStateException(name + " did not come online: " + AppRunner.cameraStatus(main, name));
        }
        // The condition never holds, so the whole second passes.
        AppRunner.runAtRealPace(1000, () -> false);
    }

    /** Taps the view of the camera's row in the Devices tab and returns the screen it opens. */
    public static Activity tapRow(Activity main, String name, int id) {
        AppRunner.cameraRow(main, name).findViewById(id).performClick();
        return next();
    }

    /** Taps a view of the screen and returns the screen the app opens. */
    public static Activity tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return next();
    }

    private static Activity next() {
        // Up to 3 s for the app to start a screen; null means none started.
        Activity next = AppRunner.next(3000);
        if (next == null) {
            throw new IllegalStateException("no screen opened");
        }
        return next;
    }

    /** The next intent the app starts for one of its own activities (without starting it). */
    public static Intent nextIntent() {
        // A one-element array, as the lambda may not assign a local variable.
        Intent[] next = new Intent[1];
        AppRunner.runUntil(3000, () -> (next[0] = AppRunner.nextOwnIntent()) != null);
        if (next[0] == null) {
            throw new IllegalStateException("no screen opened");
        }
        return next[0];
    }

    /** Whether the latest dialog is shown with this message (the app's dialog_view layout). */
    public static boolean dialogSays(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Dialogs with another layout have no dialog_text1 and so never match.
        TextView text = dialog == null ? null : dialog.findViewById(R.id.dialog_text1);
        return text != null && dialog.isShowing() && message.equals(text.getText().toString());
    }

    /** The camera as the account sees it on the backend (its own login), or null when it is not in its list. */
    public static LiveVo liveOf(String email, String password, String uid) {
        // A login of its own, so the list is the one this account sees, not the signed-in
        // account's.
        UserApiAdapter users = new UserApiAdapter(AppRunner.backend().url());
        users.setOpenId(AusdomApplication.openid);
        users.setAppId(AusdomApplication.appid);
        String token = users.login(email, password).getAccessToken();
        // Only the first page, 20 cameras, is searched.
        for (LiveVo live : new LiveApiAdapter(AppRunner.backend().url()).list(AusdomApplication.openid,
                AusdomApplication.appid, token, 1, 20).getLives()) {
            if (live.getUid().equals(uid)) {
                return live;
            }
        }
        return null;
    }
}
