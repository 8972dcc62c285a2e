/*
 * Lists DeviceLog entries, one row per log, from the log_content_view layout. addData replaces the
 * rows with a copy of the given list and notifies the view, and getView turns each entry's time,
 * type and status into text through DateUtil and FileUtils. The status text depends on both the
 * log type and the status code.
 */
package cc.mivito.ausdom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.mivito.ausdom.db.DeviceLog;
import cc.mivito.ausdom.tabFragment.activity.CameraLogActivity;
import cc.mivito.ausdom.utils.DateUtil;
import cc.mivito.ausdom.utils.FileUtils;
import cc.mivito.klqlock.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceLogContentAdapter extends BaseAdapter{
	
	private Context context;
	private CameraLogActivity activity;
	private ArrayList<DeviceLog> mList = new ArrayList<DeviceLog>();
	private LayoutInflater infalter;
	
	public DeviceLogContentAdapter(Context context, CameraLogActivity activity) {
		this.context = context;
		this.infalter = LayoutInflater.from(context);
		this.activity = activity;
	}
	
	/**
	 * Drops the old list and copies list into a new one, so the caller's list stays separate; a
	 * null list throws NullPointerException from addAll.
	 */
	public void addData(List<DeviceLog> list) {
		if(null != mList) {
			mList.clear();
			mList = null;
		}
		
		if (mList == null) {
			mList = new ArrayList<DeviceLog>();
		}
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (null == mList)
			return 0;
		else
			return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id.
		return position;
	}

	/**
	 * Reuses the holder stored in the row's tag when a recycled view is given, avoiding repeated
	 * lookups.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = infalter.inflate(R.layout.log_content_view, null);
			holder = new ViewHolder();
			holder.createTime = (TextView)convertView.findViewById(R.id.createTime);
			holder.logType = (TextView)convertView.findViewById(R.id.logType);
			holder.status = (TextView)convertView.findViewById(R.id.status);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.createTime.setText(DateUtil.toMediumDateTimeString(mList.get(position).getCreateTime()));
		// getLogType and getStatus must hold decimal integers; Integer.parseInt throws
		// NumberFormatException on null or non-numeric text, and nothing here catches it, so
		// getView fails for that row.
		holder.logType.setText(FileUtils.intTypeToString(context, Integer.parseInt(mList.get(position).getLogType())));
		// The status label is chosen from the pair of parsed type and status, so the same status
		// code can read differently under another log type.
		holder.status.setText(FileUtils.intStatusToString(context, Integer.parseInt(mList.get(position).getLogType()), Integer.parseInt(mList.get(position).getStatus())));
		
		return convertView;
	}

	class ViewHolder {
		TextView status;
		TextView logType;
		TextView createTime;
	}

}
