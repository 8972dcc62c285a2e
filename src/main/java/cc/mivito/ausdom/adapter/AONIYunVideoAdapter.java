/*
 * Backs a list of date-like strings, one row each, and hides the count view in every row. Strings
 * are shown as-is when the system language is "zh"; otherwise 8-character strings are reordered by
 * stringsPutTogether. setDate replaces the items and addDate appends them; neither calls
 * notifyDataSetChanged, so the caller must.
 */
package cc.mivito.ausdom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.mivito.ausdom.utils.AONILogUtils;
import cc.mivito.ausdom.utils.SystemUtil;
import cc.mivito.klqlock.R;

import java.util.ArrayList;
import java.util.List;

public class AONIYunVideoAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater infalter;
    private List<String> mList = new ArrayList<>();

    public AONIYunVideoAdapter(Context context) {
        mContext = context;
        infalter = LayoutInflater.from(context);
    }

    /**
     * Replaces the contents by copying, so later changes to the caller's list are not seen; a null
     * list throws from addAll.
     */
    public void setDate(List<String> list) {
        mList.clear();
        mList.addAll(list);

    }

    public void addDate(List<String> list) {
        mList.addAll(list);
    }

    @Override
    public int getCount() {
        // Logs the size on every call, and ListView calls this often.
        AONILogUtils.e("mList.size()="+mList.size());
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated without a parent, so the layout's root layout params are not applied.
            convertView = infalter.inflate(R.layout.device_media_listcontent_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.date = (TextView) convertView.findViewById(R.id.date);
            viewHolder.count = (TextView) convertView.findViewById(R.id.count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Language is checked on each bind, so a change shows on the next redraw.
        if (SystemUtil.getSystemLanguage().equals("zh")){
            viewHolder.date.setText(mList.get(position));
        } else {
            viewHolder.date.setText(stringsPutTogether(mList.get(position)));
        }
        viewHolder.count.setVisibility(View.GONE);
        AONILogUtils.e("mList.size()="+mList.size());
        return convertView;
    }
    class ViewHolder {
        TextView date;
        TextView count;
    }

    /**
     * Moves the last four characters of an 8-character string to the front, for example "12345678"
     * becomes "56781234"; any other length is returned unchanged.
     */
    public String stringsPutTogether(String s){
        if (s.length() == 8){
            StringBuilder  sb = new StringBuilder();
            sb.append(s.substring(s.length() - 4, s.length()));
            sb.append(s.substring(0, 4));
            return sb.toString();
        } else {
            return s;
        }

    }
}
