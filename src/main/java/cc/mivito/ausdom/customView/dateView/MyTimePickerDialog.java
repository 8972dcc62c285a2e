/*
 * Builds an AlertDialog around this package's TimePicker, seeded with the given hour, minute,
 * second and clock style. Confirm reads the three wheels back and passes them, with the picker
 * itself, to the listener. Cancel has no listener, so it only closes the dialog.
 */
package cc.mivito.ausdom.customView.dateView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cc.mivito.klqlock.R;

/**
 * Dialog with an hour, minute and second picker; the confirm button hands the chosen time to the
 * listener, cancel just closes it.
 */
public class MyTimePickerDialog extends AlertDialog {

    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds);
    }

    public MyTimePickerDialog(Context context, final OnTimeSetListener callBack, int hourOfDay, int minute,
                              int seconds, boolean is24HourView) {
        super(context);
        final TimePicker picker = new TimePicker(context);
        picker.setIs24HourView(is24HourView);
        picker.setCurrentHour(hourOfDay);
        picker.setCurrentMinute(minute);
        // Also makes the seconds wheel visible, which TimePicker hides by default; every dialog
        // built here shows seconds.
        picker.showSeconds(seconds);
        setView(picker);
        setButton(BUTTON_POSITIVE, context.getString(R.string.aoni_sure), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callBack != null) {
                    callBack.onTimeSet(picker, picker.getCurrentHour(), picker.getCurrentMinute(), picker.getCurrentSecond());
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.aoni_cancel), (OnClickListener) null);
    }
}
