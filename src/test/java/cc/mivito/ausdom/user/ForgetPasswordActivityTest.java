/*
 * Tests the forgot-password screen reached from the login screen after an e-mail has been typed
 * there. setUp starts the app on the login screen and keeps the opened screen in a field. submit
 * clears toasts, fills the e-mail and picture code, and taps send; code reads the text the
 * IdentifyingCodeView drew. Tests cover a sent reset mail with its dialog, and refusals for an
 * empty or wrong code, a malformed address and an address the server does not know.
 */
package cc.mivito.ausdom.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import cc.mivito.ausdom.AppRunner;
import cc.mivito.ausdom.customView.IdentifyingCodeView;
import cc.mivito.ausdom.utils.SharePreferenceUtil;
import cc.mivito.klqlock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Forgot password, from the login screen's link: the picture code, the reset mail request, and its refusals. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    private Activity forget;

    @Before
    public void setUp() {
        // Phone setup must come before launch; next(4000) then waits for the login screen the app
        // opens by itself.
        AppRunner.setUpPhone();
        AppRunner.launch();
        Activity login = AppRunner.next(4000);
        ((EditText) login.findViewById(R.id.edit_email)).setText("demo@example.com");
        // The e-mail typed on the login screen is carried over to the forgot-password screen, as
        // the first test checks.
        login.findViewById(R.id.text_forget_password).performClick();
        forget = AppRunner.next(1000);
        assertTrue(forget instanceof ForgetPasswordActivity);
    }

    @Test
    public void theResetMailIsRequestedAndBackLeadsToLogin() {
        assertEquals("demo@example.com", ((EditText) forget.findViewById(R.id.edit_email)).getText().toString());
        submit(null, code());
        Dialog[] sent = new Dialog[1];
        // The one-element array lets the lambda keep the dialog it found; polling continues for up
        // to 30 s for the server's reply.
        assertTrue(AppRunner.runUntil(30000, () -> (sent[0] = ShadowDialog.getLatestDialog()) != null));
        String message = ((TextView) sent[0].findViewById(R.id.dialog_text1)).getText().toString();
        assertTrue(message, message.startsWith(forget.getString(R.string.send_email_tv1) + " demo@example.com"));

        // Confirming the dialog closes the screen and stores the address under email_info.
        sent[0].findViewById(R.id.green_text_btn).performClick();
        assertTrue(forget.isFinishing());
        assertEquals("demo@example.com", SharePreferenceUtil.getString(forget, "email_info"));
    }

    @Test
    public void aWrongCodeOrAnUnknownEmailIsRefused() {
        // An empty code gets its own prompt, separate from the wrong-code message.
        submit(null, "");
        assertEquals(forget.getString(R.string.sure_identifycode), AppRunner.latestToast());
        String code = code();
        // The wrong code can never equal the shown one: 3333 if the shown code is 2222, otherwise
        // 2222.
        submit(null, code.equals("2222") ? "3333" : "2222");
        assertEquals(forget.getString(R.string.error_identifycode), AppRunner.latestToast());
        // A wrong code must redraw the picture with a new code, so the old code cannot be retried.
        assertNotEquals("a new code after a wrong one", code, code());
        // A fresh code is read for each try, so the refusal here concerns only the malformed
        // address.
        submit("bad@example", code());
        assertEquals(forget.getString(R.string.dialog_input_email), AppRunner.latestToast());

        submit("nobody@example.com", code());
        // The unknown address passes the local checks and is refused by the server within 30 s.
        assertTrue(AppRunner.runUntil(30000, () -> AppRunner.latestToast() != null));
        assertEquals(forget.getString(R.string.dialog_email_nonexistent), AppRunner.latestToast());
        assertFalse(forget.isFinishing());
    }

    private String code() {
        return ((IdentifyingCodeView) forget.findViewById(R.id.identifying_code)).getText();
    }

    /** Types the e-mail (null: keeps it) and the code, and taps the send button. */
    private void submit(String email, String code) {
        // Clearing toasts first means latestToast afterwards can only be the response to this tap.
        ShadowToast.reset();
        if (email != null) {
            ((EditText) forget.findViewById(R.id.edit_email)).setText(email);
        }
        ((EditText) forget.findViewById(R.id.edit_idcode)).setText(code);
        forget.findViewById(R.id.btn_findPwd).performClick();
        AppRunner.idle();
    }
}
