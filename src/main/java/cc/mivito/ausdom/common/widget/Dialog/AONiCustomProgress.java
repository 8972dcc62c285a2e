/*
 * The private constructor inflates the layout, so show() is the only way to get one. show() sets
 * the message, cancelability and cancel listener, then shows the dialog. A touch outside never
 * closes it. Back cancels it only when cancelable is true, and then runs cancelListener.
 */
package cc.mivito.ausdom.common.widget.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.mivito.klqlock.R;

/**
 * Loading dialog: a spinner with a short message under it.
 */
public class AONiCustomProgress extends Dialog {

    private AONiCustomProgress(Context context) {
        super(context, R.style.ui_custom_dialog);
        setContentView(R.layout.aoni_custom_progress);
    }

    public void setMessage(CharSequence message) {
        TextView text = (TextView) findViewById(R.id.aoni_custom_progress_message);
        text.setText(message);
        // TextUtils.isEmpty is true for both null and empty text, and then the spinner is shown
        // alone.
        text.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /** Builds the dialog with the message, shows it and returns it. */
    public static AONiCustomProgress show(Context context, CharSequence message, boolean cancelable,
                                          OnCancelListener cancelListener) {
        AONiCustomProgress dialog = new AONiCustomProgress(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
