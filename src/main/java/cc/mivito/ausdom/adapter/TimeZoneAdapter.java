/*
 * Shows TimezoneBean entries as rows with a radio button and a name, and each radio's checked
 * state mirrors that bean's selected flag. select(position) makes the entry selected and
 * refreshes; the radios themselves are not clickable, so the flags only change through select or
 * the beans directly.
 */
package cc.mivito.ausdom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import cc.mivito.ausdom.model.TimezoneBean;
import cc.mivito.klqlock.R;

import java.util.List;

/**
 * 摄像机设备 -> 时区
 */
public class TimeZoneAdapter extends BaseAdapter {
    private List<TimezoneBean> zoneList;
    private TimezoneBean zoneBean;
    private Context context;
    private LayoutInflater mInflater;

    public TimeZoneAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Does not refresh; the new list appears on the next notify, for example from select.
     */
    public void setList(List<TimezoneBean> zoneList) {
        this.zoneList = zoneList;
    }

    /**
     * If the entry is already selected, the others are left unchanged; only a newly selected entry
     * clears the rest. The refresh runs either way.
     */
    public void select(int position) {
        if (!zoneList.get(position).isSelected()) {
            zoneList.get(position).setSelected(true);
            // keep only one time zone selected
            for (int index = 0; index < zoneList.size(); index++) {
                if (index != position) {
                    zoneList.get(index).setSelected(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return zoneList == null ? 0 : zoneList.size();
    }

    @Override
    public Object getItem(int position) {
        return zoneList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.time_zone_item, null);
            holder.radioBtn = (RadioButton)view.findViewById(R.id.radio_timezone);
            // With the radio unclickable, taps reach the list row instead of toggling the button.
            holder.radioBtn.setClickable(false);
            holder.textView = (TextView)view.findViewById(R.id.time_zone_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The field is reused as scratch space for the row being bound.
        zoneBean = (TimezoneBean) getItem(position);
        holder.radioBtn.setChecked(zoneBean.isSelected());
        holder.textView.setText(zoneList.get(position).getTimezoneName());
        return view;
    }

    class ViewHolder {
        RadioButton radioBtn;
        TextView textView;
    }
}
