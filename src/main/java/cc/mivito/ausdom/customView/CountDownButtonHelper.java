package cc.mivito.ausdom.customView;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down from max seconds in steps of interval seconds. While it runs, the given button (may
 * be null) is disabled and shows the seconds left; when it runs out the button gets back its text
 * and the finish listener is called. end() stops it early without calling the listener.
 */
public class CountDownButtonHelper {

    private final TextView button;
    private final CountDownTimer timer;
    private CharSequence buttonText;
    private OnFinishListener listener;

    public CountDownButtonHelper(final TextView button, int max, int interval) {
        this.button = button;
        // One extra tick's worth keeps the first onTick at "max" instead of max - 1.
        timer = new CountDownTimer(max * 1000L + 50, interval * 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (button != null) {
                    // Integer division truncates, e.g. 59,990 ms left shows "59s".
                    button.setText(millisUntilFinished / 1000 + "s");
                }
            }

            @Override
            public void onFinish() {
                restoreButton();
                if (listener != null) {
                    listener.finish();
                }
            }
        };
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (button != null) {
            // The text is saved at each start. Calling start while already running saves the
            // countdown text instead.
            buttonText = button.getText();
            button.setEnabled(false);
        }
        timer.start();
    }

    /** Stops the countdown; the finish listener is not called. */
    public void end() {
        // A cancelled timer never calls onFinish, so the listener is skipped.
        timer.cancel();
        restoreButton();
    }

    private void restoreButton() {
        // Before any start there is no saved text, and the button is left as it is.
        if (button != null && buttonText != null) {
            button.setText(buttonText);
            button.setEnabled(true);
        }
    }

    public interface OnFinishListener {
        void finish();
    }
}
