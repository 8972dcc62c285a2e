/*
 * Tests registration, opened from the login screen's link, against the test backend. setUp
 * launches the app on the login screen and opens the form. submit clears toasts, fills the e-mail
 * and both passwords, taps register, and returns the screen started within the given time, or
 * null. Tests cover a new account that reaches the success screen and then signs in, each local
 * form rule plus a server refusal, and the two terms links.
 */
package cc.mivito.ausdom.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import cc.mivito.ausdom.AppRunner;
import cc.mivito.ausdom.MainActivity;
import cc.mivito.ausdom.base.WebViewActivity;
import cc.mivito.klqlock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register, from the login screen's link: the form's rules, the success screen, and the terms links. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private Activity register;

    @Before
    public void setUp() {
        AppRunner.setUpPhone();
        // launch brings up the login screen by itself, and next(4000) waits for it.
        AppRunner.launch();
        Activity login = AppRunner.next(4000);
        login.findViewById(R.id.text_register).performClick();
        register = AppRunner.next(1000);
        assertTrue(register instanceof RegisterActivity);
    }

    @Test
    public void aNewAccountIsRegisteredAndLogsIn() {
        // 30 s allows for the backend round trip; a new address passes every form rule.
        Activity success = submit("new@example.com", "abc12345", "abc12345", 30000);
        assertTrue(success instanceof SucessfulToastActivity);
        // The success screen replaces the form, so the form must be finishing.
        assertTrue(register.isFinishing());
        assertTrue(AppRunner.visibleTexts(success).contains(success.getString(R.string.sucessful_register)));
        ShadowToast.reset();
        success.findViewById(R.id.dialog_title1).performClick();
        // The first argument is the failure message; the test phone has no mail app, so tapping
        // the success screen's title shows the install-a-mail-app toast.
        assertEquals("no mail app on this phone", success.getString(R.string.aoni_please_install_email), AppRunner.latestToast());

        // The enter button leads to login with the new address filled in, and the new password
        // then reaches the main screen.
        success.findViewById(R.id.enter_button).performClick();
        Activity login = AppRunner.next(1000);
        assertTrue(login instanceof LoginActivity);
        assertEquals("new@example.com", ((EditText) login.findViewById(R.id.edit_email)).getText().toString());
        ((EditText) login.findViewById(R.id.edit_password)).setText("abc12345");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(AppRunner.next(30000) instanceof MainActivity);
    }

    @Test
    public void formRulesStopTheRegistrationAndServerRefusalsAreShown() {
        // With a 0 ms wait, null shows that no screen started, so the form stopped the request;
        // each call breaks one rule.
        assertNull(submit("", "abc12345", "abc12345", 0));
        assertEquals(register.getString(R.string.dialog_input_email), AppRunner.latestToast());
        // An address with no dot after the @ is refused with the same message as an empty one.
        assertNull(submit("new@example", "abc12345", "abc12345", 0));
        assertEquals(register.getString(R.string.dialog_input_email), AppRunner.latestToast());
        // 5 characters breaks the length rule; 8 letters with no digits breaks the
        // letters-and-numbers rule.
        assertNull(submit("new@example.com", "abc12", "abc12", 0));
        assertEquals(register.getString(R.string.dialog_pwd_length), AppRunner.latestToast());
        assertNull(submit("new@example.com", "abcdefgh", "abcdefgh", 0));
        assertEquals(register.getString(R.string.aoni_pwd_must_contain_letter_number), AppRunner.latestToast());
        assertNull(submit("new@example.com", "abc12345", "abc12346", 0));
        assertEquals(register.getString(R.string.dialog_compare_pwd), AppRunner.latestToast());
        ((CheckBox) register.findViewById(R.id.check_rules)).setChecked(false);
        assertNull(submit("new@example.com", "abc12345", "abc12345", 0));
        assertEquals(register.getString(R.string.aoni_agree_rule_title), AppRunner.latestToast());
        ((CheckBox) register.findViewById(R.id.check_rules)).setChecked(true);
        // a known e-mail passes the form and is refused by the server, whose message is shown
        assertNull(submit("demo@example.com", "abc12345", "abc12345", 0));
        // Up to 30 s is allowed for the reply, and the form must stay open after the refusal.
        AppRunner.runUntil(30000, () -> AppRunner.latestToast() != null);
        assertEquals("this e-mail is already registered", AppRunner.latestToast());
        assertFalse(register.isFinishing());
    }

    @Test
    public void theTermsLinksOpenTheTerms() {
        // this build (com.comelitgroup.comelitcam) opens the terms of use in the browser
        register.findViewById(R.id.text_rules).performClick();
        // The terms link fires a view intent for the agreement URL, read from the application's
        // started-activity queue.
        Intent terms = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(register.getString(R.string.url_user_agreement), terms.getDataString());

        // The push terms open in the app's own WebViewActivity, which loads a bundled asset page
        // and shows the agreement text.
        register.findViewById(R.id.text_jpush_rules).performClick();
        Activity web = AppRunner.next(1000);
        assertTrue(web instanceof WebViewActivity);
        assertEquals("file:///android_asset/jpush_en.html", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertTrue(AppRunner.visibleTexts(web).contains(register.getString(R.string.aoni_agree_jpush_rules)));
    }

    /** Fills the form, taps "Register", and returns the screen that follows within the time. */
    private Activity submit(String email, String password, String again, long millis) {
        // Clearing toasts first means a later latestToast is the response to this tap only.
        ShadowToast.reset();
        ((EditText) register.findViewById(R.id.edit_email)).setText(email);
        ((EditText) register.findViewById(R.id.edit_password)).setText(password);
        ((EditText) register.findViewById(R.id.edit_surepassword)).setText(again);
        register.findViewById(R.id.btn_register).performClick();
        // Returns null when no new screen starts within millis.
        return AppRunner.next(millis);
    }
}
