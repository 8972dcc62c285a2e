/*
 * Lists every entry in the directory given by the "photosPath" extra as a two-column grid, newest
 * first, and lets the user pick photos to delete. getAllPhoto refills the public static photoData
 * in place; PhotoGalleryActivity reads and removes entries from that same list. A tap outside edit
 * mode opens the gallery at that position, and the list is reloaded when the gallery returns. Edit
 * mode is entered by a long press or the right text. The adapter's selection callbacks keep
 * selectedCount, which decides whether the bottom delete bar shows. Deletion removes the selected
 * files, then resets the adapter and photoData to the unselected entries.
 */
package cc.mivito.ausdom.tabFragment.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.mivito.ausdom.adapter.PhotoGridAdapter;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.customView.HeaderGridView;
import cc.mivito.ausdom.listener.ChoseMediaListener;
import cc.mivito.ausdom.model.MediaInfoBean;
import cc.mivito.klqlock.R;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 本地图片的grid页面，即相册
 */
public class PhotoGridViewActivity extends BaseActivity implements ChoseMediaListener<MediaInfoBean> {

    @ViewInject(R.id.imageback)
    private ImageView imgeBack;
    @ViewInject(R.id.textviewleft)
    private TextView leftTv;
    @ViewInject(R.id.textviewright)
    private TextView rightTv;
    @ViewInject(R.id.mediaEdit)
    private LinearLayout bottomEdit_ll;    // 底部删除LinearLayout
    @ViewInject(R.id.texttviewtitle)
    private TextView titleTv;
    /**
     * Holds the most recent adapter data; each selection helper overwrites it before iterating.
     */
    private ArrayList<MediaInfoBean> mImages = null;
    private boolean isShowDelete = false;// 是否显示删除
    /**
     * Only whether it is above zero matters, for showing the delete bar and for letting
     * deleteFiles proceed.
     */
    private int selectedCount = 0;// 当前选中的Item数
    private HeaderGridView photoGridView;
    private PhotoGridAdapter photoAdapter;
    public static final int RESULT_FLAG = 1;
    /**
     * 照片列表
     */
    public static ArrayList<MediaInfoBean> photoData = new ArrayList<MediaInfoBean>();
    /**
     * Set from the intent before getAllPhoto runs; while null, the list stays empty.
     */
    private String photos_path;
    private String device_name;

    @Override
    protected void init() {
        layoutId = R.layout.activity_photo_grid_view;
    }

    @Override
    protected void initViews() {
        device_name = getIntent().getStringExtra("deviceName");
        photos_path = getIntent().getStringExtra("photosPath");
        // The title gets the device-name prefix only when that extra is present.
        if (device_name != null) titleTv.setText(device_name + getResources().getString(R.string.image_count_title));
        getAllPhoto();

        leftTv.setText(getResources().getString(R.string.mediaEdit_cancel));
        rightTv.setText(getResources().getString(R.string.mediaEdit_text));

        photoGridView = (HeaderGridView) findViewById(R.id.photoGallery);
        photoGridView.setNumColumns(2);
        photoGridView.setVerticalScrollBarEnabled(false);
        photoAdapter = new PhotoGridAdapter(PhotoGridViewActivity.this, false);
        photoGridView.setAdapter(photoAdapter);
        // The adapter receives the shared list that getAllPhoto just filled.
        photoAdapter.addData(photoData);
        photoAdapter.setChoseImageListener(this);

        // 长按监听
        photoGridView.setOnItemLongClickListener((parent, view, position, id) -> {
            leftTv.setVisibility(View.VISIBLE);
            imgeBack.setVisibility(View.GONE);
            rightTv.setText(getResources().getString(R.string.mediaEdit_all));
            if (isShowDelete) {
                isShowDelete = false;
            } else {
                isShowDelete = true;
                photoAdapter.setIsShowDelete(true);
            }
            return true;
        });

        // 点击监听
        photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 单击查看图片
                if (!isShowDelete) {
                    Intent intent = new Intent(PhotoGridViewActivity.this, PhotoGalleryActivity.class);
                    intent.putExtra("dir", photos_path);
                    intent.putExtra("start", position);
                    startActivityForResult(intent, 1);
                }
            }
        });

        leftTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves edit mode: resets the count, restores the back icon and the edit label,
                // hides the delete bar and clears every selection in the adapter.
                selectedCount = 0;// 重置参数
                leftTv.setVisibility(View.GONE);
                imgeBack.setVisibility(View.VISIBLE);
                rightTv.setText(getResources().getString(R.string.mediaEdit_text));
                bottomEdit_ll.setVisibility(View.GONE);
                isShowDelete = false;
                photoAdapter.cancelAllSelect();
            }
        });
        rightTv.setOnClickListener((v) -> {
            if (isShowDelete) {
                // selectedAllImage adds one per item without resetting the count, so two selected
                // plus select-all on five items gives seven; only a positive value is needed here.
                selectedAllImage();
                photoAdapter.notifyDataSetChanged();
                // 删除操作
                if (selectedCount > 0) {
                    bottomEdit_ll.setVisibility(View.VISIBLE);
                }
            } else {
                leftTv.setVisibility(View.VISIBLE);
                imgeBack.setVisibility(View.GONE);
                rightTv.setText(getResources().getString(R.string.mediaEdit_all));
                // Inside this branch the flag is already false, so the else path always runs and
                // edit mode starts.
                if (isShowDelete) {
                    isShowDelete = false;
                } else {
                    isShowDelete = true;
                    photoAdapter.setIsShowDelete(true);
                }
            }
        });

        bottomEdit_ll.setOnClickListener((v) -> {
            // Files are deleted first, while the selected flags still mark them; then the adapter
            // and photoData are rebuilt from the unselected entries. Each getUnSelectedImages call
            // builds a fresh list from the adapter's current data.
            deleteFiles();
            photoAdapter.setData(getUnSelectedImages());
            photoAdapter.setIsShowDelete(false);
            selectedCount = 0;// 重置参数
            leftTv.setVisibility(View.GONE);
            imgeBack.setVisibility(View.VISIBLE);
            if (getUnSelectedImages().size() > 0) {
                rightTv.setText(getResources().getString(R.string.mediaEdit_text));
            } else {
                // With no photos left, the right text is hidden because there is nothing to edit
                // or select.
                rightTv.setVisibility(View.GONE);
            }
            bottomEdit_ll.setVisibility(View.GONE);
            isShowDelete = false;
            photoAdapter.cancelAllSelect();
            photoData = getUnSelectedImages();
        });
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (photoAdapter != null) {
            // Clears the adapter's memory cache before requesting a garbage collection.
            photoAdapter.removeMemoryCache();
        }
        Runtime.getRuntime().gc();
    }

    @OnClick({R.id.imageback})
    public void onClickListner(View v) {

        switch (v.getId()) {
            case R.id.imageback:
                finish();
                // Uses the slide-out animation to return to the previous screen.
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery code sets no result, so when it closes it returns RESULT_CANCELED (0), and
        // the list is reloaded from disk to reflect any deletions made there.
        if (requestCode == 1 && resultCode == 0) {
            getAllPhoto();
            photoAdapter.addData(photoData);
        }
    }

    /**
     * 获取图片列表
     */
    private void getAllPhoto() {

        // photoData is cleared in place rather than replaced, so the gallery keeps reading the
        // same list object.
        ArrayList<MediaInfoBean> photoList = photoData;
        if (photoList != null) {
            photoList.clear();
        }
        if (photos_path == null) return;
        File f = new File(photos_path);
        File[] files = f.listFiles();
        // listFiles returns null when the path is not a readable directory, leaving the list
        // empty. Every returned entry is added with no filter on type.
        if (files != null) for (int i = 0; i < files.length; i++) {
            File file = files[i];
            MediaInfoBean info = new MediaInfoBean(file.getName(), file.getPath(), file.lastModified(), false);
            photoData.add(info);
        }
        // Sorted newest first by modification time.
        Collections.sort(photoData, new FileComparator());
    }

    /**
     * 编辑状态全部选中
     */
    private ArrayList<MediaInfoBean> selectedAllImage() {
        // Marks every adapter item as selected and adds each one to selectedCount.
        mImages = photoAdapter.getData();
        ArrayList<MediaInfoBean> selAll = new ArrayList<MediaInfoBean>();
        for (MediaInfoBean info : mImages) {
            info.setSeleted(true);
            selAll.add(info);
            selectedCount++;
        }
        return selAll;
    }

    /**
     * 获取所有选中的Image
     */
    private ArrayList<MediaInfoBean> getSelectedImage() {
        // Collects the adapter items whose selected flag is set, in adapter order.
        mImages = photoAdapter.getData();
        ArrayList<MediaInfoBean> selected = new ArrayList<MediaInfoBean>();
        for (MediaInfoBean info : mImages) {
            if (info.isSeleted()) {
                selected.add(info);
            }
        }
        return selected;
    }

    /**
     * 获取没有被选中的Image
     */
    private ArrayList<MediaInfoBean> getUnSelectedImages() {
        mImages = photoAdapter.getData();
        ArrayList<MediaInfoBean> selected = new ArrayList<MediaInfoBean>();
        for (MediaInfoBean info : mImages) {
            if (!info.isSeleted()) {
                selected.add(info);
            }
        }
        return selected;
    }

    /**
     * 删除Images
     */
    private void deleteFiles() {
        // With nothing selected, only a hint toast is shown. Otherwise the loop rebuilds the
        // selected list on every pass; deleting files does not clear the flags, so its size stays
        // fixed. The success toast is shown without checking any delete results.
        if (selectedCount <= 0) {
            showShortToast(getResources().getString(R.string.selected_image));
        } else {
            for (int i = 0; i < getSelectedImage().size(); i++) {
                String imagePath = getSelectedImage().get(i).path;
                File deleteFile = new File(imagePath);
                deleteFile.delete();
            }
            showShortToast(getResources().getString(R.string.delete_successful));
        }
    }

    @Override
    public boolean onSelected(MediaInfoBean data) {
        // The first selection makes the delete bar visible; returning true reports the callback as
        // handled.
        data.setSeleted(true);
        selectedCount++;
        if (selectedCount > 0) {
            bottomEdit_ll.setVisibility(View.VISIBLE);
        }
        return true;
    }

    @Override
    public boolean onCancelSelect(MediaInfoBean data) {
        data.setSeleted(false);
        // The bar hides only when the count drops back to exactly zero.
        selectedCount--;
        if (selectedCount == 0) {
            bottomEdit_ll.setVisibility(View.GONE);
        }
        return true;
    }

    private class FileComparator implements Comparator<MediaInfoBean> {

        @Override
        public int compare(MediaInfoBean o1, MediaInfoBean o2) {
            // Files with the same timestamp compare as equal, as the comparator contract requires.
            if (o1.lastModified > o2.lastModified) {
                return -1;
            } else if (o1.lastModified == o2.lastModified) {
                return 0;
            } else {
                return 1;
            }
        }
    }
}
