/*
 * Shows do-not-disturb periods as rows of disturb_content_view, each with a time range and the
 * weekdays it covers. addData replaces the rows with a copy of the given list and notifies the
 * list view. getView builds the range text from the start and end hour and minute and shows one
 * day label per weekday flag equal to 1.
 */
package cc.mivito.ausdom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cc.mivito.ausdom.db.DisturbPeriod;
import cc.mivito.ausdom.user.DisturbSettingActivity;
import cc.mivito.klqlock.R;

import java.util.ArrayList;
import java.util.List;

public class DisturbContentAdapter extends BaseAdapter {

	private Context context;
	private DisturbSettingActivity activity;
	private ArrayList<DisturbPeriod> mList = new ArrayList<DisturbPeriod>();
	private LayoutInflater infalter;

	public DisturbContentAdapter(Context context, DisturbSettingActivity activity) {
		this.context = context;
		this.infalter = LayoutInflater.from(context);
		this.activity = activity;
	}

	/**
	 * Clears and rebuilds the backing list from list, so the adapter keeps its own copy; a null
	 * list throws NullPointerException from addAll.
	 */
	public void addData(List<DisturbPeriod> list) {
		if (null != mList) {
			mList.clear();
			mList = null;
		}

		if (mList == null) {
			mList = new ArrayList<DisturbPeriod>();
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
		// Ids are just positions.
		return position;
	}

	/**
	 * A new row caches its checkbox, range text and seven day labels in a ViewHolder stored as the
	 * view's tag; recycled rows read it back.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = infalter.inflate(R.layout.disturb_content_view, null);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.check);
			holder.periodTime = (TextView)convertView.findViewById(R.id.period_time);
			holder.one = (TextView)convertView.findViewById(R.id.week_one);
			holder.two = (TextView)convertView.findViewById(R.id.week_two);
			holder.three = (TextView)convertView.findViewById(R.id.week_three);
			holder.four = (TextView)convertView.findViewById(R.id.week_four);
			holder.five = (TextView)convertView.findViewById(R.id.week_five);
			holder.six = (TextView)convertView.findViewById(R.id.week_six);
			holder.seventh = (TextView)convertView.findViewById(R.id.week_seventh);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Values are joined as returned with no padding added here; for example start 8 and 5 with
		// end 22 and 30 gives 8:5-22:30.
		String periodTime = mList.get(position).getStartHour() + ":" + mList.get(position).getStartMin() + "-" + mList.get(position).getEndHour() + ":"
				+ mList.get(position).getEndMin();
		holder.periodTime.setText(periodTime);
		// A day is shown only when its flag equals 1. Every day view is set on each binding, so
		// a recycled row does not keep days from an earlier period.
		holder.one.setVisibility(mList.get(position).getSelectedOne() == 1 ? View.VISIBLE : View.GONE);
		holder.two.setVisibility(mList.get(position).getSelectedTwo() == 1 ? View.VISIBLE : View.GONE);
		holder.three.setVisibility(mList.get(position).getSelectedthree() == 1 ? View.VISIBLE : View.GONE);
		holder.four.setVisibility(mList.get(position).getSelectedFour() == 1 ? View.VISIBLE : View.GONE);
		holder.five.setVisibility(mList.get(position).getSelectedFive() == 1 ? View.VISIBLE : View.GONE);
		holder.six.setVisibility(mList.get(position).getSelectedSix() == 1 ? View.VISIBLE : View.GONE);
		holder.seventh.setVisibility(mList.get(position).getSelectedSeventh() == 1 ? View.VISIBLE : View.GONE);
		
		return convertView;
	}

	/**
	 * One label per weekday flag, from week_one to week_seventh, matching getSelectedOne through
	 * getSelectedSeventh in order.
	 */
	class ViewHolder {
		CheckBox checkBox;
		TextView periodTime;
		TextView one;
		TextView two;
		TextView three;
		TextView four;
		TextView five;
		TextView six;
		TextView seventh;
	}


}
