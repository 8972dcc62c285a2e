/*
 * Checks the change-password form opened from the Me tab against the test backend. fill types the
 * old password and the new one twice, then taps the button. loginCode signs in directly through
 * UserApiAdapter to see which password the server accepts, where 0 means success. Tests cover a
 * successful change that signs out, a wrong old password reported by the server, and local checks
 * that never reach it.
 */
package cc.mivito.ausdom.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import cc.mivito.ausdom.AppRunner;
import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.tabFragment.MyInfoTab;
import cc.mivito.ausdom.utils.SharePreferenceUtil;
import cc.mivito.klqlock.R;
import cc.mivito.sdk.api.adapter.UserApiAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Change password, from the "Me" tab. */
@RunWith(RobolectricTestRunner.class)
public class EditUserPasswordActivityTest {

    private static Activity openForm() {
        Activity form = MyInfoTab.tap(MyInfoTab.open(), R.id.edit_userName_rl);
        assertTrue(form instanceof EditUserPasswordActivity);
        return form;
    }

    private static void fill(Activity form, String old, String pw, String again) {
        ((EditText) form.findViewById(R.id.edit_old_pwd)).setText(old);
        ((EditText) form.findViewById(R.id.edit_new_pwd)).setText(pw);
        ((EditText) form.findViewById(R.id.edit_againnew_pwd)).setText(again);
        form.findViewById(R.id.btn_changed_pwd).performClick();
    }

    /**
     * Builds a fresh API client on the backend URL with the app's openid and appid, so the check
     * is independent of the app's own session.
     */
    private static long loginCode(String password) {
        UserApiAdapter api = new UserApiAdapter(AppRunner.backend().url());
        api.setOpenId(AusdomApplication.openid);
        api.setAppId(AusdomApplication.appid);
        return api.login("demo@example.com", password).getCode();
    }

    @Test
    public void newPasswordIsSetAndTheAccountSignsOut() {
        Activity form = openForm();
        fill(form, "demo1234", "fresh5678", "fresh5678");
        // A successful change lands on the login screen within 4 s; the toast, the finished form
        // and the cleared access token are checked after that.
        assertTrue(AppRunner.next(4000) instanceof LoginActivity);
        assertEquals("Password changed", AppRunner.latestToast());
        assertTrue(form.isFinishing());
        assertNull(new SharePreferenceUtil(form).getUserAccessToken());
        // The new password signs in with code 0 while the old one now gets 1203, showing the
        // server stored the change.
        assertEquals(0L, loginCode("fresh5678"));
        assertEquals(1203L, loginCode("demo1234"));
    }

    @Test
    public void wrongOldPasswordShowsTheServerMessage() {
        Activity form = openForm();
        fill(form, "wrong1234", "fresh5678", "fresh5678");
        // The toast text comes from the server's reply, so it is polled for up to 4 s rather than
        // checked at once.
        assertTrue(AppRunner.runUntil(4000, () -> "the old password is wrong".equals(AppRunner.latestToast())));
        assertFalse(form.isFinishing());
        // The old password still signs in, so the server changed nothing.
        assertEquals(0L, loginCode("demo1234"));
    }

    @Test
    public void formRefusesBadNewPasswordsWithoutAskingTheServer() {
        Activity form = openForm();
        // Each call breaks exactly one rule, so each toast names that rule: the two copies differ,
        // then there are no digits, then only 4 characters.
        fill(form, "demo1234", "fresh5678", "fresh5679");
        assertEquals("The passwords do not match", AppRunner.latestToast());
        fill(form, "demo1234", "freshpass", "freshpass");
        assertEquals("The password must contain letters and numbers", AppRunner.latestToast());
        fill(form, "demo1234", "ab12", "ab12");
        assertEquals("The password must be at least 6 characters", AppRunner.latestToast());
        // Waits a second to give any stray request time to finish the form; the form must still be
        // open and the old password still valid.
        AppRunner.runUntil(1000, () -> false);
        assertFalse(form.isFinishing());
        assertEquals(0L, loginCode("demo1234"));
    }
}
