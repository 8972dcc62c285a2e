/*
 * Shows a grid of video thumbnails, each with a play button and a check mark for multi-select. The
 * MediaInfoBean list is shared with callers: getData returns it, setData installs the caller's
 * list, and addData appends to it. isShowDelete switches the grid between modes: in multi-select
 * mode the check marks show and play does nothing, and cancelAllSelect clears every selection and
 * leaves that mode. Check-mark taps go through MultiSelectListener, which asks the registered
 * ChoseMediaListener first and only repaints that row if it agrees. The bean's selected flag is
 * read here on every bind but is set only by cancelAllSelect.
 */
package cc.mivito.ausdom.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cc.mivito.ausdom.listener.ChoseMediaListener;
import cc.mivito.ausdom.model.MediaInfoBean;
import cc.mivito.ausdom.utils.AONILogUtils;
import cc.mivito.ausdom.utils.FileUtils;
import cc.mivito.ausdom.utils.MyPhotoVideoThumbLoader;
import cc.mivito.klqlock.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class VideoGridAdapter extends BaseAdapter {
	private MyPhotoVideoThumbLoader myLoader;
	private Context context;
	private LayoutInflater infalter;
	private Handler handler;
	/**
	 * True means multi-select mode: check marks are visible and the play button ignores taps.
	 */
	private boolean isShowDelete;
	private GridView gridView;
	/**
	 * Null until addData or setData is called; getCount treats null as an empty grid.
	 */
	private ArrayList<MediaInfoBean> videoLists = null;
	private ChoseMediaListener mChoseVideoListener = null;
	private ViewHolder holder = null;

	class ViewHolder {
		public ImageView imgQueue;
		public ImageView imgQueueMultiSelected;
		public Button playBtn;
		public View layerView;
	}

	public VideoGridAdapter(Context c, boolean isShowDelete) {
		this.context = c;
		this.infalter = LayoutInflater.from(c);
		this.isShowDelete = isShowDelete;
		this.myLoader = new MyPhotoVideoThumbLoader();
		this.handler = new Handler();
	}

	/**
	 * Creates the list on the first call, then appends, so successive batches add up instead of
	 * replacing each other.
	 */
	public void addData(List<MediaInfoBean> videos) {
		if (null == videoLists){
			videoLists = new ArrayList<>();
		}
		videoLists.addAll(videos);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Does nothing when the list is null or empty; otherwise index must lie in 0..size-1.
	 */
	public void delete(int index){
		if(null != videoLists && videoLists.size() > 0){
			videoLists.remove(index);
			this.notifyDataSetChanged();
		}
	}

	public void setIsShowDelete(boolean show) {
		this.isShowDelete = show;
		this.notifyDataSetChanged();
	}

	public ArrayList<MediaInfoBean> getData() {
		return videoLists;
	}

	/**
	 * Keeps the caller's list reference, so later edits by either side affect the same list;
	 * invalidate makes the grid rebuild its rows.
	 */
	public void setData(ArrayList<MediaInfoBean> medias) {
		this.videoLists = medias;
		this.notifyDataSetInvalidated();
	}

	/**
	 * Clears every item's flag and leaves multi-select mode; on a null list nothing changes, not
	 * even isShowDelete.
	 */
	public void cancelAllSelect() {
		if (null != videoLists) {
			for (int i = 0; i < videoLists.size(); i++) {
				if (videoLists.get(i).isSeleted()) {
					videoLists.get(i).setSeleted(false);
				}
			}
			isShowDelete = false;
			this.notifyDataSetChanged();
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
	public MediaInfoBean getItem(int index) {
		return videoLists.get(index);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup parent) {

		// A new row is inflated only when no recycled view is offered; both branches set
		// check-mark visibility from isShowDelete because a recycled row may carry the previous
		// mode.
		if (null == convertView) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.video_grid_item, parent, false);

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
			holder.imgQueueMultiSelected.setVisibility(View.GONE);
			if (isShowDelete) {
				holder.imgQueueMultiSelected.setVisibility(View.VISIBLE);
			} else {
				holder.imgQueueMultiSelected.setVisibility(View.GONE);
			}
		}

		// Each bind sets a fresh play listener over this item, so a recycled row never plays the
		// item it showed before.
		final MediaInfoBean video = this.getItem(i);
		holder.playBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(!isShowDelete){
					String path = video.getPath();
					Uri uri;
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
						uri = FileProvider.getUriForFile(context, "cc.mivito.ausdom.comelitcam.file_provider", new File(path));
					}else {
						uri = Uri.parse("file://" + path);
					}
					// A result of -1 sends the file or provider URI straight to a viewer with read
					// permission granted; any other value is appended to the external MediaStore
					// video URI as an id, so 42 becomes EXTERNAL_CONTENT_URI/42.
					String vid = ""+FileUtils.getVideoUriByPath(uri, (Activity)context, path);
					AONILogUtils.e( "播放视频ID="+vid);
					if( Integer.parseInt(vid) == -1 ){
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.setDataAndType(uri, "video/*");
						context.startActivity(intent);
					}else {
						Uri contentUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, vid);
						Intent intent = new Intent(Intent.ACTION_VIEW, contentUri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}

			}
		});

		// The selection icon and frame are repainted from the bean on every bind, so a recycled
		// row does not keep another item's check mark.
		try {
			if (videoLists.get(i).isSeleted()) {
				holder.imgQueueMultiSelected.setImageResource(R.drawable.selected);
				holder.layerView.setBackgroundResource(R.color.image_selected_color);
			} else {
				holder.imgQueueMultiSelected.setImageResource(R.drawable.unchecked);
				holder.layerView.setBackgroundResource(R.color.transparent);
			}
			holder.imgQueueMultiSelected.setOnClickListener(new MultiSelectListener(i));
			Glide.with(context).load(getItem(i).path).into(holder.imgQueue);		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Captures the position at bind time and applies a selection change only after
	 * mChoseVideoListener accepts it.
	 */
	private class MultiSelectListener implements OnClickListener {
		private int position = -1;
		public MultiSelectListener(int pos1) {
			position = pos1;
		}
		@Override
		public void onClick(View v) {
			// With no listener registered, taps on the check mark are ignored.
			if (mChoseVideoListener == null)
				return;
			//拿到父容器
			MediaInfoBean mic = getItem(position);
			// The highlight goes on the check mark's parent; if the parent is not a ViewGroup,
			// only the icon changes.
			View viewContainer = null;
			if (v.getParent() instanceof ViewGroup) {
				viewContainer = (View)v.getParent();
			}
			//1.判断所选视频是否已勾选
			if (mic.isSeleted()) {
				//2.已勾选则取消选择
				if ( !mChoseVideoListener.onCancelSelect( getItem(position) ) ) {
					return;
				}
				((ImageView) v).setImageResource(R.drawable.unchecked);
				if (null != viewContainer) {
					viewContainer.setBackgroundResource(R.color.transparent);
				}
			} else {
				//3.未勾选则选中
				if ( ! mChoseVideoListener.onSelected( getItem(position) ) ) {
					return;
				}
				((ImageView) v).setImageResource(R.drawable.selected);
				if ( null != viewContainer ) {
					viewContainer.setBackgroundResource(R.color.image_selected_color);
				}
			}
		}
	}
	
	//Toast
	public void showShortToast(String text) {
		try {
			View layout = LayoutInflater.from(context).inflate(R.layout.common_toast, null);

			TextView tv = (TextView) layout.findViewById(R.id.toast_text);
			tv.setText(text);

			Toast toastStart = new Toast(context);
			toastStart.setGravity(Gravity.CENTER, 0, 0);
			toastStart.setDuration(Toast.LENGTH_SHORT);
			toastStart.setView(layout);
			toastStart.show();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Selection taps have no effect until a listener is set here.
	 */
	public void setChoseVideoListener(ChoseMediaListener choseVideoListener){
		this.mChoseVideoListener = choseVideoListener;
	}
}
