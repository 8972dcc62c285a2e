/*
 * Lists media files stored on a remote device's SD card: each row shows the file name with ".avi"
 * appended, the file size, and an icon picked by the adapter's type. Tapping the icon opens
 * PlaybackRemoteActivity with the entry's event time as bytes, plus the uid and allday values
 * given to the constructor. addData replaces the contents with a copy of the given items.
 */
package cc.mivito.ausdom.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.mivito.ausdom.model.SDCardMediaInfoBean;
import cc.mivito.ausdom.tabFragment.activity.PlaybackRemoteActivity;
import cc.mivito.ausdom.tabFragment.activity.RemoteMediaDetailActivity;
import cc.mivito.klqlock.R;

import java.util.ArrayList;
import java.util.List;

public class RemoteMediaContentAdapter extends BaseAdapter {
    /**
     * 0 selects the picture icon; any other value selects the videotape icon.
     */
    private int type;
    private String uid;
    /**
     * Passed unchanged into the playback intent under "allday".
     */
    private int allday;
    private Context context;
    private LayoutInflater infalter;
    private ArrayList<SDCardMediaInfoBean> mList = new ArrayList<>();

    public RemoteMediaContentAdapter(Context context, RemoteMediaDetailActivity activity, int type, String uid, int allday) {
        this.context = context;
        infalter = LayoutInflater.from(context);
        this.type = type;
        this.uid = uid;
        this.allday = allday;
    }

    /**
     * Always ends with a fresh list that holds a copy of the given items; the old list is emptied
     * and dropped first.
     */
    public void addData(List<SDCardMediaInfoBean> list) {
        if (mList != null) {
            mList.clear();
            mList = null;
        }
        if (this.mList == null) {
            this.mList = new ArrayList();
        }
        this.mList.clear();
        this.mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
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

        // ".avi" is appended for every entry, whatever the type.
        viewHolder.file_name.setText(mList.get(position).getFileName() + ".avi");
        viewHolder.file_size.setText(mList.get(position).getFileSize());
        if (type == 0) {
            viewHolder.title_image.setImageResource(R.drawable.picture);
        } else {
            viewHolder.title_image.setImageResource(R.drawable.videotape);
        }

        // A new listener is set on each bind and captures this row's position, replacing the one
        // from the row's earlier use.
        viewHolder.title_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent111 = new Intent(context, PlaybackRemoteActivity.class);
                Bundle bundle = new Bundle();
                // The event time goes in as a byte array under "event_time2", so the receiving
                // activity has to rebuild it from those bytes.
                bundle.putByteArray("event_time2", mList.get(position).getEventTime().toByteArray());
                intent111.putExtras(bundle);
                intent111.putExtra("uid", uid);
                intent111.putExtra("allday", allday);
                context.startActivity(intent111);
            }
        });

        return convertView;
    }

    /**
     * Caches a row's child views in its tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView title_image;
        TextView file_name;
        TextView download_status;
        TextView file_size;
        Button download;
        ProgressBar received_progress;
    }
}
