/*
 * Lists AONIYunBean entries as rows whose only filled field is a file name made from the bean's
 * time and type strings. The image, size, status, button and progress views are looked up and
 * cached but not set here, so they keep their inflated state, or whatever an earlier use of a
 * recycled row left in them. setData replaces the items without notifying the list, so the caller
 * must call notifyDataSetChanged.
 */
package cc.mivito.ausdom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.mivito.ausdom.model.device.AONIYunBean;
import cc.mivito.ausdom.utils.AONIStringUtils;
import cc.mivito.klqlock.R;

import java.util.ArrayList;
import java.util.List;

public class AONIYunVideoDetialAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater infalter;
    private List<AONIYunBean> mList = new ArrayList<>();

    public AONIYunVideoDetialAdapter(Context context) {
        mContext = context;
        infalter = LayoutInflater.from(context);
    }

    /**
     * Copies the given items; a null list throws from addAll.
     */
    public void setData(List<AONIYunBean> list) {
        mList.clear();
        mList.addAll(list);

    }

    @Override
    public int getCount() {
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
            // A new row is inflated only when no recycled view is given; its child lookups are
            // stored in the tag for reuse.
            convertView = infalter.inflate(R.layout.alarm_media_content_view, null);
            viewHolder = new ViewHolder();
            viewHolder.title_image = (ImageView) convertView.findViewById(R.id.title_image);
            viewHolder.file_name = (TextView) convertView.findViewById(R.id.file_name);
            viewHolder.download_status = (TextView) convertView.findViewById(R.id.download_status);
            viewHolder.file_size = (TextView) convertView.findViewById(R.id.file_size);
            viewHolder.download = (Button) convertView.findViewById(R.id.download);
            viewHolder.received_progress = (ProgressBar) convertView.findViewById(R.id.received_progress);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The name is the formatted time string, a dot, then the type string; a type of "mp4"
        // gives a name ending in ".mp4".
        viewHolder.file_name.setText(AONIStringUtils.stringInsertString(mList.get(position).getTimeString())+
                "."+mList.get(position).getTypeString());

        return convertView;
    }
    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    class ViewHolder {
        ImageView title_image;  //左边标题图标
        TextView file_name;  //文件名
        TextView file_size; //文件大小
        TextView download_status; //下载状态
        Button download;  //下载按钮
        ProgressBar received_progress; //下载进度条

    }

}
