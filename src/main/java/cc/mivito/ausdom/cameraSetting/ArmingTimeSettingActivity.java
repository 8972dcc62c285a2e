/*
 * Lets the user set one armed time window for a camera, made of a start time, an end time and
 * seven weekday repeat flags, and then save it. initViews fills the pickers and flags from the
 * "editBean" extra if one is passed, and otherwise keeps all days on. The weekday dialog changes
 * the flags and the day labels together. On save, the window is checked first. A new window is
 * then written into the first free slot of the shared AlarmPushSettingsActivity.armingData list,
 * while an edited window goes back to the caller as a fresh copy in the result intent.
 */
package cc.mivito.ausdom.cameraSetting;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.customView.dateView.TimePicker;
import cc.mivito.ausdom.model.CustomContentBean;
import cc.mivito.klqlock.R;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 摄像机定制布防时间设置
 */
public class ArmingTimeSettingActivity extends BaseActivity {
    @ViewInject(R.id.texttviewtitle)
    private TextView titleText; //  标题
    @ViewInject(R.id.textviewright)
    private TextView rightText; // 保存文字
    @ViewInject(R.id.timeStart)
    private TimePicker startTime; // 起始时间选择
    @ViewInject(R.id.timeEnd)
    private TimePicker endTime; // 结束时间选择

    /**
     * Day labels for Monday to Sunday; each one is visible only while its flag is 1, which
     * initViews and the dialog's confirm handler keep in step.
     */
    private TextView one, two, three, four, five, six, seventh;

    /**
     * Index of the entry being edited, read from the "position" extra (0 if absent) and returned
     * unchanged with the edited copy.
     */
    private int position;

    /**
     * Entry passed in as "editBean"; null means the screen adds a new window, non-null means it
     * edits this one.
     */
    private CustomContentBean bean;

    /**
     * Repeat flags, 1 for on and 0 for off; they start all on, so a new window repeats every day
     * unless the dialog changes them.
     */
    private int selected_one = 1; //重复周一
    private int selected_two = 1; //重复周二
    private int selected_three = 1; //重复周三
    private int selected_four = 1; //重复周四
    private int selected_five = 1; //重复周五
    private int selected_six = 1; //重复周六
    private int selected_seventh = 1; //重复周日


    @Override
    protected void init() {
        layoutId = R.layout.activity_arming_time_setting;
    }

    @Override
    protected void initViews() {
        titleText.setText(getResources().getString(R.string.custom_arming_title));
        rightText.setText(getResources().getString(R.string.save));
        rightText.setVisibility(View.VISIBLE);
        startTime.setIs24HourView(true);
        endTime.setIs24HourView(true);

        one = (TextView) findViewById(R.id.week_one);
        two = (TextView) findViewById(R.id.week_two);
        three = (TextView) findViewById(R.id.week_three);
        four = (TextView) findViewById(R.id.week_four);
        five = (TextView) findViewById(R.id.week_five);
        six = (TextView) findViewById(R.id.week_six);
        seventh = (TextView) findViewById(R.id.week_seventh);

        bean = (CustomContentBean) getIntent().getSerializableExtra("editBean");
        position = getIntent().getIntExtra("position", 0);
        if (bean != null) {
            // Times are stored as two-digit strings such as "07", which Integer.valueOf turns into
            // 7; a non-numeric string would throw NumberFormatException here.
            startTime.setCurrentHour(Integer.valueOf(bean.getStartHour()));
            startTime.setCurrentMinute(Integer.valueOf(bean.getStartMin()));
            endTime.setCurrentHour(Integer.valueOf(bean.getEndHour()));
            endTime.setCurrentMinute(Integer.valueOf(bean.getEndMin()));

            // The entry's own flags replace the all-on defaults, so days left untouched keep their
            // saved state, and the labels below are shown or hidden to match.
            selected_one = bean.isSelectedOne();
            selected_two = bean.isSelectedTwo();
            selected_three = bean.isSelectedthree();
            selected_four = bean.isSelectedFour();
            selected_five = bean.isSelectedFive();
            selected_six = bean.isSelectedSix();
            selected_seventh = bean.isSelectedSeventh();

            if (selected_one == 1) {
                one.setVisibility(View.VISIBLE);
            } else {
                one.setVisibility(View.GONE);
            }
            if (selected_two == 1) {
                two.setVisibility(View.VISIBLE);
            } else {
                two.setVisibility(View.GONE);
            }
            if (selected_three == 1) {
                three.setVisibility(View.VISIBLE);
            } else {
                three.setVisibility(View.GONE);
            }
            if (selected_four == 1) {
                four.setVisibility(View.VISIBLE);
            } else {
                four.setVisibility(View.GONE);
            }
            if (selected_five == 1) {
                five.setVisibility(View.VISIBLE);
            } else {
                five.setVisibility(View.GONE);
            }
            if (selected_six == 1) {
                six.setVisibility(View.VISIBLE);
            } else {
                six.setVisibility(View.GONE);
            }
            if (selected_seventh == 1) {
                seventh.setVisibility(View.VISIBLE);
            } else {
                seventh.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initEvents() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen without calling setResult, so the caller gets RESULT_CANCELED and
        // nothing is saved.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.imageback, R.id.textviewright, R.id.week_time_rl})
    public void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.imageback:
                finish();
                break;
            case R.id.textviewright:
                // At least one weekday must be on; with all seven at 0 the toast shows, and the
                // screen stays open without saving.
                if (selected_one == 0 && selected_two == 0 && selected_three == 0 && selected_four == 0 && selected_five == 0 && selected_six == 0 && selected_seventh == 0) {
                    showShortToast(getResources().getString(R.string.limit_timesetting_tv2));
                    break;
                }
                // 结束时间早于起始时间时仅提示，仍然保存
                if ((startTime.getCurrentHour() == endTime.getCurrentHour() && startTime.getCurrentMinute() > endTime.getCurrentMinute()) || (startTime.getCurrentHour() > endTime.getCurrentHour())) {
                    // Example: start 22:30 and end 06:00 gives 22 > 6, so this toast shows the end
                    // time as unpadded ints, "6:0", and the save continues.
                    showShortToast(getResources().getString(R.string.limit_timesetting_tv1) + endTime.getCurrentHour() + ":" + endTime.getCurrentMinute());
                }
                // A zero-length window such as 08:00 to 08:00 is refused: the toast shows and the
                // screen stays open.
                if (startTime.getCurrentHour() == endTime.getCurrentHour() && startTime.getCurrentMinute() == endTime.getCurrentMinute()) {
                    showShortToast(getResources().getString(R.string.limit_timesetting_tv3));
                    break;
                }
                // For a new window, fills the first entry whose show flag is not 1. If every entry
                // already has show == 1, nothing is written to the list, but the result is still
                // set and the activity finishes.
                for (int i = 0; bean == null && i < AlarmPushSettingsActivity.armingData.size(); i++) {
                    if (AlarmPushSettingsActivity.armingData.get(i).getShow() == 1) {
                        continue;
                    } else {
                        AlarmPushSettingsActivity.armingData.get(i).setShow(1);
                        AlarmPushSettingsActivity.armingData.get(i).setOpen(1);
                        // Times are saved zero-padded, e.g. hour 7 becomes "07", the same form
                        // initViews parses back when the entry is edited.
                        AlarmPushSettingsActivity.armingData.get(i).setStartHour(String.format("%02d", startTime.getCurrentHour()));
                        AlarmPushSettingsActivity.armingData.get(i).setStartMin(String.format("%02d", startTime.getCurrentMinute()));
                        AlarmPushSettingsActivity.armingData.get(i).setEndHour(String.format("%02d", endTime.getCurrentHour()));
                        AlarmPushSettingsActivity.armingData.get(i).setEndMin(String.format("%02d", endTime.getCurrentMinute()));
                        AlarmPushSettingsActivity.armingData.get(i).setSelectedOne(selected_one);
                        AlarmPushSettingsActivity.armingData.get(i).setSelectedTwo(selected_two);
                        AlarmPushSettingsActivity.armingData.get(i).setSelectedthree(selected_three);
                        AlarmPushSettingsActivity.armingData.get(i).setSelectedFour(selected_four);
                        AlarmPushSettingsActivity.armingData.get(i).setSelectedFive(selected_five);
                        AlarmPushSettingsActivity.armingData.get(i).setSelectedSix(selected_six);
                        AlarmPushSettingsActivity.armingData.get(i).setSelectedSeventh(selected_seventh);
                        break;
                    }
                }

                // For a new window the intent has no extras, so the saved entry exists only in
                // armingData.
                Intent intent = new Intent();
                if (bean != null) {
                    // This local bean shadows the field, and this fresh copy is what gets
                    // returned. Its show and open are set to 1, so saving an edited window also
                    // switches it on.
                    CustomContentBean bean = new CustomContentBean();
                    bean.setShow(1);
                    bean.setOpen(1);
                    bean.setStartHour(String.format("%02d", startTime.getCurrentHour()));
                    bean.setStartMin(String.format("%02d", startTime.getCurrentMinute()));
                    bean.setEndHour(String.format("%02d", endTime.getCurrentHour()));
                    bean.setEndMin(String.format("%02d", endTime.getCurrentMinute()));
                    bean.setSelectedOne(selected_one);
                    bean.setSelectedTwo(selected_two);
                    bean.setSelectedthree(selected_three);
                    bean.setSelectedFour(selected_four);
                    bean.setSelectedFive(selected_five);
                    bean.setSelectedSix(selected_six);
                    bean.setSelectedSeventh(selected_seventh);
                    intent.putExtra("editedBean", bean);
                    intent.putExtra("position", position);
                }
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.week_time_rl:
                settingRepairTime();
                break;
        }
    }

    // 设置重复时间
    private void settingRepairTime() {
        // The dialog is built anew on each tap, and its checkboxes start from the current flags.
        // Flags change only on confirm, so cancelling or tapping outside leaves them as they were.
        View layout = LayoutInflater.from(this).inflate(R.layout.settingrepair_dialog_view, null);
        final Dialog dialog = new Dialog(this, R.style.noAnimaDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);

        final CheckBox mon = (CheckBox) layout.findViewById(R.id.select_Mon);
        final CheckBox tues = (CheckBox) layout.findViewById(R.id.select_Tues);
        final CheckBox wed = (CheckBox) layout.findViewById(R.id.select_Wed);
        final CheckBox thur = (CheckBox) layout.findViewById(R.id.select_Thur);
        final CheckBox fri = (CheckBox) layout.findViewById(R.id.select_Fri);
        final CheckBox sat = (CheckBox) layout.findViewById(R.id.select_Sat);
        final CheckBox sun = (CheckBox) layout.findViewById(R.id.select_Sun);

        if (selected_one == 1) {
            mon.setChecked(true);
        }
        if (selected_two == 1) {
            tues.setChecked(true);
        }
        if (selected_three == 1) {
            wed.setChecked(true);
        }
        if (selected_four == 1) {
            thur.setChecked(true);
        }
        if (selected_five == 1) {
            fri.setChecked(true);
        }
        if (selected_six == 1) {
            sat.setChecked(true);
        }
        if (selected_seventh == 1) {
            sun.setChecked(true);
        }

        TextView grayText = (TextView) layout.findViewById(R.id.gray_text_btn);
        TextView greenText = (TextView) layout.findViewById(R.id.green_text_btn);

        grayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel discards any checkbox changes.
                dialog.dismiss();
            }
        });
        greenText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each checkbox is copied to its flag and its label. Unchecking all seven is
                // allowed here; the save button then refuses it.
                if (mon.isChecked()) {
                    one.setVisibility(View.VISIBLE);
                    selected_one = 1;
                } else {
                    one.setVisibility(View.GONE);
                    selected_one = 0;
                }
                if (tues.isChecked()) {
                    two.setVisibility(View.VISIBLE);
                    selected_two = 1;
                } else {
                    two.setVisibility(View.GONE);
                    selected_two = 0;
                }
                if (wed.isChecked()) {
                    three.setVisibility(View.VISIBLE);
                    selected_three = 1;
                } else {
                    three.setVisibility(View.GONE);
                    selected_three = 0;
                }
                if (thur.isChecked()) {
                    four.setVisibility(View.VISIBLE);
                    selected_four = 1;
                } else {
                    four.setVisibility(View.GONE);
                    selected_four = 0;
                }
                if (fri.isChecked()) {
                    five.setVisibility(View.VISIBLE);
                    selected_five = 1;
                } else {
                    five.setVisibility(View.GONE);
                    selected_five = 0;
                }
                if (sat.isChecked()) {
                    six.setVisibility(View.VISIBLE);
                    selected_six = 1;
                } else {
                    six.setVisibility(View.GONE);
                    selected_six = 0;
                }
                if (sun.isChecked()) {
                    seventh.setVisibility(View.VISIBLE);
                    selected_seventh = 1;
                } else {
                    seventh.setVisibility(View.GONE);
                    selected_seventh = 0;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }


}
