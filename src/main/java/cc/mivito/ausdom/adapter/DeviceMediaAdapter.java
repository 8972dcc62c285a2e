package cc.mivito.ausdom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.mivito.ausdom.model.SDCardCatalogBean;
import cc.mivito.klqlock.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Day list of the camera's SD card recordings: one row per day that holds files.
 */
public class DeviceMediaAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<SDCardCatalogBean> mList = new ArrayList<SDCardCatalogBean>();
    private LayoutInflater infalter;

    public DeviceMediaAdapter(Context context) {
        this.context = context;
        this.infalter = LayoutInflater.from(context);
    }

    /**
     * Replaces the rows with a copy of list; the row order is the list's order, which the item
     * clicks of the caller rely on.
     */
    public void addData(List<SDCardCatalogBean> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public SDCardCatalogBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, matching the list order that the caller's clicks rely on.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With a null parent the root's layout_ attributes from the XML are not applied.
            convertView = infalter.inflate(R.layout.device_media_item_view, null);
            holder = new ViewHolder();
            holder.day = (TextView) convertView.findViewById(R.id.media_day);
            holder.count = (TextView) convertView.findViewById(R.id.media_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Locale.US keeps the digits and the date form the same whatever the device language.
        SDCardCatalogBean item = mList.get(position);
        // For example 2021, 3, 7 shows as 2021-03-07.
        holder.day.setText(String.format(Locale.US, "%d-%02d-%02d", item.getYear(), item.getMonth(), item.getDay()));
        // The day list is filled with an empty count, so the count shows only when one is known.
        if (TextUtils.isEmpty(item.getCount())) {
            // GONE leaves no blank space for the count. The VISIBLE branch must stay, because a
            // recycled row may have been hidden before.
            holder.count.setVisibility(View.GONE);
        } else {
            holder.count.setVisibility(View.VISIBLE);
            holder.count.setText(item.getCount());
        }

        return convertView;
    }

    class ViewHolder {
        TextView day;
        TextView count;
    }
}
