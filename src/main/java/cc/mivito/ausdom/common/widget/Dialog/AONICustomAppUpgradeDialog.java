/*
 * The Builder collects the title, message, button texts and listeners, and create() builds the
 * dialog from its layout. create() makes the dialog non-cancelable and wires each button through
 * bindButton. A button whose text was never set is hidden. The divider is hidden unless both
 * buttons are shown.
 */
package cc.mivito.ausdom.common.widget.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import cc.mivito.klqlock.R;

/**
 * App update dialog: title, release notes (scrolling when long) and two buttons. It is closed only
 * through its buttons, so a forced update cannot be dismissed with the back key.
 */
public class AONICustomAppUpgradeDialog extends Dialog {

    /**
     * Private, so the only way to build a dialog is Builder.create().
     */
    private AONICustomAppUpgradeDialog(Context context) {
        super(context, R.style.ui_custom_dialog);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String negativeText;
        private String positiveText;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public AONICustomAppUpgradeDialog create() {
            AONICustomAppUpgradeDialog dialog = new AONICustomAppUpgradeDialog(context);
            dialog.setContentView(R.layout.aoni_custom_app_upgrade_dialog);
            // Non-cancelable: neither the back key nor a touch outside closes it, only the buttons
            // do.
            dialog.setCancelable(false);
            ((TextView) dialog.findViewById(R.id.aoni_upgrade_title)).setText(title);
            TextView messageView = (TextView) dialog.findViewById(R.id.aoni_upgrade_message);
            messageView.setText(message);
            messageView.setMovementMethod(new ScrollingMovementMethod());
            bindButton(dialog, R.id.aoni_upgrade_negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            bindButton(dialog, R.id.aoni_upgrade_positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            // The divider sits between two buttons, so it is hidden when either is missing; for
            // example, setting only a positive button leaves one full-width button with no
            // divider.
            if (negativeText == null || positiveText == null) {
                dialog.findViewById(R.id.aoni_upgrade_button_divider).setVisibility(View.GONE);
            }
            return dialog;
        }

        /**
         * Static, so the dialog is passed in explicitly; text null hides the button and ignores
         * the listener.
         */
        private static void bindButton(final Dialog dialog, int id, String text,
                                       final DialogInterface.OnClickListener listener, final int which) {
            TextView button = (TextView) dialog.findViewById(id);
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a listener is given, the dialog stays open unless that listener
                    // dismisses it; a button set with a null listener simply dismisses the dialog.
                    if (listener != null) {
                        // which is BUTTON_NEGATIVE or BUTTON_POSITIVE, so one listener can serve
                        // both buttons and tell them apart.
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
