/*
 * Lays out hour, minute and second NumberPickers in a horizontal row, separated by colon labels,
 * each wheel holding plain values from 0 to its maximum. Only the labels change with the clock
 * style: setIs24HourView swaps the hour wheel's displayed strings, so the stored hour stays 0-23
 * either way. The seconds wheel and its colon start hidden and appear once showSeconds is called,
 * which MyTimePickerDialog does.
 */
package cc.mivito.ausdom.customView.dateView;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * Hour and minute wheels (and a seconds wheel when a dialog asks for it), starting at the current
 * time. In 12-hour view the hour wheel reads "12 AM" ... "11 PM"; getCurrentHour() is always 0-23.
 */
public class TimePicker extends LinearLayout {

    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private final NumberPicker secondPicker;
    private final TextView secondColon;

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The hour wheel first gets two-digit labels, which the setIs24HourView call at the end
        // replaces to match the device's clock setting.
        hourPicker = addPicker(23);
        addColon();
        minutePicker = addPicker(59);
        secondColon = addColon();
        secondPicker = addPicker(59);
        // Hidden with GONE, so they take no space until showSeconds.
        secondColon.setVisibility(GONE);
        secondPicker.setVisibility(GONE);
        Calendar now = Calendar.getInstance();
        hourPicker.setValue(now.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(now.get(Calendar.MINUTE));
        secondPicker.setValue(now.get(Calendar.SECOND));
        setIs24HourView(DateFormat.is24HourFormat(context));
    }

    private NumberPicker addPicker(int max) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(0);
        picker.setMaxValue(max);
        // wheels only: no soft keyboard from the picker's text field
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // The labels must cover the whole min-max range, hence one string per value from 0 to max.
        picker.setDisplayedValues(twoDigits(max));
        addView(picker, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return picker;
    }

    private TextView addColon() {
        TextView colon = new TextView(getContext());
        colon.setText(":");
        // 6dp on each side, converted to pixels; e.g. 12 px at density 2.
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        colon.setPadding(pad, 0, pad, 0);
        addView(colon, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return colon;
    }

    private static String[] twoDigits(int max) {
        String[] values = new String[max + 1];
        for (int i = 0; i <= max; i++) {
            // Zero-padded to two digits in the default locale, e.g. 5 becomes "05".
            values[i] = String.format(Locale.getDefault(), "%02d", i);
        }
        return values;
    }

    public void setIs24HourView(boolean is24HourView) {
        if (is24HourView) {
            hourPicker.setDisplayedValues(twoDigits(23));
        } else {
            String[] amPm = new DateFormatSymbols().getAmPmStrings();
            String[] hours = new String[24];
            for (int i = 0; i < 24; i++) {
                // Maps 0-23 onto 12, 1..11, then 12, 1..11: i=0 gives (11%12)+1 = 12 with the AM
                // string, and i=13 gives (24%12)+1 = 1 with the PM string.
                hours[i] = ((i + 11) % 12 + 1) + " " + amPm[i < 12 ? 0 : 1];
            }
            hourPicker.setDisplayedValues(hours);
        }
    }

    public void setCurrentHour(int hour) {
        // Takes a 0-23 hour in both views, since the wheel's values are never remapped, only
        // relabelled.
        hourPicker.setValue(hour);
    }

    public int getCurrentHour() {
        return hourPicker.getValue();
    }

    public void setCurrentMinute(int minute) {
        minutePicker.setValue(minute);
    }

    public int getCurrentMinute() {
        return minutePicker.getValue();
    }

    /** Shows the seconds wheel at the given second (used by MyTimePickerDialog). */
    void showSeconds(int second) {
        secondPicker.setValue(second);
        secondColon.setVisibility(VISIBLE);
        secondPicker.setVisibility(VISIBLE);
    }

    int getCurrentSecond() {
        return secondPicker.getValue();
    }
}
