package cc.mivito.ausdom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cc.mivito.ausdom.db.DBHelper;
import cc.mivito.ausdom.db.PushLog;
import cc.mivito.ausdom.utils.DateUtil;
import cc.mivito.ausdom.utils.FileUtils;
import cc.mivito.klqlock.R;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera log grouped by day: each group is a day of the stored push log, newest first, and its
 * children are that day's entries.
 */
public class ExpandableListViewAdapter extends BaseExpandableListAdapter {

	private Context context;
	private LayoutInflater infalter;
	private ArrayList<String> mDays = new ArrayList<String>();
	private ArrayList<ArrayList<PushLog>> mLogs = new ArrayList<ArrayList<PushLog>>();

	public ExpandableListViewAdapter(Context context) {
		this.context = context;
		this.infalter = LayoutInflater.from(context);
		// The log is read once, here; entries stored later appear only in a new adapter.
		loadLogs();
	}

	/**
	 * Reads the whole push log, newest first. As the rows come sorted, a new group starts whenever
	 * the day changes.
	 */
	private void loadLogs() {
		List<PushLog> logs = null;
		try {
			// The descending order on createTime is what the grouping below depends on. Unsorted
			// rows of one day would split into several groups.
			logs = DBHelper.getInstance(context).findAll(Selector.from(PushLog.class).orderBy("createTime", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// On a failed read the adapter has no groups, and getChildrenCount still answers 0 for
		// group 0.
		if (logs == null) {
			return;
		}
		for (PushLog log : logs) {
			// createTime is in seconds.
			String day = DateUtil.toLongDateString(log.getCreateTime() * 1000L);
			// Only the last group is checked, which is enough because equal days are adjacent in
			// sorted rows.
			if (mDays.isEmpty() || !mDays.get(mDays.size() - 1).equals(day)) {
				mDays.add(day);
				mLogs.add(new ArrayList<PushLog>());
			}
			mLogs.get(mLogs.size() - 1).add(log);
		}
	}

	@Override
	public int getGroupCount() {
		return mDays.size();
	}

	/**
	 * The screen opens group 0 even when the log is empty, so a group that does not exist has no
	 * children.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return groupPosition < mLogs.size() ? mLogs.get(groupPosition).size() : 0;
	}

	@Override
	public String getGroup(int groupPosition) {
		return mDays.get(groupPosition);
	}

	@Override
	public PushLog getChild(int groupPosition, int childPosition) {
		return mLogs.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are unique only within a group, which suits the positional ids reported by
		// hasStableIds.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			convertView = infalter.inflate(R.layout.expandable_group_view, null);
			holder = new GroupHolder();
			holder.day = (TextView) convertView.findViewById(R.id.group_day);
			holder.count = (TextView) convertView.findViewById(R.id.group_count);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		holder.day.setText(mDays.get(groupPosition));
		// The number shown is the count of that day's entries.
		holder.count.setText(String.valueOf(mLogs.get(groupPosition).size()));

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (convertView == null) {
			convertView = infalter.inflate(R.layout.expandable_child_view, null);
			holder = new ChildHolder();
			holder.logType = (TextView) convertView.findViewById(R.id.child_log_type);
			holder.status = (TextView) convertView.findViewById(R.id.child_log_status);
			holder.logTime = (TextView) convertView.findViewById(R.id.child_log_time);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}

		PushLog log = getChild(groupPosition, childPosition);
		holder.logType.setText(FileUtils.intTypeToString(context, log.getPushType()));
		// The status text depends on the push type too, since the same status value is read per
		// type.
		holder.status.setText(FileUtils.intStatusToString(context, log.getPushType(), log.getPushStatus()));
		holder.logTime.setText(DateUtil.toMediumDateTimeString(log.getCreateTime() * 1000L));

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children take clicks, so the screen's child click listener is called.
		return true;
	}

	class GroupHolder {
		TextView day;
		TextView count;
	}

	class ChildHolder {
		TextView logType;
		TextView status;
		TextView logTime;
	}
}
