/*
 * Shows the photos of the shared PhotoGridViewActivity.photoData list one page at a time, with a
 * position counter, the file's modified time and its size. initViews reads the "dir" and "start"
 * extras, gives the PagerViewAdapter this activity's handler and the directory, and fills the
 * labels for the start index; onPageSelected refills them when the page changes. Deleting removes
 * both the file and its list entry, so the grid sees the change through the same static list. If
 * the list becomes empty the activity finishes; otherwise the adapter and labels are refreshed.
 */
package cc.mivito.ausdom.tabFragment.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import cc.mivito.ausdom.adapter.PagerViewAdapter;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.utils.SystemUtil;
import cc.mivito.ausdom.utils.UIUtil;
import cc.mivito.klqlock.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoGalleryActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    private PagerViewAdapter adapter;
    private String directory;
    private String TAG = "照片信息";
    private TextView timeTv, sizeTv;
    TextView delete;
    ViewPager viewPager;
    TextView title;
    ImageView btn_back, btn_del;
    LinearLayout bottomView;
    RelativeLayout titleView;

    @Override
    protected void init() {
        layoutId = R.layout.activity_photo_gallery;
    }

    @Override
    protected void initViews() {
        directory = getIntent().getStringExtra("dir");       // 当前照片所在目录
        int start = getIntent().getIntExtra("start", 0);     // 选择的第几张
        titleView = (RelativeLayout) findViewById(R.id.titleLL);
        bottomView = (LinearLayout) findViewById(R.id.bottom_ll);
        title = (TextView) findViewById(R.id.main_title);
        btn_back = (ImageView) findViewById(R.id.lefticon);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        timeTv = (TextView) findViewById(R.id.aoni_album_pic_time_tv);
        sizeTv = (TextView) findViewById(R.id.aoni_album_pic_size_tv);
        delete = (TextView) findViewById(R.id.bottom_delete);

        // photoData must already hold the photos, because the labels below index into it with the
        // start position.
        adapter = new PagerViewAdapter(this, handler, directory);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(start);
        // For example, start 0 with five photos shows "1/5".
        title.setText(start + 1 + "/" + PhotoGridViewActivity.photoData.size());
        timeTv.setText(getFileTime(PhotoGridViewActivity.photoData.get(start).getPath()));
        sizeTv.setText(getFileSize(PhotoGridViewActivity.photoData.get(start).getPath()));

        // 标题栏返回
        btn_back.setOnClickListener(this);
        // 删除
        bottomView.setOnClickListener(this);

        // The status bar spacer view is sized to the system status bar height and painted black.
        View statusBar = findViewById(R.id.aoni_statebar);
        ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
        layoutParams.height = UIUtil.getStatusBarHeight();
        statusBar.setLayoutParams(layoutParams);
        statusBar.setBackgroundColor(getResources().getColor(R.color.black));
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    // The activity finishes when no photos are left; the break only leaves the
                    // switch, so super.handleMessage still runs.
                    if (PhotoGridViewActivity.photoData.size() == 0) {
                        finish();
                        break;
                    }
                    viewPager.getAdapter().notifyDataSetChanged();
                    // After a removal the current index points at whichever photo now sits there,
                    // so the labels are recomputed; notifyDataSetChanged does not touch them.
                    onPageSelected(viewPager.getCurrentItem());
                    break;
                case 1:
                    break;
                case 2:   // 显示/隐藏导航栏
                    // Title and bottom bars are toggled together; INVISIBLE keeps the space they
                    // occupy in the layout.
                    if (titleView.getVisibility() == View.VISIBLE) {
                        titleView.setVisibility(View.INVISIBLE);
                        bottomView.setVisibility(View.INVISIBLE);
                    } else {
                        titleView.setVisibility(View.VISIBLE);
                        bottomView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * The pattern depends on the system language: "zh" puts the year first, anything else puts the
     * month first. File.lastModified returns 0 for a missing file, which formats as the epoch in
     * the local time zone.
     */
    private String getFileTime(String path) {
        SimpleDateFormat dateFormat;
        String language = SystemUtil.getSystemLanguage();
        if (language.equals("zh")) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   // 得到时间格式
        } else {
            dateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
        }
        File file = new File(path);  // 拿到文件
        long time = file.lastModified();   // 得到时间戳
        String strTime = dateFormat.format(new Date(time));
        return this.getResources().getString(R.string.aoni_album_pic_time) + strTime;

    }

    /**
     * The byte count from available() is divided by 1024 as an integer, so 1536 bytes shows "1KB"
     * and anything under 1024 shows "0KB". If the stream cannot be opened, size stays 0.
     */
    private String getFileSize(String path) {
        int size = 0;
        File file = new File(path);
        try {
            FileInputStream fis = new FileInputStream(file);
            size = fis.available();//文件大小
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this.getResources().getString(R.string.aoni_album_pic_size) + size / 1024 + "KB";
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the adapter's bitmaps before asking the runtime for a garbage collection.
        if (adapter != null) {
            adapter.destroyBitmap();
        }
        Runtime.getRuntime().gc();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Also called by the handler and the delete dialog to refresh the labels after the list
        // changes.
        title.setText(position + 1 + "/" + PhotoGridViewActivity.photoData.size());
        timeTv.setText(getFileTime(PhotoGridViewActivity.photoData.get(position).getPath()));
        sizeTv.setText(getFileSize(PhotoGridViewActivity.photoData.get(position).getPath()));
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.lefticon:
                onBackPressed();
                break;
            case R.id.bottom_ll:
                // Nothing is deleted unless the user confirms with OK.
                new AlertDialog.Builder(this)
                        .setMessage(getResources().getString(R.string.dialog_delete_image))
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            deleteImage();
                            // deleteImage has already shrunk photoData, so an empty list leaves
                            // nothing to page through.
                            if (PhotoGridViewActivity.photoData.size() == 0) {
                                finish();
                            } else {
                                adapter.notifyDataSetChanged();
                                onPageSelected(viewPager.getCurrentItem());
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null).show();
                break;
            case R.id.bottom_putout:
                File file = new File(directory);
                // Asks the media scanner to scan the directory's file URI; the toast is shown
                // without waiting for any scan result.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                sendBroadcast(intent);
                showShortToast(getResources().getString(R.string.aoni_show_outok));
                break;
            default:
                break;
        }
    }

    /**
     * 删除方法
     */
    private void deleteImage() {
        // The same pager index selects both the file to delete and the list entry to remove, and
        // the entry is removed whether or not File.delete succeeds.
        int i = viewPager.getCurrentItem();
        String imagePath = PhotoGridViewActivity.photoData.get(i).path;
        File deleteFile = new File(imagePath);
        deleteFile.delete();
        PhotoGridViewActivity.photoData.remove(i);
    }
}
