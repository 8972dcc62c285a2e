/*
 * Fills a list with rows from child_listview_view, always twelve of them. Each row gets the same
 * fixed type and time text; mList starts empty and nothing in this class adds to it.
 */
package cc.mivito.ausdom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.mivito.ausdom.model.AuthorizationBean;
import cc.mivito.klqlock.R;

import java.util.ArrayList;

public class ChildListViewAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<AuthorizationBean> mList = new ArrayList<AuthorizationBean>();
	private LayoutInflater infalter;
	
	@Override
	public int getCount() {
		// Row count is fixed at 12, independent of mList.
		return 12;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public ChildListViewAdapter(Context context) {
		this.context = context;
		this.infalter = LayoutInflater.from(context);
	}
	
	/**
	 * Binds a row through a ViewHolder kept in the view's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = infalter.inflate(R.layout.child_listview_view, null);
			holder = new ViewHolder();
			holder.logType = (TextView)convertView.findViewById(R.id.log_type);
			holder.logTime = (TextView)convertView.findViewById(R.id.log_time);
			holder.nextBtn = (ImageView)convertView.findViewById(R.id.next);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Both texts are constants, so every row looks the same whatever the position.
		holder.logType.setText("报警录像");
		holder.logTime.setText("2210-12-12");
		
		return convertView;
	}

	class ViewHolder {
		TextView logType;
		TextView logTime;
		ImageView nextBtn;
	}

}
