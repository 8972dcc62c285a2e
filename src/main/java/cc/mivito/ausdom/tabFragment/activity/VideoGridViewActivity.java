/*
 * Lists the files in the folder named by the "videosPath" extra in a two-column grid, newest
 * first; tapping opens one in the system player, and an edit mode selects videos to delete or add
 * to the gallery. Each MediaInfoBean's selected flag, the selectedCount kept in step by the
 * adapter's onSelected and onCancelSelect callbacks, and the isShowDelete mode flag are the shared
 * state. The selection helpers always read the adapter's current list. Cancel, delete and export
 * each zero the count, leave edit mode and clear the adapter's selections.
 */
package cc.mivito.ausdom.tabFragment.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cc.mivito.ausdom.adapter.VideoGridAdapter;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.customView.HeaderGridView;
import cc.mivito.ausdom.listener.ChoseMediaListener;
import cc.mivito.ausdom.model.MediaInfoBean;
import cc.mivito.ausdom.utils.FileUtils;
import cc.mivito.klqlock.R;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 视频
 **/
public class VideoGridViewActivity extends BaseActivity implements ChoseMediaListener<MediaInfoBean> {

    @ViewInject(R.id.textviewleft)
    private TextView leftTv;

    @ViewInject(R.id.imageback)
    private ImageView imgeBack;

    @ViewInject(R.id.texttviewtitle)
    private TextView titleTv;

    @ViewInject(R.id.textviewright)
    private TextView rightTv;

    private String device_name;
    private String videos_path;

    private HeaderGridView videoGridView;
    private VideoGridAdapter videoAdapter;
    private ArrayList<MediaInfoBean> videoData = new ArrayList<MediaInfoBean>();

    @ViewInject(R.id.mediaEdit)
    private RelativeLayout bottomEdit_ll;
    @ViewInject(R.id.bottom_putout)
    private TextView putout;
    @ViewInject(R.id.bottom_delete)
    private TextView delete;

    //是否处于编辑状态
    private boolean isShowDelete = false;
    //选中视频计数
    private int selectedCount = 0;
    /**
     * Holds the adapter list most recently read by a selection helper; each helper reassigns it.
     */
    private ArrayList<MediaInfoBean> mVideos = null;

    @Override
    protected void init() {
        layoutId = R.layout.activity_video_grid_view;
    }

    @Override
    protected void initViews() {
        device_name = getIntent().getStringExtra("deviceName");
        videos_path = getIntent().getStringExtra("videosPath");
        if (device_name != null){
            titleTv.setText(device_name + getResources().getString(R.string.video_count_title));
        }
        // Fills videoData before the adapter exists; addData below then shows it.
        getAllVideo(); //获取所有视频
        leftTv.setText(getResources().getString(R.string.mediaEdit_cancel));
        rightTv.setText(getResources().getString(R.string.mediaEdit_text));
        videoGridView = (HeaderGridView) findViewById(R.id.photoGallery);
        videoGridView.setNumColumns(2);
        videoGridView.setVerticalScrollBarEnabled(false);
        videoAdapter = new VideoGridAdapter(this, false);
        videoGridView.setAdapter(videoAdapter);
        videoAdapter.addData(videoData);
        videoAdapter.setChoseVideoListener(this);
        videoGridView.setOnItemClickListener((adapterView, view, position, id) -> {
            // In edit mode a tap does nothing here.
            if (!isShowDelete) {
                //调用系统打开视频
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String path = videoAdapter.getData().get(position).getPath();
                intent.setDataAndType((Build.VERSION.SDK_INT > Build.VERSION_CODES.M) ?
                                FileProvider.getUriForFile(VideoGridViewActivity.this, "cc.mivito.ausdom.comelitcam.file_provider",
                                        new File((path))) :
                                Uri.parse("file://" + path),
                        "video/mp4");
                // 允许播放器读取 FileProvider 提供的地址
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        });
        // A long press switches the bar to edit mode (cancel shown, back hidden, right button
        // becomes select-all) and turns on the adapter's delete view if it was off.
        videoGridView.setOnItemLongClickListener((adapterView, view, i, l) -> {
            leftTv.setVisibility(View.VISIBLE);
            imgeBack.setVisibility(View.GONE);
            rightTv.setText(getResources().getString(R.string.mediaEdit_all));
            if (isShowDelete){
                isShowDelete = false;
            }else {
                isShowDelete = true;
                videoAdapter.setIsShowDelete(true);
            }
            return true;
        });
        // Cancel leaves edit mode and clears every selection without touching files.
        leftTv.setOnClickListener(view -> {
            selectedCount = 0;
            leftTv.setVisibility(View.GONE);
            imgeBack.setVisibility(View.VISIBLE);
            rightTv.setText(getResources().getString(R.string.mediaEdit_text));
            bottomEdit_ll.setVisibility(View.GONE);
            isShowDelete = false;
            videoAdapter.cancelAllSelect();
        });
        rightTv.setOnClickListener(view -> {
            if (isShowDelete){
                // Only items not yet selected add to the count, so 2 of 5 already selected gives a
                // count of 5, not 7.
                selectedAllVideo(); //选中所有
                videoAdapter.notifyDataSetChanged();
                if (selectedCount > 0){
                    bottomEdit_ll.setVisibility(View.VISIBLE);
                }
            }else {
                // Outside edit mode the right button enters edit mode exactly as a long press
                // does.
                leftTv.setVisibility(View.VISIBLE);
                imgeBack.setVisibility(View.GONE);
                rightTv.setText(getResources().getString(R.string.mediaEdit_all));
                if (isShowDelete){
                    isShowDelete = false;
                }else {
                    isShowDelete = true;
                    videoAdapter.setIsShowDelete(true);
                }
            }
        });
        //删除视频
        delete.setOnClickListener(view -> {
            // deleteFiles and getUnSelectedImages still rely on the selected flags, so both must
            // run before cancelAllSelect clears them.
            deleteFiles();
            videoAdapter.setData(getUnSelectedImages());
            videoAdapter.setIsShowDelete(false);
            selectedCount = 0;
            leftTv.setVisibility(View.GONE);
            imgeBack.setVisibility(View.VISIBLE);
            // The right button is hidden once no videos remain.
            if (getUnSelectedImages().size() > 0){
                rightTv.setText(getResources().getString(R.string.mediaEdit_text));
            }else {
                rightTv.setVisibility(View.GONE);
            }
            rightTv.setText(getResources().getString(R.string.mediaEdit_text));
            bottomEdit_ll.setVisibility(View.GONE);
            isShowDelete = false;
            videoAdapter.cancelAllSelect();
        });
        //导出视频
        putout.setOnClickListener(view -> {
            // Export needs at least one selection; each selected path is then added to the
            // gallery.
            if (selectedCount <= 0){
                showShortToast(getResources().getString(R.string.aoni_please_selected_video));
            } else {
                for (int i = 0; i < getSelectedImage().size(); i++) {
                    FileUtils.addVideoGallery(VideoGridViewActivity.this,getSelectedImage().get(i).path);
                }
                showShortToast(getResources().getString(R.string.aoni_show_outok));
                selectedCount = 0;
                leftTv.setVisibility(View.GONE);
                imgeBack.setVisibility(View.VISIBLE);
                bottomEdit_ll.setVisibility(View.GONE);
                isShowDelete = false;
                videoAdapter.cancelAllSelect();
            }
        });

    }

    @Override
    protected void initEvents() {

    }

    @OnClick({R.id.imageback})
    public void onClickListner(View view) {
        switch (view.getId()) {
            case R.id.imageback:
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;
        }
    }

    /**
     * A null path or an unreadable folder, where listFiles returns null, leaves the list empty.
     * Every folder entry becomes an unselected item, then the list is sorted newest first.
     */
    private void getAllVideo(){
        videoData.clear();
        if (videos_path == null){
            return;
        }
        File file = new File(videos_path);
        //获取所有文件列表
        File[] files = file.listFiles();
        if (files == null){
            return;
        }
        //将文件对象转换为实体对象
        for (int i= 0; i < files.length; i++){
            File fileTemp = files[i];
            MediaInfoBean video = new MediaInfoBean(files[i].getName(),fileTemp.getPath(),fileTemp.lastModified(),false);
            videoData.add(video);
        }
        Collections.sort(videoData,new FileComparator());//对数据排序
    }

    //全选
    private ArrayList<MediaInfoBean> selectedAllVideo(){
        mVideos = videoAdapter.getData();
        ArrayList<MediaInfoBean> data = new ArrayList<MediaInfoBean>();
        for (MediaInfoBean video: mVideos) {
            if (!video.isSeleted()) {
                selectedCount++;
            }
            video.setSeleted(true);
            data.add(video);
        }
        return data;
    }
    //返回选中的视频数据
    private ArrayList<MediaInfoBean> getSelectedImage(){
        mVideos = videoAdapter.getData();
        ArrayList<MediaInfoBean> data = new ArrayList<MediaInfoBean>();
        for (MediaInfoBean video: mVideos) {
            if (video.isSeleted()){
                data.add(video);
            }
        }
        return data;
    }
    //返回去除删除的视频数据
    private ArrayList<MediaInfoBean> getUnSelectedImages(){
        mVideos = videoAdapter.getData();
        ArrayList<MediaInfoBean> data = new ArrayList<MediaInfoBean>();
        for (MediaInfoBean video: mVideos) {
            if (!video.isSeleted()){
                data.add(video);
            }
        }
        return data;
    }

    /*
     * 删除选中的视频文件
     */
    private void deleteFiles() {
        if (selectedCount <= 0){
            showShortToast(getResources().getString(R.string.selected_video));
        }else {
            for (int i = 0; i < getSelectedImage().size(); i++) {
                String currentImagePath = getSelectedImage().get(i).path;
                File deleteFile = new File(currentImagePath);
                deleteFile.delete();
            }
            showShortToast(getResources().getString(R.string.delete_successful));
        }
    }

    @Override
    public boolean onSelected(MediaInfoBean data) {
        data.setSeleted(true);
        selectedCount++;
        if (selectedCount > 0){
            bottomEdit_ll.setVisibility(View.VISIBLE);
        }
        return true;
    }

    @Override
    public boolean onCancelSelect(MediaInfoBean data) {
        data.setSeleted(false);
        selectedCount--;
        if (selectedCount == 0){
            bottomEdit_ll.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Used by getAllVideo; with times 200 and 100, compare returns -1, so the file modified at 200
     * comes first.
     */
    private class FileComparator implements Comparator<MediaInfoBean> {
        @Override
        public int compare(MediaInfoBean lhs, MediaInfoBean rhs) {
            // Newest first. Equal times compare as equal.
            if (lhs.lastModified > rhs.lastModified) {
                return -1;
            } else if (lhs.lastModified == rhs.lastModified) {
                return 0;
            } else {
                return 1;
            }
        }
    }
}
