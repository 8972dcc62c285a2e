/*
 * Tests the feedback form opened from the Me tab. One test sends a valid contact and text, then
 * waits for the form to close with a thank-you toast. Another types full-width characters one at a
 * time through the editable to check that the input filter keeps them. The last checks the
 * 200-character cap with its counter, and that a contact which is not an e-mail blocks sending.
 */
package cc.mivito.ausdom.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import cc.mivito.ausdom.AppRunner;
import cc.mivito.ausdom.tabFragment.MyInfoTab;
import cc.mivito.klqlock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Feedback: sent to the backend; the content is held to 200 characters and the contact must be an e-mail. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    private static Activity openForm() {
        Activity form = MyInfoTab.tap(MyInfoTab.open(), R.id.advice_rl);
        assertTrue(form instanceof FeedBackActivity);
        return form;
    }

    @Test
    public void feedbackIsSentAndThanked() {
        Activity form = openForm();
        ((EditText) form.findViewById(R.id.editcontact)).setText("demo@example.com");
        ((EditText) form.findViewById(R.id.editcontent)).setText("Nightvisionworkswell");
        form.findViewById(R.id.textviewright).performClick();
        // Polls isFinishing for up to 4 s, since the form closes only after the send completes.
        assertTrue(AppRunner.runUntil(4000, form::isFinishing));
        assertEquals("Thank you for your feedback", AppRunner.latestToast());
    }

    /** Full-width letters (a Chinese or Japanese keyboard's) typed one by one stay: only an emoji is taken out. */
    @Test
    public void fullWidthLettersTypedOneByOneAreKept() {
        EditText content = openForm().findViewById(R.id.editcontent);
        // Inserting through getText() runs the field's input filters on each single character, as
        // typing does, unlike one setText of the whole string; the cursor advances after each
        // insert, so order is kept.
        content.setSelection(0);
        for (char letter : "\uff2e\uff49\uff47\uff48\uff54".toCharArray()) {
            content.getText().insert(content.getSelectionStart(), String.valueOf(letter));
        }
        assertEquals("\uff2e\uff49\uff47\uff48\uff54", content.getText().toString());
    }

    @Test
    public void contentStopsAt200CharactersAndContactMustBeAnEmail() {
        Activity form = openForm();
        EditText content = form.findViewById(R.id.editcontent);
        // new char[200] holds 200 NUL characters, each replaced by 'a', giving a string exactly at
        // the limit.
        content.setText(new String(new char[200]).replace('\0', 'a'));
        // The appended 201st character must be dropped, leaving the length at 200 and the counter
        // at 200/200.
        content.append("b");
        assertEquals(200, content.length());
        assertEquals("200/200", ((TextView) form.findViewById(R.id.tvcontentNum)).getText().toString());

        ((EditText) form.findViewById(R.id.editcontact)).setText("12345678");
        form.findViewById(R.id.textviewright).performClick();
        assertEquals("Please enter a valid email address", AppRunner.latestToast());
        // A one-second wait shows that no late reply closes the form.
        AppRunner.runUntil(1000, () -> false);
        assertFalse(form.isFinishing());
    }
}
