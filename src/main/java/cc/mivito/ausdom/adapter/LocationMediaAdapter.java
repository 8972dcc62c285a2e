/*
 * Lists one row per device for local media, with the device name, the count of its files and its
 * cached thumbnail. The type given at construction applies to every row: 0 selects photo wording
 * and the image_bg placeholder, and any other value selects video wording and the video_bg
 * placeholder. The list is kept by reference, so changes the caller makes appear after
 * notifyDataSetChanged.
 */
package cc.mivito.ausdom.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.mivito.ausdom.model.MediaListBean;
import cc.mivito.ausdom.utils.FileUtils;
import cc.mivito.ausdom.utils.MyPhotoVideoThumbLoader;
import cc.mivito.ausdom.utils.SystemUtil;
import cc.mivito.ausdom.utils.imageloader.AONIImageLoader;
import cc.mivito.ausdom.utils.imageloader.ImageLoaderCallback;
import cc.mivito.klqlock.R;

import java.util.ArrayList;

public class LocationMediaAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private MyPhotoVideoThumbLoader myLoader;
	private Context context;
	private ArrayList<MediaListBean> mList;
	/**
	 * 0 for photos; any other value for videos.
	 */
	private int type;

	public LocationMediaAdapter(Context context, ArrayList<MediaListBean> mList, int type) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.mList = mList;
		this.type = type;
		myLoader = new MyPhotoVideoThumbLoader();
	}

	@Override
	public int getCount() {
		// A null list shows no rows instead of throwing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int postion) {
		return mList.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(final int i, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.local_meidialist_view, null);
			viewHolder.snapshot = (ImageView) view.findViewById(R.id.thumbnail);
			viewHolder.camera_name = (TextView) view.findViewById(R.id.camera_name);
			viewHolder.total = (TextView) view.findViewById(R.id.total);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.camera_name.setText(mList.get(i).getDeviceName());
		// type 0: 图片，其他: 视频
		if (type == 0) {
			// The total must parse as an integer, or parseInt throws. An "s" is added only when
			// the count is above 1 and the system language is not "zh": with "3" in English the
			// text is "3 " plus the label plus "s", and with "1" it has no "s".
			if (Integer.parseInt(mList.get(i).getTotal()) > 1 && !SystemUtil.getSystemLanguage().equals("zh")) {
				viewHolder.total.setText(mList.get(i).getTotal() + " " + context.getResources().getString(R.string.media_photo_total_tv) + "s");
			} else {
				viewHolder.total.setText(mList.get(i).getTotal() + " " + context.getResources().getString(R.string.media_photo_total_tv));
			}
			final ViewHolder holder = viewHolder;
			AONIImageLoader.getInstance().load(viewHolder.snapshot, FileUtils.getThumbnailFilePath(mList.get(i).getDeviceSN()), new ImageLoaderCallback() {

				@Override
				public void onSuccess(Bitmap bitmap) {

				}

				@Override
				public void onError() {
					holder.snapshot.setImageResource(R.drawable.image_bg);
				}
			});
		} else {
			if (Integer.parseInt(mList.get(i).getTotal()) > 1 && !SystemUtil.getSystemLanguage().equals("zh")) {
				// Unlike the photo branch, the count and the video label are joined with no space.
				viewHolder.total.setText(mList.get(i).getTotal() + context.getResources().getString(R.string.media_video_total_tv) + "s");
			} else {
				viewHolder.total.setText(mList.get(i).getTotal() + context.getResources().getString(R.string.media_video_total_tv));
			}
			final ViewHolder holder = viewHolder;
			// A thumbnail that fails to load falls back to video_bg; onSuccess does nothing more.
			AONIImageLoader.getInstance().load(viewHolder.snapshot, FileUtils.getThumbnailFilePath(mList.get(i).getDeviceSN()), new ImageLoaderCallback() {

				@Override
				public void onSuccess(Bitmap bitmap) {
				}

				@Override
				public void onError() {
					holder.snapshot.setImageResource(R.drawable.video_bg);
				}
			});
		}

		return view;

	}

	class ViewHolder {
		ImageView snapshot;
		TextView camera_name, total;
	}

	// 外部调用方法，清空缓存
	public void removeMemoryCache() {
		// Clears only myLoader's cache; this class loads thumbnails through AONIImageLoader.
		myLoader.removeMemoryCache();
	}

}
