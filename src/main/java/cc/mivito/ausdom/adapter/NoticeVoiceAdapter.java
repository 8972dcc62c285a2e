/*
 * Shows the notice voice choices as rows, each with a radio button and the bean's timezone name as
 * its label. The checked state comes only from each bean's selected flag. select makes one entry
 * the selected one, clears the others and redraws.
 */
package cc.mivito.ausdom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import cc.mivito.ausdom.model.NoticeVoiceBean;
import cc.mivito.klqlock.R;

import java.util.List;

public class NoticeVoiceAdapter extends BaseAdapter {

	private List<NoticeVoiceBean> zoneList;
	private LayoutInflater mInflater;
	private Context context;
	private NoticeVoiceBean zoneBean;

	public NoticeVoiceAdapter(Context context) {
		super();
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list by reference and does not redraw; the caller must call
	 * notifyDataSetChanged. A null list shows no rows, but select would then throw.
	 */
	public void setList(List<NoticeVoiceBean> list) {
		this.zoneList = list;
	}

	/**
	 * Selecting an unselected entry clears all the others: [true, false] with select(1) becomes
	 * [false, true]. If the entry is already selected, the others are left as they are. The redraw
	 * always runs.
	 */
	public void select(int position) {
		if (!zoneList.get(position).isSelected()) {
			zoneList.get(position).setSelected(true);
			for (int i = 0; i < zoneList.size(); i++) {
				if (i != position) {
					zoneList.get(i).setSelected(false);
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
	public NoticeVoiceBean getItem(int position) {
		return zoneList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.notice_voice_item, null);
			holder.radioBtn = (RadioButton) view.findViewById(R.id.radio_noticevoice);
			// Not clickable, so the button never toggles itself; its state is set only from the
			// bean during binding.
			holder.radioBtn.setClickable(false);
			holder.textView = (TextView) view.findViewById(R.id.notice_voice_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// zoneBean is overwritten on every bind and holds only the row bound last.
		zoneBean = getItem(i);
		holder.radioBtn.setChecked(zoneBean.isSelected() ? true : false);
		holder.textView.setText(zoneList.get(i).getTimezoneName());
		return view;
	}

	class ViewHolder {
		RadioButton radioBtn;
		TextView textView;
	}

}
