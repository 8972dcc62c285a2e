/*
 * Backs a GridView of CameraMediaBean entries, drawing each cell from video_grid_item with a
 * tap-able selection marker and a colored frame. Data arrives through addData as a private copy or
 * through setData as a shared list, and each change triggers a notify so visible cells are
 * rebound. isShowDelete controls marker visibility and is changed by setIsShowDelete and
 * cancelAllSelect. Marker taps are passed to the CameraChoseMediaListener from
 * setChoseVideoListener by MultiSelectListener, and the cell is repainted only when that callback
 * agrees.
 */
package cc.mivito.ausdom.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.mivito.ausdom.listener.CameraChoseMediaListener;
import cc.mivito.ausdom.model.CameraMediaBean;
import cc.mivito.ausdom.utils.MyPhotoVideoThumbLoader;
import cc.mivito.klqlock.R;

import java.util.ArrayList;
import java.util.List;

public class CameraAllVideoGridAdapter extends BaseAdapter {

	private ArrayList<CameraMediaBean> videoLists = null;
	private CameraChoseMediaListener mChoseVideoListener = null;
	/**
	 * Shared across getView calls and reassigned on each one; it holds no meaning between calls.
	 */
	private ViewHolder holder = null;
	private Context context;
	private LayoutInflater infalter;
	private boolean isShowDelete;
	private GridView gridView;
	private MyPhotoVideoThumbLoader myLoader;
	private Handler handler;
	private String uid;

	public CameraAllVideoGridAdapter(Context context, boolean isShowDelete, String uid) {
		this.context = context;
		this.infalter = LayoutInflater.from(context);
		this.isShowDelete = isShowDelete;
		this.myLoader = new MyPhotoVideoThumbLoader();
		this.handler = new Handler();
		this.uid = uid;
	}

	/**
	 * Builds a fresh ArrayList and copies list into it, so the caller keeps its own list separate;
	 * passing null throws NullPointerException from addAll.
	 */
	public void addData(List<CameraMediaBean> list) {
		if (null != videoLists) {
			videoLists.clear();
			videoLists = null;
		}

		if (videoLists == null) {
			videoLists = new ArrayList<CameraMediaBean>();
		}
		videoLists.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Empty or null data is ignored; an index outside the list on non-empty data throws
	 * IndexOutOfBoundsException.
	 */
	public void delete(int pos) {
		if (null != videoLists && videoLists.size() > 0) {
			videoLists.remove(pos);
			notifyDataSetChanged();
		}
	}

	public void setIsShowDelete(boolean flag) {
		this.isShowDelete = flag;
		notifyDataSetChanged();
	}

	public ArrayList<CameraMediaBean> getData() {
		return videoLists;
	}

	/**
	 * Stores the given list by reference, so the caller and getData share one object; invalidation
	 * signals the grid that the earlier data set no longer applies.
	 */
	public void setData(ArrayList<CameraMediaBean> datas) {
		this.videoLists = datas;
		notifyDataSetInvalidated();
	}

	/**
	 * 取消所有选中
	 */
	public void cancelAllSelect() {
		// Unmarks every item and hides the markers; with a null list the call has no effect and
		// isShowDelete stays as it was.
		if (videoLists != null) {
			for (int i = 0; i < videoLists.size(); i++) {
				if (videoLists.get(i).isSeleted()) {
					videoLists.get(i).setSeleted(false);
				}
			}
			isShowDelete = false;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		if (null == videoLists)
			return 0;
		else
			return videoLists.size();
	}

	@Override
	public CameraMediaBean getItem(int position) {

		return videoLists.get(position);
	}

	/**
	 * Each position returns id 0, so ids are not distinct.
	 */
	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A fresh cell inflates through a new LayoutInflater from context rather than the
			// stored infalter.
			convertView = LayoutInflater.from(context).inflate(R.layout.video_grid_item, parent, false);
			holder = new ViewHolder();
			holder.imgQueue = (ImageView) convertView.findViewById(R.id.videoQueue);
			holder.imgQueueMultiSelected = (ImageView) convertView.findViewById(R.id.video_cb_select_tag);
			holder.playBtn = (Button) convertView.findViewById(R.id.video_play);
			holder.layerView = convertView.findViewById(R.id.v_selected_frame);

			if (isShowDelete) {
				holder.imgQueueMultiSelected.setVisibility(View.VISIBLE);
			} else {
				holder.imgQueueMultiSelected.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Recycled cells get their marker visibility reset from isShowDelete so they never
			// keep a previous state.
			holder.imgQueueMultiSelected.setVisibility(View.GONE);
			if (isShowDelete) {
				holder.imgQueueMultiSelected.setVisibility(View.VISIBLE);
			} else {
				holder.imgQueueMultiSelected.setVisibility(View.GONE);
			}
		}

		// Selection look is rebuilt from the bean on every bind, and a new listener with this
		// position overwrites the recycled one; exceptions are printed and the partly bound cell
		// is still returned.
		try {
			if (videoLists.get(position).isSeleted()) {
				holder.imgQueueMultiSelected.setImageResource(R.drawable.selected);
				holder.layerView.setBackgroundResource(R.color.image_selected_color);
			} else {
				holder.imgQueueMultiSelected.setImageResource(R.drawable.unchecked);
				holder.layerView.setBackgroundResource(R.color.transparent);
			}
			holder.imgQueueMultiSelected.setOnClickListener(new MultiSelectListener(position));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	class ViewHolder {
		public ImageView imgQueue;
		public ImageView imgQueueMultiSelected;
		public View layerView;
		public Button playBtn;
	}

	/**
	 * Tap handler tied to one position. The bean's flag is only read here; the listener's
	 * onCancelSelect or onSelected result decides whether the icon and background change.
	 */
	private class MultiSelectListener implements View.OnClickListener {
		private int position = -1;

		public MultiSelectListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			if (null == mChoseVideoListener)
				return;

			CameraMediaBean videoInfo = getItem(position);

			View parentView = null;
			// The background is recolored only when the parent is a ViewGroup; otherwise only the
			// icon is updated.
			if (v.getParent() instanceof ViewGroup) {
				parentView = (View) v.getParent();
			}

			if (videoInfo.isSeleted()) {
				if (!mChoseVideoListener.onCancelSelect(getItem(position)))
					return;
				((ImageView) v).setImageResource(R.drawable.unchecked);
				if (parentView != null) {
					parentView.setBackgroundResource(R.color.transparent);
				}
			} else {
				if (!mChoseVideoListener.onSelected(getItem(position)))
					return;
				((ImageView) v).setImageResource(R.drawable.selected);
				if (parentView != null) {
					parentView.setBackgroundResource(R.color.image_selected_color);
				}
			}
		}
	}

	/**
	 * Displays msg centered for a short time using the common_toast layout; all exceptions are
	 * caught and dropped without any report.
	 */
	public void showShortToast(String msg) {
		try {
			View view = LayoutInflater.from(context).inflate(R.layout.common_toast, null);

			TextView tv = (TextView) view.findViewById(R.id.toast_text);
			tv.setText(msg);

			Toast toast = new Toast(context);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(view);
			toast.show();
		} catch (Exception e) {
		}
	}

	public void setChoseVideoListener(CameraChoseMediaListener chooseVideoListener) {
		mChoseVideoListener = chooseVideoListener;
	}

}
