/*
 * Tests LoginActivity through its form, the backend login, what a successful login stores, and a
 * toast that five quick logo taps reveal. setUp launches the app with nobody signed in, so the
 * first screen must be the login screen. submit clears toasts, fills both fields, taps the button
 * and returns the screen that follows, or null. Form checks are tested with a wait of 0, while
 * server answers are awaited with polling.
 */
package cc.mivito.ausdom.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import cc.mivito.ausdom.AppRunner;
import cc.mivito.ausdom.MainActivity;
import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.utils.SharePreferenceUtil;
import cc.mivito.klqlock.R;
import cc.mivito.sdk.api.adapter.UserApiAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login: the form's checks, the login against the backend, what it stores, and the hidden server-info toast. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The login screen opened by setUp and used by every test.
     */
    private Activity login;

    @Before
    public void setUp() {
        AppRunner.setUpPhone();
        AppRunner.launch();
        login = AppRunner.next(4000);
        assertTrue(login instanceof LoginActivity);
    }

    @Test
    public void loginStoresTheLoginSetsThePushAliasAndOpensMain() {
        // Up to 30 s are allowed for the backend login and the switch to MainActivity.
        Activity main = submit("demo@example.com", "demo1234", 30000);
        assertTrue(main instanceof MainActivity);
        assertEquals("login", main.getIntent().getStringExtra("from"));

        SharePreferenceUtil sp = new SharePreferenceUtil(login);
        String token = sp.getUserAccessToken();
        assertEquals(token, AusdomApplication.accessToken);
        // The stored token is the one the app uses, and the server accepts it with code 0.
        assertEquals(0L, new UserApiAdapter(AppRunner.backend().url())
                .validateToken(AusdomApplication.openid, AusdomApplication.appid, token).getCode().longValue());
        // The user id and the push user id are both stored, and the push alias below must equal
        // that id.
        assertEquals(1L, SharePreferenceUtil.getLong(login, "userVo_id", 0));
        assertEquals("1", SharePreferenceUtil.getString(login, "jpush_user_id"));
        assertEquals("demo@example.com", sp.getEmail());
        // the password is kept only as a salted hash
        assertFalse(login.getSharedPreferences(SharePreferenceUtil.PREFERENCE_NAME, Context.MODE_PRIVATE).getAll()
                .toString().contains("demo1234"));
        // the push alias is the user id
        assertEquals("1", login.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE).getString("alias", null));
    }

    @Test
    public void formRulesStopTheLoginAndServerRefusalsAreShown() {
        // A wait of 0 suffices because the form checks reject before any screen change. Their
        // toast is already shown when submit returns.
        assertNull(submit("", "demo1234", 0));
        assertEquals(login.getString(R.string.dialog_input_email), AppRunner.latestToast());
        // An address without a dot in its domain is refused with the same message as an empty one.
        assertNull(submit("demo@example", "demo1234", 0));
        assertEquals(login.getString(R.string.dialog_input_email), AppRunner.latestToast());
        assertNull(submit("demo@example.com", "", 0));
        assertEquals(login.getString(R.string.dialog_input_pwd), AppRunner.latestToast());
        // A five-character password is refused for its length, while the eight-character one
        // passes.
        assertNull(submit("demo@example.com", "demo1", 0));
        assertEquals(login.getString(R.string.aoni_user_login_password_length), AppRunner.latestToast());
        // a wrong password passes the form and is refused by the server, whose message is shown
        assertNull(submit("demo@example.com", "wrong1234", 0));
        // The server's refusal arrives asynchronously, so the toast is polled for.
        AppRunner.runUntil(30000, () -> AppRunner.latestToast() != null);
        assertEquals("wrong password", AppRunner.latestToast());
        assertNull(new SharePreferenceUtil(login).getUserAccessToken());
    }

    @Test
    public void fiveQuickTapsOnTheLogoShowTheServerInfo() {
        // Four taps, then 1.5 s, then four more give no toast, because the first four have aged
        // out of the one-second window. One more tap then makes five within a second.
        tapLogo(4);
        assertNull(AppRunner.latestToast());
        AppRunner.runUntil(1500, () -> false);
        tapLogo(4);
        assertNull("the first four taps are more than a second old", AppRunner.latestToast());
        tapLogo(1);
        String toast = AppRunner.latestToast();
        // The toast must show the backend's address and the app's version name.
        assertTrue(toast, toast.contains(AppRunner.backend().url()));
        assertTrue(toast, toast.contains(AusdomApplication.getVersionName(login)));
    }

    private void tapLogo(int times) {
        for (int i = 0; i < times; i++) {
            login.findViewById(R.id.img_logo).performClick();
        }
    }

    /** Types the e-mail and password, taps "Log in", and returns the screen that follows within the time. */
    private Activity submit(String email, String password, long millis) {
        // Clears earlier toasts so that latestToast reflects only this submit.
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.edit_email)).setText(email);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return AppRunner.next(millis);
    }
}
