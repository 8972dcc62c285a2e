package cc.mivito.ausdom.customView.dateView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

/**
 * Date dialog with the given title and button texts, starting at today; the confirm button hands
 * the chosen date to the callback (month 0-based, as Calendar has it).
 */
public class DatePickDialog extends AlertDialog {

    public interface IgetDate {
        void getDate(int year, int monthOfYear, int dayOfMonth);
    }

    public DatePickDialog(Context context, final IgetDate callBack, String title, String sure, String cancel) {
        super(context);
        final DatePicker picker = new DatePicker(context);
        setTitle(title);
        setView(picker);
        setButton(BUTTON_POSITIVE, sure, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing focus takes a value still being typed in the picker's text field before
                // the fields are read.
                picker.clearFocus();
                if (callBack != null) {
                    callBack.getDate(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                }
            }
        });
        // With a null listener the cancel button only closes the dialog; the callback is not
        // called.
        setButton(BUTTON_NEGATIVE, cancel, (OnClickListener) null);
    }
}
