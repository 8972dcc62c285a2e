/*
 * Lets the user pick a start and end time on two 24-hour pickers and a set of weekdays, then
 * stores them as one DisturbPeriod row through DBHelper. The seven selected_* ints hold the
 * weekday choice as 1 (included) or 0 (left out). They change only when the weekday dialog's
 * confirm button is pressed, which also shows or hides the matching weekday labels. Pressing save
 * reads those ints and both pickers, validates them, pads each time part to two digits, writes the
 * row and closes the screen.
 */
package cc.mivito.ausdom.user;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.customView.dateView.TimePicker;
import cc.mivito.ausdom.db.DBHelper;
import cc.mivito.ausdom.db.DisturbPeriod;
import cc.mivito.klqlock.R;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 自定义免打扰模式
 */

public class DisturbCustomSettingActivity extends  BaseActivity{
    @ViewInject(R.id.timeStart)
     private TimePicker startTime;
    @ViewInject(R.id.timeEnd)
     private  TimePicker endTime;
    @ViewInject(R.id.texttviewtitle)
    private  TextView titleText;
    @ViewInject(R.id.textviewright)
     private TextView rightText;

    /**
     * One flag per weekday, 1 when the day is included and 0 when not; all start at 1, so a period
     * saved without ever opening the dialog covers every day, and the order one to seventh follows
     * the Mon to Sun checkboxes in settingRepairTime.
     */
    private int selected_one=1,selected_two=1,selected_three=1,selected_four =1,selected_five=1,selected_six=1,selected_seventh=1;
    /**
     * Weekday labels on the screen that mirror the flags; they are assigned in initViews and only
     * touched by the dialog's confirm handler.
     */
    private TextView one,two,three,four,five,six,seventh;
    @Override
    protected void init() {
       // Chooses the layout that both the ViewInject fields and the findViewById calls in
       // initViews must exist in.
       layoutId=R.layout.activity_disturb_custom_setting;
    }

    @Override
    protected void initViews() {
        titleText.setText(getResources().getString(R.string.custom_not_disturb_tv));
        rightText.setText(getResources().getString(R.string.save));
        rightText.setVisibility(View.VISIBLE);
        // Both pickers use 24-hour mode, so getCurrentHour runs 0 to 23 and the plain hour
        // comparisons in the save branch order two times within a single day.
        startTime.setIs24HourView(true);
        endTime.setIs24HourView(true);
        one=(TextView)findViewById(R.id.week_one);
        two=(TextView)findViewById(R.id.week_two);
        three=(TextView)findViewById(R.id.week_three);
        four=(TextView)findViewById(R.id.week_four);
        five=(TextView)findViewById(R.id.week_five);
        six=(TextView)findViewById(R.id.week_six);
        seventh=(TextView)findViewById(R.id.week_seventh);
    }

    @Override
    protected void initEvents() {

    }

    /**
     * One handler for back, the weekday row and the save text; each case is picked by the id of
     * the tapped view.
     */
    @OnClick({R.id.imageback,R.id.week_time_rl,R.id.textviewright})
    public void onClickListener(View view){
        switch (view.getId()){
            case R.id.imageback:
                finish();
                break;
            case R.id.week_time_rl:
                settingRepairTime();
                break;
            case R.id.textviewright:
                // Rejects a period that would cross midnight: start 22:00 with end 06:00 fails
                // here because 22 > 6, before the weekday or minute checks run.
                if(startTime.getCurrentHour()>endTime.getCurrentHour()){
                    showShortToast(getResources().getString(R.string.limit_timesetting_tv1));
                    return;
                }
                // At least one weekday must be included; with all seven flags at 0 nothing is
                // saved.
                if (selected_one==0&&selected_two==0&&selected_three==0&&selected_four==0&&selected_five==0&&selected_six==0&&selected_seventh==0){
                    showShortToast(getResources().getString(R.string.limit_timesetting_tv2));
                    return;
                }
                // When the hours are equal only the minutes decide: 08:30 to 08:15 is rejected,
                // while equal times such as 08:30 to 08:30 pass and are saved.
                if (startTime.getCurrentHour()==endTime.getCurrentHour()){
                    if (startTime.getCurrentMinute()>endTime.getCurrentMinute()){
                        showShortToast(getResources().getString(R.string.limit_timesetting_tv3));
                        return;
                    }
                }


                DisturbPeriod disturbPeriod=new DisturbPeriod();
                // Each time part is stored as a two-character string: hour 7 becomes "07", 15
                // stays "15"; the same rule is repeated for start minute, end hour and end minute.
                if(startTime.getCurrentHour()<10){
                    disturbPeriod.setStartHour("0"+startTime.getCurrentHour());
                }else{
                    disturbPeriod.setStartHour(startTime.getCurrentHour()+"");
                }
                if(startTime.getCurrentMinute()<10){
                    disturbPeriod.setStartMin("0"+startTime.getCurrentMinute());
                }else{
                    disturbPeriod.setStartMin(startTime.getCurrentMinute()+"");
                }
                if(endTime.getCurrentHour()<10){
                    disturbPeriod.setEndHour("0"+endTime.getCurrentHour());
                }else{
                    disturbPeriod.setEndHour(endTime.getCurrentHour()+"");
                }
                if(endTime.getCurrentMinute()<10){
                    disturbPeriod.setEndMin("0"+endTime.getCurrentMinute());
                }else {
                    disturbPeriod.setEndMin(endTime.getCurrentMinute() + "");
                }
                // The row records the flags as they are now, so any weekday dialog changes count
                // only if confirm was pressed before saving.
                disturbPeriod.setSelectedOne(selected_one);
                disturbPeriod.setSelectedTwo(selected_two);
                disturbPeriod.setSelectedthree(selected_three);
                disturbPeriod.setSelectedFour(selected_four);
                disturbPeriod.setSelectedFive(selected_five);
                disturbPeriod.setSelectedSix(selected_six);
                disturbPeriod.setSelectedSeventh(selected_seventh);
                // A DbException is only printed; the screen still finishes, so the user sees no
                // message and no row is stored.
                try {
                    DBHelper.getInstance(this).save(disturbPeriod);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                finish();
                break;
        }
    }


    /**
     * Builds and shows the weekday dialog each time the weekday row is tapped. A fresh view is
     * inflated on every call, so checkbox state never carries over between openings; only the
     * flags do. Cancel, or a touch outside, closes it with the flags unchanged. Confirm rewrites
     * all seven flags and labels from the checkboxes.
     */
    private void settingRepairTime(){
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view= layoutInflater.inflate(R.layout.settingrepair_dialog_view, null);
       // Declared final so the cancel and confirm listeners below can dismiss this same dialog.
       final Dialog dialog = new Dialog(this, R.style.noAnimaDialog);
        dialog.setCanceledOnTouchOutside(true);

        dialog.setContentView(view);
        final CheckBox mon = (CheckBox) view.findViewById(R.id.select_Mon);
        final CheckBox tues = (CheckBox) view.findViewById(R.id.select_Tues);
        final CheckBox wed = (CheckBox) view.findViewById(R.id.select_Wed);
        final CheckBox thur = (CheckBox) view.findViewById(R.id.select_Thur);
        final CheckBox fri = (CheckBox) view.findViewById(R.id.select_Fri);
        final CheckBox sat = (CheckBox) view.findViewById(R.id.select_Sat);
        final CheckBox sun = (CheckBox) view.findViewById(R.id.select_Sun);
        // Checkboxes are only ever set to checked here, one per flag equal to 1; boxes whose flag
        // is 0 keep whatever state the freshly inflated layout gives them.
        if (selected_one==1){
            mon.setChecked(true);

        }
        if (selected_two==1){
            tues.setChecked(true);

        }
        if (selected_three==1){
            wed.setChecked(true);

        }
        if (selected_four==1){
            thur.setChecked(true);

        }
        if (selected_five==1){
            fri.setChecked(true);

        }
        if (selected_six==1){
            sat.setChecked(true);

        }
        if (selected_seventh==1){
            sun.setChecked(true);

        }

        TextView cancel = (TextView) view.findViewById(R.id.gray_text_btn);
        TextView confirm = (TextView) view.findViewById(R.id.green_text_btn);
        cancel.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {


                // Each checkbox drives one flag and one label: checked gives 1 and a visible
                // label, unchecked gives 0 and GONE, so hidden days take no space in the row.
                if (mon.isChecked()){
                    one.setVisibility(View.VISIBLE);
                    selected_one=1;
                }else {
                    one.setVisibility(View.GONE);
                    selected_one=0;
                }
                if (tues.isChecked()){
                    two.setVisibility(View.VISIBLE);
                    selected_two=1;
                }else{
                    two.setVisibility(View.GONE);
                    selected_two=0;
                }

                if (wed.isChecked()){
                    three.setVisibility(View.VISIBLE);
                    selected_three=1;
                }else{
                    three.setVisibility(View.GONE);

                    selected_three=0;
                }

                if (thur.isChecked()){
                    four.setVisibility(View.VISIBLE);
                    selected_four=1;

                }else{
                    four.setVisibility(View.GONE);
                    selected_four=0;
                }

                if (fri.isChecked()){
                    five.setVisibility(View.VISIBLE);
                    selected_five=1;

                }else {
                    five.setVisibility(View.GONE);
                    selected_five=0;
                }

                if (sat.isChecked()){
                    six.setVisibility(View.VISIBLE);
                    selected_six=1;
                }else{
                    six.setVisibility(View.GONE);
                   selected_six=0;
                }

                if (sun.isChecked()){
                    seventh.setVisibility(View.VISIBLE);
                    selected_seventh=1;
                }else{
                    seventh.setVisibility(View.GONE);

                    selected_seventh=0;
                }

                // Dismissed only after all seven flags and labels are written, so the save branch
                // never sees a partly updated set.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
