/*
 * Lists PushLog entries for CameraLogActivity: each row shows the creation time, a type label and
 * a status label worked out through FileUtils, plus a select icon that is visible in delete mode.
 * In delete mode a row tap goes to MultiSelectListener, which asks ChoseMediaListener before
 * swapping the icon; otherwise the tap calls activity.checkFile with the row's position. addData
 * copies the given items into the adapter's list, while setData makes the adapter share the
 * caller's list. cancelAllSelect clears every flag and leaves delete mode.
 */
package cc.mivito.ausdom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.mivito.ausdom.db.PushLog;
import cc.mivito.ausdom.listener.ChoseMediaListener;
import cc.mivito.ausdom.tabFragment.activity.CameraLogActivity;
import cc.mivito.ausdom.utils.DateUtil;
import cc.mivito.ausdom.utils.FileUtils;
import cc.mivito.klqlock.R;

import java.util.ArrayList;
import java.util.List;

public class PushLogContentAdapter extends BaseAdapter {
    private CameraLogActivity activity;
    /**
     * Starts out empty, so getCount is 0 before any data arrives; setData can later set it to
     * null, which getCount also handles.
     */
    private ArrayList<PushLog> mList = new ArrayList<>();
    private Context context;
    private LayoutInflater infalter;
    private boolean isShowDelete;
    private ChoseMediaListener mChoseImageListener = null;

    public PushLogContentAdapter(Context context, CameraLogActivity activity) {
        // Kept for the label lookups in FileUtils during binding.
        this.context = context;
        infalter = LayoutInflater.from(context);
        this.activity = activity;
    }

    public void addData(List<PushLog> list) {
        if (mList == null) {
            mList = new ArrayList();
        }
        // Cleared and refilled so the adapter holds a copy of the caller's items.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void cancelAllSelect(){
        if (mList == null) {
            return;
        }
        for(int i = 0; i < mList.size(); i++){
            if(mList.get(i).getSelectedLog()){
                mList.get(i).setSelectedLog(false);
            }
        }
        isShowDelete = false;
        this.notifyDataSetChanged();
    }

    public void setData(ArrayList<PushLog> mDatas) {
        // Shares the caller's list from now on, so the caller's edits and getData see the same
        // data.
        this.mList = mDatas;
        notifyDataSetInvalidated();
    }

    /**
     * 获取所有日志数据
     */
    public ArrayList<PushLog> getData() {
        // Returns the live list, including each entry's current selection flag.
        return mList;
    }

    public void setIsShowDelete(boolean isShowDelete){
        this.isShowDelete = isShowDelete;
        // The refresh rebinds every row, which switches the icon visibility and the row click
        // behavior.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public PushLog getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = infalter.inflate(R.layout.log_content_view, null);
            viewHolder = new ViewHolder();
            viewHolder.createTime = (TextView) convertView.findViewById(R.id.createTime);
            viewHolder.logType = (TextView) convertView.findViewById(R.id.logType);
            viewHolder.status = (TextView) convertView.findViewById(R.id.status);
            viewHolder.selectedLog = (ImageView) convertView.findViewById(R.id.select_log);
            viewHolder.list_item = (LinearLayout)convertView.findViewById(R.id.list_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind because a recycled row may come from the other mode.
        if(isShowDelete)
            viewHolder.selectedLog.setVisibility(View.VISIBLE);
        else
            viewHolder.selectedLog.setVisibility(View.GONE);

        // The creation time is in seconds; multiplying by 1000L turns it into milliseconds as a
        // long, e.g. 90 becomes 90000, and the long multiply avoids int overflow.
        viewHolder.createTime.setText(DateUtil.toMediumDateTimeString(Long.valueOf(mList.get(position).getCreateTime() * 1000L)));
        if (mList.get(position).getSelectedLog())
            viewHolder.selectedLog.setImageResource(R.drawable.selected);
        else
            viewHolder.selectedLog.setImageResource(R.drawable.selected_gray);
        // The status text depends on both the push type and the push status, so the same status
        // value can read differently for different types.
        viewHolder.logType.setText(FileUtils.intTypeToString(context, mList.get(position).getPushType()));
        viewHolder.status.setText(FileUtils.intStatusToString(context, mList.get(position).getPushType(), mList.get(position).getPushStatus()));

        // The row listener is replaced on each bind, so a mode change takes effect once
        // setIsShowDelete triggers the rebind.
        if(isShowDelete)
            viewHolder.list_item.setOnClickListener(new MultiSelectListener(position,viewHolder.selectedLog));
        else
            viewHolder.list_item.setOnClickListener(view -> activity.checkFile(position));

        return convertView;
    }

    public void setChoseImageListener(ChoseMediaListener listener) {
        mChoseImageListener = listener;
    }

    private class MultiSelectListener implements View.OnClickListener {
        private int position = -1;
        /**
         * The row's icon at bind time; it is redrawn in place on a tap without a full refresh.
         */
        private ImageView imageView;

        public MultiSelectListener(int position, ImageView imageView) {
            this.position = position;
            this.imageView = imageView;
        }

        @Override
        public void onClick(View view) {
            // With no ChoseMediaListener registered, taps in delete mode do nothing.
            if (mChoseImageListener == null) {
                return;
            }
            // A false return from the listener blocks the icon change; the entry's flag itself is
            // not changed here.
            if (getItem(position).getSelectedLog()) {
                if (!mChoseImageListener.onCancelSelect(getItem(position))) {
                    return;
                }
                imageView.setImageResource(R.drawable.selected_gray);
            } else {
                if (!mChoseImageListener.onSelected(getItem(position))) {
                    return;
                }
                imageView.setImageResource(R.drawable.selected);
            }
        }
    }
    /**
     * Caches a row's child views in its tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView createTime;
        TextView logType;
        TextView status;
        ImageView selectedLog;
        LinearLayout list_item;
    }
}
