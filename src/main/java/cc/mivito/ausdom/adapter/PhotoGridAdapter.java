/*
 * Backs a grid of local media items: each cell loads a thumbnail from the item's path with Glide
 * and, in delete mode, shows a tick and a tinted overlay. Data comes in through setData, which
 * shares the caller's list, or through addData, which copies the items into the adapter's own
 * list. A tap on the tick goes to MultiSelectListener, which asks the registered
 * ChoseMediaListener to accept the select or cancel and only then updates the tick and background.
 * cancelAllSelect clears every selection flag and turns delete mode off. The thumbnail loader is
 * used only to clear its memory cache.
 */
package cc.mivito.ausdom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cc.mivito.ausdom.listener.ChoseMediaListener;
import cc.mivito.ausdom.model.MediaInfoBean;
import cc.mivito.ausdom.utils.MyPhotoVideoThumbLoader;
import cc.mivito.klqlock.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地图库
 */
public class PhotoGridAdapter extends BaseAdapter {

    /**
     * Null until setData or addData runs; getCount treats null as empty, but getItem and clear do
     * not check for it.
     */
    private ArrayList<MediaInfoBean> mDatas = null;
    private Context mContext;
    private LayoutInflater inflater;
    private ChoseMediaListener mChoseImageListener = null;
    private MyPhotoVideoThumbLoader myLoader;
    private boolean isShowDelete;

    public PhotoGridAdapter(Context context, boolean isShowDelete) {
        // Glide is given the application context, so its requests follow the application's
        // lifecycle rather than an activity's.
        this.mContext = context.getApplicationContext();
        this.inflater = LayoutInflater.from(context);
        this.isShowDelete = isShowDelete;
        myLoader = new MyPhotoVideoThumbLoader();
    }

    /**
     * 获取所有图片数据
     */
    public ArrayList<MediaInfoBean> getData() {
        // Returns the live list, not a copy; changes to it show after the next notify.
        return mDatas;
    }

    public void setData(ArrayList<MediaInfoBean> datas) {
        // After this the adapter and the caller share one list, so the caller's later edits reach
        // the grid.
        mDatas = datas;
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        if (mDatas == null) {
            return 0;
        }
        return mDatas.size();
    }

    public void setIsShowDelete(boolean isShowDelete){
        this.isShowDelete = isShowDelete;
        // The refresh makes getView re-apply the tick visibility to every visible cell.
        notifyDataSetChanged();
    }
    public void cancelAllSelect(){
        if (mDatas == null) {
            return;
        }
        // Only the selection flags are cleared; the items stay in the list.
        for(int i = 0; i < mDatas.size(); i++){
            if(mDatas.get(i).isSeleted()){
                mDatas.get(i).setSeleted(false);
            }
        }
        isShowDelete = false;
        this.notifyDataSetChanged();
    }

    @Override
    public MediaInfoBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    public void addData(List<MediaInfoBean> list) {
        if (mDatas == null){
            mDatas = new ArrayList();
        }
        // The list is cleared and refilled, so the adapter keeps its own list instead of the
        // caller's.
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }
    /**
     * Caches a cell's child views in its tag so recycled cells skip findViewById.
     */
    public class ViewHolder {
        ImageView imgQueue;
        ImageView imgQueueMultiSelected;
        View layerView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.image_grid_item, null);
            holder = new ViewHolder();
            holder.imgQueue = (ImageView) convertView.findViewById(R.id.imgQueue);
            holder.imgQueueMultiSelected = (ImageView) convertView.findViewById(R.id.cb_select_tag);
            // Visibility is set on both the new-cell and recycled-cell paths because a recycled
            // cell may have been built in the other mode.
            if(isShowDelete)
                holder.imgQueueMultiSelected.setVisibility(View.VISIBLE);
            else
                holder.imgQueueMultiSelected.setVisibility(View.GONE);
            holder.layerView = convertView.findViewById(R.id.v_selected_frame);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            if(isShowDelete)
                holder.imgQueueMultiSelected.setVisibility(View.VISIBLE);
            else
                holder.imgQueueMultiSelected.setVisibility(View.GONE);
            // Drops the listener bound to the cell's previous position; a new one for the current
            // position is set below.
            holder.imgQueueMultiSelected.setOnClickListener(null);
        }
        // Any exception while binding is only logged, and the cell is returned as far as it was
        // bound.
        try {
            if (mDatas.get(position).isSeleted()){
                holder.imgQueueMultiSelected.setImageResource(R.drawable.selected);
                holder.layerView.setBackgroundResource(R.color.image_selected_color);
            }else {
                holder.imgQueueMultiSelected.setImageResource(R.drawable.unchecked);
                holder.layerView.setBackgroundResource (R.color.transparent);
            }
            // A new listener per bind captures this cell's current position.
            holder.imgQueueMultiSelected.setOnClickListener(new MultiSelectListener(position));
            // Glide loads the path asynchronously and shows image_bg on failure; a new load into
            // the same ImageView replaces the earlier request, so a recycled cell does not end up
            // with the old image.
            Glide.with(mContext).load(getItem(position).path)
                    .error(R.drawable.image_bg)
                    .into(holder.imgQueue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * 清除所有图片数据
     */
    public void clear() {
        // Empties the list in place, which also empties the caller's list when it was handed in
        // through setData.
        mDatas.clear();
        notifyDataSetChanged();
    }

    public void removeMemoryCache() {
        myLoader.removeMemoryCache();
    }

    public void setChoseImageListener(ChoseMediaListener listener) {
        mChoseImageListener = listener;
    }

    private class MultiSelectListener implements View.OnClickListener {

        private int position = -1;

        public MultiSelectListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {

            // With no ChoseMediaListener registered, taps on the tick do nothing.
            if (mChoseImageListener == null) {
                return;
            }

            MediaInfoBean temp = getItem(position);
            View linearSelected = null;
            // The background changed here is the tick's parent, found at click time, and it is
            // left alone when that parent is not a ViewGroup.
            if (view.getParent() instanceof ViewGroup) {
                linearSelected = (View) view.getParent();
            }
            // A false return from the listener blocks the change and leaves the tick as it is;
            // this handler only redraws and does not change the item's flag itself.
            if (temp.isSeleted()) {
                if (!mChoseImageListener.onCancelSelect(getItem(position))) {
                    return;
                }
                ((ImageView) view).setImageResource(R.drawable.unchecked);
                if (linearSelected != null) {
                    linearSelected.setBackgroundResource(R.color.transparent);
                }
            } else {
                if (!mChoseImageListener.onSelected(getItem(position))) {
                    return;
                }
                ((ImageView) view).setImageResource(R.drawable.selected);
                if (linearSelected != null) {
                    linearSelected.setBackgroundResource(R.color.image_selected_color);
                }
            }
        }
    }
}
