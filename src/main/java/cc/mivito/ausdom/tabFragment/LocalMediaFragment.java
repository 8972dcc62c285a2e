/*
 * Builds a two-tab screen, photos first and videos second, that lists one cell per camera whose
 * local media folder holds at least one matching file. onCreateView creates the tab indicators and
 * the layout, then attaches a LocationMediaAdapter to each grid, built on photoData or videoData.
 * Each onResume rescans one folder per camera in AusdomApplication.cameraList and refills those
 * lists in place, without reassigning them, before calling notifyDataSetChanged on both adapters.
 * Tapping a cell opens a photo or video viewer activity for that camera's folder.
 */
package cc.mivito.ausdom.tabFragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import cc.mivito.ausdom.adapter.LocationMediaAdapter;
import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseFragment;
import cc.mivito.ausdom.customView.NoScrollerGridView;
import cc.mivito.ausdom.model.MediaListBean;
import cc.mivito.ausdom.tabFragment.activity.PhotoGridViewActivity;
import cc.mivito.ausdom.tabFragment.activity.VideoGridViewActivity;
import cc.mivito.ausdom.utils.FileUtils;
import cc.mivito.klqlock.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class LocalMediaFragment extends BaseFragment {
    private View mView;
    private TextView leftText;
    private TextView rightText;
    private TabHost tabHost;
    private TabWidget tabWidget;
    private TextView titleTv;

    private NoScrollerGridView photoList;
    private NoScrollerGridView videoList;
    private LinearLayout bottomEdit_ll;
    private LinearLayout delete_ll;

    private LocationMediaAdapter photoAdapter;
    private LocationMediaAdapter videoAdapter;
    /**
     * Cleared and refilled by getLocationImage; the click handler reads it by grid position, so
     * entry order follows the order of cameraList.
     */
    private ArrayList<MediaListBean> photoData = new ArrayList<>();
    private ArrayList<MediaListBean> videoData = new ArrayList<>();

    private TextView noImage;
    private TextView noMedia;
    /**
     * Passed as the adapter's third constructor argument so one adapter class serves both grids.
     */
    public static final int POHOTO = 0;
    public static final int VIDEO = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Each tab inflates its own copy of layout_tabtitle, because a view can have only one
        // parent; updateTab later finds the tab_lable and line children inside these indicators.
        View photoIndicator = inflater.inflate(R.layout.layout_tabtitle, null);
        TextView tvPhoto = (TextView) photoIndicator.findViewById(R.id.tab_lable);
        tvPhoto.setText(getActivity().getText(R.string.tab_photos));
        View videoIndicator = inflater.inflate(R.layout.layout_tabtitle, null);
        TextView tvVideo = (TextView) videoIndicator.findViewById(R.id.tab_lable);
        tvVideo.setText(getActivity().getText(R.string.tab_videos));

        mView = inflater.inflate(R.layout.fragment_localmedia, container, false);
        noImage = (TextView) mView.findViewById(R.id.no_imagetv);
        noMedia = (TextView) mView.findViewById(R.id.no_mediatv);

        tabHost = (TabHost) mView.findViewById(R.id.tabhost);
        // setup() must run before addTab when the TabHost is found by id rather than hosted by a
        // TabActivity.
        tabHost.setup();
        tabWidget = tabHost.getTabWidget();
        // Tab index 0 is photos and index 1 is videos; updateTab compares these child indices
        // against getCurrentTab.
        TabHost.TabSpec tab1 = tabHost.newTabSpec("tab1")
                .setIndicator(photoIndicator).setContent(R.id.photoTab);
        tabHost.addTab(tab1);
        TabHost.TabSpec tab2 = tabHost.newTabSpec("tab2").setIndicator(videoIndicator).setContent(R.id.videoTab);
        tabHost.addTab(tab2);
        tabHost.setCurrentTab(0);
        // Styles the indicators once for the initial selection, because the change listener is
        // attached only afterwards.
        updateTab(tabHost);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                // On a tab change, every indicator is restyled so that only the selected one is
                // highlighted.
                if (tabId == tabHost.getCurrentTabTag()) {
                    updateTab(tabHost);
                }
            }

        });
        // Both adapters are created here, before onResume runs, because onResume calls
        // notifyDataSetChanged on them without null checks.
        initPhotoContentView(mView);
        initVideoContentView(mView);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The folder scans need the camera list; when it is null, both lists keep their previous
        // contents and the adapters are still notified.
        if (AusdomApplication.cameraList != null) {
            getLocationImage();
            getLocationVideo();
        }
        photoAdapter.notifyDataSetChanged();
        videoAdapter.notifyDataSetChanged();
        // Hides an empty-state label only when its list has at least one camera folder.
        if (photoData != null && photoData.size() > 0) {
            noImage.setVisibility(View.GONE);
        }
        if (videoData != null && videoData.size() > 0) {
            noMedia.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the photo adapter's cache is cleared here; Runtime.gc requests a collection but
        // does not force one.
        if (photoAdapter != null) {
            photoAdapter.removeMemoryCache();
        }
        Runtime.getRuntime().gc();
    }

    private void initPhotoContentView(View view) {
        photoList = (NoScrollerGridView) view.findViewById(R.id.photoGridView);
        photoAdapter = new LocationMediaAdapter(getContext(), photoData, POHOTO);
        photoList.setAdapter(photoAdapter);
        photoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes photoData directly, so the extras carry that camera's
                // device name and folder path.
                Intent intent = new Intent(getActivity(), PhotoGridViewActivity.class);
                intent.putExtra("deviceName", photoData.get(position).getDeviceName());
                intent.putExtra("photosPath", photoData.get(position).getFolderPath());
                startActivity(intent);
            }
        });
    }

    private void initVideoContentView(View view) {
        videoList = (NoScrollerGridView) view.findViewById(R.id.videoGridView);
        videoAdapter = new LocationMediaAdapter(getContext(), videoData, VIDEO);
        videoList.setAdapter(videoAdapter);
        videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The folder is sent under "videosPath", not the "photosPath" key used for photos.
                Intent intent = new Intent(getActivity(), VideoGridViewActivity.class);
                intent.putExtra("deviceName", videoData.get(position).getDeviceName());
                intent.putExtra("videosPath", videoData.get(position).getFolderPath());
                startActivity(intent);
            }
        });
    }

    private void updateTab(TabHost tabHost) {
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            tabHost.getTabWidget().getChildAt(i);
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tab_lable);
            ImageView line = (ImageView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.line);
            // Every indicator gets the same size and typeface; only the text colour and the
            // underline depend on the selection.
            tv.setTextSize(16);
            tv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            if (tabHost.getCurrentTab() == i) {
                tv.setTextColor(this.getResources().getColorStateList(R.color.aoni_main_color));
                line.setVisibility(View.VISIBLE);
            } else {
                tv.setTextColor(this.getResources().getColorStateList(R.color.black));
                line.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds photoData: for each camera, the folder is the image directory, then "/", then the
     * serial number. For example, serial ABC gives <imageDir>/ABC. A folder with three .jpg files
     * yields one bean with total "3". A missing folder (listFiles returns null) or a folder with
     * no matches adds nothing.
     */
    private void getLocationImage() {
        photoData.clear();
        for (int i = 0; i < AusdomApplication.cameraList.size(); i++) {
            String path = FileUtils.getImageFileDir() + "/" + AusdomApplication.cameraList.get(i).getDevice_sn();
            File file = new File(path);
            File[] files = file.listFiles(new MyPhotoFilter());
            if (files != null && files.length > 0) {
                MediaListBean bean = new MediaListBean();
                bean.setDeviceName(AusdomApplication.cameraList.get(i).getDeviceName());
                bean.setDeviceId(AusdomApplication.cameraList.get(i).getDeviceId());
                bean.setDeviceSN(AusdomApplication.cameraList.get(i).getDevice_sn());
                bean.setFolderPath(path);
                bean.setTotal(String.valueOf(files.length));
                photoData.add(bean);
            }
        }
    }

    /**
     * Works like getLocationImage, but uses the video directory and .mp4 files, and runs
     * FileUtils.tmpSuffixFileDel on each folder path before the files are counted.
     */
    private void getLocationVideo() {
        videoData.clear();
        for (int i = 0; i < AusdomApplication.cameraList.size(); i++) {
            String path = FileUtils.getVideoFileDir() + "/" + AusdomApplication.cameraList.get(i).getDevice_sn();
            FileUtils.tmpSuffixFileDel(path);
            File file = new File(path);
            File[] files = file.listFiles(new MyVideoFilter());
            if (files != null && files.length > 0) {
                MediaListBean bean = new MediaListBean();
                bean.setDeviceName(AusdomApplication.cameraList.get(i).getDeviceName());
                bean.setDeviceId(AusdomApplication.cameraList.get(i).getDeviceId());
                bean.setDeviceSN(AusdomApplication.cameraList.get(i).getDevice_sn());
                bean.setFolderPath(path);
                bean.setTotal(String.valueOf(files.length));
                videoData.add(bean);
            }
        }
    }

    /**
     * Accepts names ending in .jpg in any letter case, so IMG.JPG counts but .jpeg and .png files
     * do not.
     */
    public class MyPhotoFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            if (pathname.getName().toLowerCase().endsWith(".jpg")) {
                return true;
            }
            return false;
        }
    }

    /**
     * Accepts names ending in .mp4 in any letter case; other video extensions are not counted.
     */
    public class MyVideoFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            if (pathname.getName().toLowerCase().endsWith(".mp4")) {
                return true;
            }
            return false;
        }
    }

}
