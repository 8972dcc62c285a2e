/*
 * Shows arming schedule entries: a start-end time label, seven weekday labels each visible only
 * when its flag is 1, and an on/off checkbox. A checkbox change made by the user is reported to
 * AlarmPushSettingsActivity.switchArming with the row position and 1 or 0. addData replaces the
 * whole list and refreshes the view.
 */
package cc.mivito.ausdom.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cc.mivito.ausdom.cameraSetting.AlarmPushSettingsActivity;
import cc.mivito.ausdom.model.CustomContentBean;
import cc.mivito.klqlock.R;

import java.util.ArrayList;
import java.util.List;

public class ArmingContentAdapter extends BaseAdapter {
    private ArrayList<CustomContentBean> mList = new ArrayList<CustomContentBean>();
    private LayoutInflater infalter;

    private Context context;
    /**
     * Receives the checkbox toggles; it must accept the adapter position as an index into the same
     * data passed to addData.
     */
    private AlarmPushSettingsActivity activity;

    public ArmingContentAdapter(Context context, AlarmPushSettingsActivity activity) {
        this.context = context;
        infalter = LayoutInflater.from(context);
        this.activity = activity;
    }

    /**
     * Drops the old list and copies the new entries into a fresh one, then notifies the view. A
     * null argument throws from addAll.
     */
    public void addData(List<CustomContentBean> myDataList) {
        if (mList != null) {
            mList.clear();
            mList = null;
        }
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.clear();
        mList.addAll(myDataList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The null guard keeps the count at zero if mList is ever null.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = infalter.inflate(R.layout.arming_content_view, null);
            viewHolder = new ViewHolder();
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
            viewHolder.periodTime = (TextView) convertView.findViewById(R.id.period_time);
            viewHolder.one = (TextView) convertView.findViewById(R.id.week_one);
            viewHolder.two = (TextView) convertView.findViewById(R.id.week_two);
            viewHolder.three = (TextView) convertView.findViewById(R.id.week_three);
            viewHolder.four = (TextView) convertView.findViewById(R.id.week_four);
            viewHolder.five = (TextView) convertView.findViewById(R.id.week_five);
            viewHolder.six = (TextView) convertView.findViewById(R.id.week_six);
            viewHolder.seventh = (TextView) convertView.findViewById(R.id.week_seventh);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The parts are joined as the getters return them, with no padding added here: 8, 5, 18
        // and 30 give "8:5-18:30".
        String timeString = mList.get(position).getStartHour() + ":"
                + mList.get(position).getStartMin() + "-"
                + mList.get(position).getEndHour() + ":"
                + mList.get(position).getEndMin();
        viewHolder.periodTime.setText(timeString);
        // Each day label is set visible or gone on every bind, because a recycled row may still
        // show the previous entry's days. Only a value of exactly 1 shows the label.
        if (mList.get(position).isSelectedOne() == 1) {
            viewHolder.one.setVisibility(View.VISIBLE);
        } else {
            viewHolder.one.setVisibility(View.GONE);
        }
        if (mList.get(position).isSelectedTwo() == 1) {
            viewHolder.two.setVisibility(View.VISIBLE);
        } else {
            viewHolder.two.setVisibility(View.GONE);
        }
        if (mList.get(position).isSelectedthree() == 1) {
            viewHolder.three.setVisibility(View.VISIBLE);
        } else {
            viewHolder.three.setVisibility(View.GONE);
        }
        if (mList.get(position).isSelectedFour() == 1) {
            viewHolder.four.setVisibility(View.VISIBLE);
        } else {
            viewHolder.four.setVisibility(View.GONE);
        }
        if (mList.get(position).isSelectedFive() == 1) {
            viewHolder.five.setVisibility(View.VISIBLE);
        } else {
            viewHolder.five.setVisibility(View.GONE);
        }
        if (mList.get(position).isSelectedSix() == 1) {
            viewHolder.six.setVisibility(View.VISIBLE);
        } else {
            viewHolder.six.setVisibility(View.GONE);
        }
        if (mList.get(position).isSelectedSeventh() == 1) {
            viewHolder.seventh.setVisibility(View.VISIBLE);
        } else {
            viewHolder.seventh.setVisibility(View.GONE);
        }
        // Sets the checkbox from the entry's open flag. The listener left from the row's previous
        // use is still attached at this point, but its isPressed guard ignores this change.
        if (mList.get(position).getOpen() == 1){
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }

        // Replaced on every bind so a recycled row reports its current position, not the one it
        // was first built for.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Programmatic setChecked calls leave the view unpressed, so only a real tap
                // reaches switchArming.
                if (!buttonView.isPressed()) {
                    return;
                }
                if (isChecked){
                    activity.switchArming(position,1);
                } else {
                    activity.switchArming(position,0);
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the checkbox, time label and seven weekday labels for reuse across binds.
     */
    class ViewHolder {
        CheckBox checkBox;   //是否选中
        TextView periodTime; //时间段
        TextView one; //周一
        TextView two; //周二
        TextView three; //周三
        TextView four; //周四
        TextView five; //周五
        TextView six; //周六
        TextView seventh; //周日
    }

}
