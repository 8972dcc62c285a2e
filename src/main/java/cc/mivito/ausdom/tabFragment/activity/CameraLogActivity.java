/*
 * Shows a camera's alarm push log and its device log as two ViewPager pages, each read from the
 * local database by the device id passed in the "uid" extra. The device log is requested from the
 * camera over IO control when none is stored, or on pull-down. Reply packets reach `handler`
 * through receiveIOCtrlData and are gathered in transitList until the end flag arrives. The
 * entries are then written back to the database and reloaded into the list. The push log has an
 * edit mode for selecting and deleting entries. Tapping a type-2 push entry through checkFile
 * plays a local copy if one exists. Otherwise it checks the cloud under two key layouts and
 * downloads the clip, or it falls back to SD card playback; all of these steps report back on
 * uiHandler. init must find mCamera before initViews runs, because initViews uses mCamera
 * directly.
 */
package cc.mivito.ausdom.tabFragment.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cc.mivito.ausdom.adapter.DeviceLogContentAdapter;
import cc.mivito.ausdom.adapter.PushLogContentAdapter;
import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.common.callback.AONIDownloadCallback;
import cc.mivito.ausdom.common.widget.Dialog.AONiCustomProgress;
import cc.mivito.ausdom.customView.listViewRefresh.AbPullToRefreshView;
import cc.mivito.ausdom.db.DBHelper;
import cc.mivito.ausdom.db.DeviceLog;
import cc.mivito.ausdom.db.PushLog;
import cc.mivito.ausdom.deviceManager.control.Camera;
import cc.mivito.ausdom.deviceManager.listener.IRegisterIOTCListener;
import cc.mivito.ausdom.deviceManager.utils.AVIOCtrlDefine;
import cc.mivito.ausdom.deviceManager.utils.Packet;
import cc.mivito.ausdom.listener.ChoseMediaListener;
import cc.mivito.ausdom.listener.DialogCallback;
import cc.mivito.ausdom.manager.AONIAppManager;
import cc.mivito.ausdom.manager.aliyun.AONICloudManager;
import cc.mivito.ausdom.model.CameraBean;
import cc.mivito.ausdom.utils.AONIIntentUtil;
import cc.mivito.ausdom.utils.AONILogUtils;
import cc.mivito.ausdom.utils.AONIUIUtils;
import cc.mivito.ausdom.utils.DateUtil;
import cc.mivito.ausdom.utils.EncrypAES;
import cc.mivito.ausdom.utils.FileUtils;
import cc.mivito.ausdom.utils.PushSharePreferenceUtil;
import cc.mivito.ausdom.utils.SharePreferenceUtil;
import cc.mivito.ausdom.utils.UIUtil;
import cc.mivito.klqlock.R;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements the pager, IO control, download and selection listener interfaces so that page
 * changes, camera replies, cloud download results and per-row selection events from the push log
 * adapter all come back to this one activity.
 */
public class CameraLogActivity extends BaseActivity implements ViewPager.OnPageChangeListener, IRegisterIOTCListener, AdapterView.OnItemClickListener, AONIDownloadCallback, ChoseMediaListener<PushLog> {
    @ViewInject(R.id.logPager)
    private ViewPager mPager;
    @ViewInject(R.id.device_log)
    private TextView devoceLog;
    @ViewInject(R.id.push_log)
    private TextView pushLog;
    @ViewInject(R.id.device_log_line)
    private View line2;
    @ViewInject(R.id.push_log_line)
    private View line1;
    @ViewInject(R.id.texttviewtitle)
    private TextView titleText;
    /**
     * Not injected like the views above; initViews looks it up with findViewById. It serves as the
     * edit button and, in edit mode, as the select-all button.
     */
    private TextView titleRightBtn;
    @ViewInject(R.id.textviewleft)
    private TextView leftTv;
    @ViewInject(R.id.imageback)
    private ImageView imgeBack;
    @ViewInject(R.id.device_log_ll)
    private LinearLayout deviceLog_ll;
    @ViewInject(R.id.mediaEdit)
    private LinearLayout bottomEdit_ll;
    private LinearLayout log_titel_ll;
    /**
     * Pages served by MyPagerAdapter. Index 0 is always the push log. Index 1 is the device log,
     * added only when the camera's log flag is above zero, so the pager has one or two pages.
     */
    private ArrayList<View> views = new ArrayList<View>();
    private ListView pushLogListView;
    private AbPullToRefreshView pushPullRefreshView;
    private ListView deviceLogListView;
    private AbPullToRefreshView devicePullRefreshView;
    private List<DeviceLog> mDeviceLogList = new ArrayList<>();
    /**
     * Collects device log entries across several reply packets. It is written to the database only
     * when a packet has end flag 1, and it is cleared in REFRESH_UIDATA so the next request starts
     * empty.
     */
    private List<DeviceLog> transitList = new ArrayList<DeviceLog>();
    private List<PushLog> mPushLogList = new ArrayList<>();
    private DeviceLogContentAdapter mDeviceLogAdapter;
    private PushLogContentAdapter mPushLogAdapter;
    private String uid;
    /**
     * Message codes for uiHandler. 114 starts SD card playback at the alarm time; 115 carries a
     * cloud object that was found, for download.
     */
    private static final int GOTO_SDCARD_PALYBACK = 114;
    private static final int GOTO_DOWLOAD_CLOUD_FILE = 115;
    /**
     * Sent to `handler` by the background save thread once the device log table has been
     * rewritten.
     */
    private final int REFRESH_UIDATA = 1;
    /**
     * The entry of AusdomApplication.cameraList whose device id equals uid. It is set to null in
     * onDestroy so that later IO callbacks no longer match it.
     */
    private CameraBean mCamera;
    private int selectPosition = 0;
    /**
     * Alarm time in milliseconds of the last tapped push entry. It is shared by checkFile,
     * checkFileMethod and the uiHandler cases 34 and GOTO_SDCARD_PALYBACK, so a second tap before
     * a download finishes replaces it.
     */
    private long AlarnCreateTime;
    private AONiCustomProgress mAONiCustomProgress;
    /**
     * Running count of selected push entries. onSelected, onCancelSelect and selectedAllLogs
     * change it; cancel and delete reset it to zero.
     */
    private int selectedCount = 0;
    /**
     * Last copy of the adapter's data taken by getSelectedLogs, getUnSelectedLogs or
     * selectedAllLogs.
     */
    private ArrayList<PushLog> logs = null;

    /**
     * 是否进入编辑模式
     */
    private boolean isEdit = false;

    /**
     * Same values as the literal cases 7, 31, 34 and 33 in uiHandler. onDownloadFinish and
     * onDownloadError post 34 and 33 directly.
     */
    private final int downloadStart = 7;
    private final int downloadProgress = 31;
    private final int downloadFinish = 34;
    private final int downloadError = 33;

    @Override
    protected void init() {
        layoutId = R.layout.activity_camera_log;
        // Needs a non-null extras bundle with a "uid" string; without one this line throws.
        uid = getIntent().getExtras().getString("uid");

        // Linear scan with no break, so if two cameras share the id the last one wins. If none
        // matches, mCamera stays null, and initViews requires a match.
        for (int i = 0; i < AusdomApplication.cameraList.size(); i++) {
            if (uid.equals(AusdomApplication.cameraList.get(i).getDeviceId())) {
                mCamera = AusdomApplication.cameraList.get(i);
            }
        }

        new PushSharePreferenceUtil(CameraLogActivity.this).clear(uid);
    }

    @Override
    protected void initViews() {
        titleText.setText(getResources().getString(R.string.camera_log_title));
        titleRightBtn = findViewById(R.id.textviewright);
        leftTv.setText(getResources().getString(R.string.mediaEdit_cancel));
        titleRightBtn.setText(getResources().getString(R.string.mediaEdit_text));

        // Both lists are loaded before the adapters are built, so addData below receives the
        // stored rows, and the device list's size decides whether to ask the camera.
        getPushLogInDB();

        getDeviceLogInDB();

        // Shown before the request goes out. It is dismissed right away when stored rows exist, or
        // later in REFRESH_UIDATA or by one of the uiHandler cases.
        mAONiCustomProgress = AONiCustomProgress.show(this, getResources().getText(R.string.aoni_loading), true, null);

        // Registered before sendIOCtrl so that receiveIOCtrlData is already in place when the
        // reply comes in.
        mCamera.registerIOTCListener(this);
        // Only asks the camera for its log when nothing is stored locally. The reply arrives in
        // handler as message 327736; the loading dialog stays until the log is refreshed.
        if (mDeviceLogList.size() == 0) {
            mCamera.sendIOCtrl(0, 327735, AVIOCtrlDefine.SMsgAVIOCtrlGetReq.parseContent());
        } else {
            mAONiCustomProgress.dismiss();
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        // The same layout is inflated twice, so each page has its own logList and
        // mPullRefreshView, which are found on that page's view below.
        View pushLogView = inflater.inflate(R.layout.page_log_layout, null);
        View deviceLogView = inflater.inflate(R.layout.page_log_layout, null);
        pushLogView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        deviceLogView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        views.add(pushLogView);
        this.log_titel_ll = (LinearLayout) findViewById(R.id.aoni_device_log_activity_log_ll);
        // When the flag is zero or below, only the push page exists and both the device tab and
        // its title row are hidden.
        if (mCamera.getLogEnable() > 0) {
            views.add(deviceLogView);
        } else {
            // 隐藏设备日志
            deviceLog_ll.setVisibility(View.GONE);
            log_titel_ll.setVisibility(View.GONE);
        }

        mPager.setAdapter(new MyPagerAdapter());
        mPager.addOnPageChangeListener(this);

        pushLogListView = pushLogView.findViewById(R.id.logList);
        pushPullRefreshView = pushLogView.findViewById(R.id.mPullRefreshView);
        // The push page is static: it has neither pull-to-refresh nor load-more.
        pushPullRefreshView.setPullRefreshEnable(false);
        pushPullRefreshView.setLoadMoreEnable(false);
        mPushLogAdapter = new PushLogContentAdapter(this, this);
        pushLogListView.setAdapter(mPushLogAdapter);
        mPushLogAdapter.addData(mPushLogList);
        mPushLogAdapter.setChoseImageListener(this);

        deviceLogListView = deviceLogView.findViewById(R.id.logList);
        devicePullRefreshView = deviceLogView.findViewById(R.id.mPullRefreshView);
        // A pull-down on the device page sends the same log request as initViews. REFRESH_UIDATA
        // ends the refresh header once the reply has been saved.
        devicePullRefreshView.setOnHeaderRefreshListener(pullToRefreshView ->
                mCamera.sendIOCtrl(0, 327735, AVIOCtrlDefine.SMsgAVIOCtrlGetReq.parseContent()));
        devicePullRefreshView.setLoadMoreEnable(false);
        mDeviceLogAdapter = new DeviceLogContentAdapter(this, this);
        deviceLogListView.setAdapter(mDeviceLogAdapter);
        mDeviceLogAdapter.addData(mDeviceLogList);

        // onItemClick has an empty body, so this listener changes nothing on a row tap.
        pushLogListView.setOnItemClickListener(this);

        // The edit button starts hidden and appears only when there are push entries to edit.
        if (mPushLogList != null && mPushLogList.size() > 0) {
            titleRightBtn.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 获取设备日志记录从数据库
     */
    private void getDeviceLogInDB() {
        try {
            // Returns this camera's rows only. The true flag of the xUtils orderBy asks for
            // descending createTime, so the newest entries come first.
            mDeviceLogList = DBHelper.getInstance(this).findAll(Selector.from(DeviceLog.class).where(WhereBuilder.b("deviceId", "=", uid)).orderBy("createTime", true));
        } catch (DbException e) {
            // On DbException the previous list is kept; on first load that is the empty list from
            // the field initializer.
            e.printStackTrace();
        }
    }

    /**
     * 获取推送日志记录从数据库
     */
    private void getPushLogInDB() {
        try {
            mPushLogList = DBHelper.getInstance(CameraLogActivity.this).findAll(Selector.from(PushLog.class).where(WhereBuilder.b("deviceId", "=", uid)).orderBy("createTime", true));
            // Replaced because later code calls size() on this list; with no rows, findAll's
            // result is swapped for an empty list.
            if (mPushLogList == null) {
                mPushLogList = new ArrayList<>();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initEvents() {
        // Static registration, so this activity receives cloud download results. onDestroy clears
        // it so the manager stops reporting to a destroyed screen.
        AONICloudManager.setmAONIDownloadCallback(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AONICloudManager.setAONIDownloadCallbackNull();
        if (mCamera != null) {
            // Unregisters the listener, and the null makes the identity test in receiveIOCtrlData
            // fail for any callback still in flight.
            mCamera.unregisterIOTCListener(this);
            mCamera = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * xUtils binds this one method to the click events of the six listed views.
     */
    @OnClick({R.id.push_log_ll, R.id.device_log_ll,
            R.id.textviewright, R.id.textviewleft, R.id.mediaEdit, R.id.imageback})
    public void onClickListener(View view) {

        switch (view.getId()) {

            case R.id.push_log_ll:
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);
                devoceLog.setTextColor(ContextCompat.getColor(mActivity,R.color.aoni_main_color));
                pushLog.setTextColor(ContextCompat.getColor(mActivity,R.color.black));
                // setCurrentItem fires onPageSelected only when the page actually changes, and
                // that method reapplies the tab styling.
                mPager.setCurrentItem(0);
                break;
            case R.id.device_log_ll:
                line2.setVisibility(View.VISIBLE);
                line1.setVisibility(View.GONE);
                devoceLog.setTextColor(ContextCompat.getColor(mActivity,R.color.aoni_main_color));
                pushLog.setTextColor(ContextCompat.getColor(mActivity,R.color.black));
                mPager.setCurrentItem(1);
                break;
            case R.id.textviewright:

                // The right button has two states. The first press enters edit mode; once isEdit
                // is true, each press marks every entry selected and shows the delete bar.
                if (isEdit) {
                    //全选日志
                    selectedAllLogs();
                    mPushLogAdapter.notifyDataSetChanged();
                    bottomEdit_ll.setVisibility(View.VISIBLE);
                } else {
                    // Entering edit mode: shows the cancel text in place of the back arrow,
                    // relabels the button as select-all, and asks the adapter to show its delete
                    // selection. The delete bar stays hidden until something is selected.
                    leftTv.setVisibility(View.VISIBLE);
                    imgeBack.setVisibility(View.GONE);
                    titleRightBtn.setText(getResources().getString(R.string.mediaEdit_all));
                    if (isEdit) {
                        isEdit = false;
                    } else {
                        isEdit = true;
                        mPushLogAdapter.setIsShowDelete(true);
                    }
                    bottomEdit_ll.setVisibility(View.GONE);
                }
                break;
            case R.id.textviewleft:
                // Cancel leaves edit mode: it zeroes the count, restores the title bar, hides the
                // delete bar and asks the adapter to clear all selections.
                selectedCount = 0;
                leftTv.setVisibility(View.GONE);
                imgeBack.setVisibility(View.VISIBLE);
                titleRightBtn.setText(R.string.mediaEdit_text);
                bottomEdit_ll.setVisibility(View.GONE);
                isEdit = false;
                mPushLogAdapter.cancelAllSelect();
                break;
            case R.id.mediaEdit:
                // 删除选中的日志
                if (getSelectedLogs().size() > 0) {
                    delDataDialog();
                } else {
                    showLoadDialog(getResources().getString(R.string.aoni_please_selected_log));
                }
                break;
            case R.id.imageback:
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the underline, tab colours and edit button in step with the page. Edit mode applies
     * only to the push log, so page 1 always hides the button.
     */
    @Override
    public void onPageSelected(int position) {

        // 切换位置
        switch (position) {
            case 0:
                selectPosition = 0;
                // On returning to page 0, the button is shown again only if push entries exist.
                if (mPushLogList.size() > 0) {
                    titleRightBtn.setVisibility(View.VISIBLE);
                }
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);
                pushLog.setTextColor(ContextCompat.getColor(mActivity,R.color.aoni_main_color));
                devoceLog.setTextColor(ContextCompat.getColor(mActivity,R.color.black));

                mPager.setCurrentItem(0);
                break;

            case 1:

                selectPosition = 1;
                titleRightBtn.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
                line1.setVisibility(View.GONE);
                devoceLog.setTextColor(ContextCompat.getColor(mActivity,R.color.aoni_main_color));
                pushLog.setTextColor(ContextCompat.getColor(mActivity,R.color.black));
                mPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * 获取选中的ID
     *
     * @return
     */
    private ArrayList<Integer> getSelectedLogs() {
        // Reads the adapter's entries, not mPushLogList, and returns the ids of those flagged
        // selected. Example: ids 5, 7 and 9 with only 7 flagged give [7]; nothing flagged gives an
        // empty list.
        logs = mPushLogAdapter.getData();
        ArrayList<Integer> result = new ArrayList<>();
        for (PushLog log : logs) {
            if (log.getSelectedLog()) {
                result.add(log.getId());
            }
        }

        return result;
    }

    /**
     * 获取未选中的对象
     *
     * @return
     */
    private ArrayList<PushLog> getUnSelectedLogs() {
        // Complement of getSelectedLogs that returns the entry objects themselves. Example: ids 5,
        // 7 and 9 with 7 flagged give the entries 5 and 9.
        logs = mPushLogAdapter.getData();
        ArrayList<PushLog> result = new ArrayList<>();
        for (PushLog log : logs) {
            if (!log.getSelectedLog()) {
                result.add(log);
            }
        }

        return result;
    }

    /**
     * 删除数据
     */
    private void delDataDialog() {

        // Confirm dialog. Only the right button acts; the left button and the text tap do nothing.
        UIUtil.showDialog(CameraLogActivity.this,
                getResources().getString(R.string.aoni_device_logs_whether_del_all),
                "",
                "",
                getResources().getString(R.string.aoni_cancel),
                getResources().getString(R.string.aoni_confirm_text),
                0, false, new DialogCallback() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {

                        try {
                            // getSelectedLogs is recomputed on each pass, but the flags do not
                            // change during the loop, so it walks the same ids. Each delete
                            // matches both deviceId and id. Example: selected ids [4, 9] lead to
                            // two delete calls.
                            for (int i = 0; i < getSelectedLogs().size(); i++) {
                                DBHelper.getInstance(CameraLogActivity.this).delete(PushLog.class, WhereBuilder.b("deviceId", "=", uid).and("id", "=", getSelectedLogs().get(i)));
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                        // The adapter is given the unflagged entries first. The getUnSelectedLogs
                        // calls below read the adapter again after this update.
                        mPushLogAdapter.setData(getUnSelectedLogs());
                        mPushLogAdapter.setIsShowDelete(false);
                        selectedCount = 0;
                        leftTv.setVisibility(View.GONE);
                        imgeBack.setVisibility(View.VISIBLE);

                        // With no entries left, the edit button is hidden rather than relabelled.
                        if (getUnSelectedLogs().size() > 0) {
                            titleRightBtn.setText(getResources().getString(R.string.mediaEdit_text));
                        } else {
                            titleRightBtn.setVisibility(View.GONE);
                        }


                        bottomEdit_ll.setVisibility(View.GONE);
                        isEdit = false;
                        mPushLogAdapter.cancelAllSelect();
                        // Keeps mPushLogList in step with the adapter rows, because checkFile and
                        // uiHandler index mPushLogList by row position.
                        mPushLogList = getUnSelectedLogs();
                    }

                    @Override
                    public void onTextClick() {

                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Serves the prebuilt views in `views`, with no recycling. Each page object is the view
     * itself.
     */
    public class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * POSITION_NONE makes a notifyDataSetChanged on the pager rebuild every page instead of
         * keeping the existing ones.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Old View-based overloads of PagerAdapter. The container is the ViewPager, and the
         * removed view is the same instance that instantiateItem added.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            views.get(position).invalidate();
            return views.get(position);
        }
    }

    /**
     * Written by checkFile only; no code shown here reads it.
     */
    private int onItemClickSelectPosition = -1;

    /**
     * Starts playback for a push row by its index in mPushLogList. Only push type 2 does anything.
     * With cloud storage on, retention above zero and a non-blank decrypted key, it tries a local
     * copy and then the cloud. If any of these is missing, or the alarm is older than the
     * retention, it goes to SD card playback.
     */
    public void checkFile(int position) {
        this.onItemClickSelectPosition = position;
        // Stored createTime is in seconds. Multiplying by 1000L keeps the product in long
        // arithmetic: 1,700,000,000 s becomes 1,700,000,000,000 ms, which would overflow an int.
        AlarnCreateTime = mPushLogList.get(position).getCreateTime() * 1000L;
        AONILogUtils.e("CameraLogActivity mPushLogList.get(position).getCreateTime()=" + mPushLogList.get(position).getCreateTime());
        if (mPushLogList.get(position).getPushType() == 2) {


            // The decrypted access key id is only tested for blankness here; checkFileMethod
            // decrypts all four credentials again.
            String kay = EncrypAES.getInstance().DecryptorString(mCamera.getAccessKeyId());

            if (mCamera.cloudStore == 1 && mCamera.getCvrDay() > 0 && StringUtils.isNotBlank(kay)) {


                mAONiCustomProgress.setMessage(getResources().getText(R.string.aoni_loading));
                mAONiCustomProgress.show();

                // Hours between now and the alarm, as computed by DateUtil; it feeds the retention
                // test below.
                int hour = DateUtil.getOffectHour(System.currentTimeMillis(), AlarnCreateTime);
                String fileUrl;
                // Remote object name. "bin" gives "<recfps>_<HHMMSS>.bin", "avi" gives
                // "<HHMMSS>.avi", and any other type falls to "<HHMMSS>.mp4".
                if (mPushLogList.get(position).getFileType().equals("bin")) {
                    fileUrl = mPushLogList.get(position).getFileRecfps() + "_" + DateUtil.timeStampConversionHHMMSS(AlarnCreateTime) + ".bin";
                } else if (mPushLogList.get(position).getFileType().equals("avi")) {
                    fileUrl = DateUtil.timeStampConversionHHMMSS(AlarnCreateTime) + ".avi";
                } else {
                    fileUrl = DateUtil.timeStampConversionHHMMSS(AlarnCreateTime) + ".mp4";
                }

                // Retention test in days with fractions kept. Example with cvrDay 7: 150 hours
                // gives 6.25 and passes, so the cloud is used; 170 hours gives 7.08 and fails, so
                // SD playback is used, where integer division would have given 7 and passed.
                if ((float) hour / (float) 24 <= mCamera.getCvrDay()) {

                    String fileName;
                    // Local file name in the per-device, per-day download folder. A "bin" alarm is
                    // stored as "<recfps>_<HHMMSS>.mp4", "mp4" stays "<HHMMSS>.mp4", and any other
                    // type, including "avi", becomes "<HHMMSS>.avi".
                    if (mPushLogList.get(position).getFileType().equals("bin")) {
                        fileName = FileUtils.getDownloadVideoFileDir(mCamera.device_id, DateUtil.toLongDateString(AlarnCreateTime)) + mPushLogList.get(position).getFileRecfps() + "_" + DateUtil.timeStampConversionHHMMSS(AlarnCreateTime) + ".mp4";
                    } else if (mPushLogList.get(position).getFileType().equals("mp4")) {
                        fileName = FileUtils.getDownloadVideoFileDir(mCamera.device_id, DateUtil.toLongDateString(AlarnCreateTime)) + DateUtil.timeStampConversionHHMMSS(AlarnCreateTime) + ".mp4";
                    } else {
                        fileName = FileUtils.getDownloadVideoFileDir(mCamera.device_id, DateUtil.toLongDateString(AlarnCreateTime)) + DateUtil.timeStampConversionHHMMSS(AlarnCreateTime) + ".avi";
                    }

                    // An earlier download is played straight away without any network call.
                    if (FileUtils.fileExist(fileName)) {
                        mAONiCustomProgress.dismiss();
                        AONIIntentUtil.intentPlayVideo(CameraLogActivity.this, fileName);
                    } else {
                        // The first lookup uses the key layout without the user segment;
                        // checkFileMethod moves on to the second layout itself.
                        checkFileMethod(false, fileUrl, position);
                    }
                } else {
                    uiHandler.sendEmptyMessage(GOTO_SDCARD_PALYBACK);
                }


            } else {
                uiHandler.sendEmptyMessage(GOTO_SDCARD_PALYBACK);
            }
        }
    }

    private void checkFileMethod(boolean checkFileProtocol, String fileUrl, int position) {

        String fileUrlKay;
        //判断协议新旧
        if (checkFileProtocol) {
            // Retention days below 10 get a leading zero, so 7 becomes "07" and 30 stays "30".
            if (mCamera.getCvrDay() < 10) {
                fileUrlKay = "0" + mCamera.getCvrDay() + "/" + String.format("U_%09d", SharePreferenceUtil.getLong(AusdomApplication.getInstance().getApplicationContext(), "userVo_id", 0l)) + "/" + mCamera.getDeviceId() + "/" + DateUtil.formatDateYYMMDD_Cloud(AlarnCreateTime) + "/" + fileUrl;
            } else {
                fileUrlKay = mCamera.getCvrDay() + "/" + String.format("U_%09d", SharePreferenceUtil.getLong(AusdomApplication.getInstance().getApplicationContext(), "userVo_id", 0l)) + "/" + mCamera.getDeviceId() + "/" + DateUtil.formatDateYYMMDD_Cloud(AlarnCreateTime) + "/" + fileUrl;
            }
        } else {
            if (mCamera.getCvrDay() < 10) {
                fileUrlKay = "0" + mCamera.getCvrDay() + "/" + mCamera.getDeviceId() + "/" + DateUtil.formatDateYYMMDD_Cloud(AlarnCreateTime) + "/" + fileUrl;
            } else {
                fileUrlKay = mCamera.getCvrDay() + "/" + mCamera.getDeviceId() + "/" + DateUtil.formatDateYYMMDD_Cloud(AlarnCreateTime) + "/" + fileUrl;
            }
        }

        AONILogUtils.e("CameraLogActivity 检查阿里云 fileUrl=" + fileUrlKay);

        AONICloudManager aonicloudManager = new AONICloudManager(EncrypAES.getInstance().DecryptorString(mCamera.getBucket()), "http://" + EncrypAES.getInstance().DecryptorString(mCamera.getEndPoint()), EncrypAES.getInstance().DecryptorString(mCamera.getAccessKeyId()), EncrypAES.getInstance().DecryptorString(mCamera.getAccessKeySecret()));

        aonicloudManager.checkIsObjectExist(fileUrlKay, new AONICloudManager.AONICloudCheckCallBack() {
            @Override
            public void checkCallBack(String url, boolean isExists) {

                if (isExists) {
                    AONILogUtils.e("CameraLogActivity 检查阿里云有文件 去下载");
                    // Results are posted to uiHandler instead of being handled here, so the UI
                    // work runs on the thread that created the handler. Position and time go as
                    // strings, and case 115 parses them back.
                    Message message = uiHandler.obtainMessage();
                    message.what = GOTO_DOWLOAD_CLOUD_FILE;

                    Bundle bundle = new Bundle();
                    bundle.putString("position", position + "");
                    bundle.putString("fileUrl", url);
                    bundle.putString("AlarnCreateTime", AlarnCreateTime + "");

                    message.setData(bundle);
                    uiHandler.sendMessage(message);
                } else {
                    if (checkFileProtocol) {
                        uiHandler.sendEmptyMessage(GOTO_SDCARD_PALYBACK);
                        AONILogUtils.e("CameraLogActivity 检查阿里云没有文件");
                    } else {

                        // The second lookup is skipped once the activity is finishing.
                        if (!isFinishing()) {
                            AONILogUtils.e("CameraLogActivity 检查阿里云没有文件第二次检查");
                            checkFileMethod(true, fileUrl, position);
                        }
                    }

                }

            }
        });
    }

    final int version = Build.VERSION.SDK_INT;
    /**
     * Created with the no-argument Handler constructor during construction, so it runs on the main
     * looper. It handles cloud results, SD playback, download callbacks and the info codes
     * forwarded by receiveChannelInfo.
     */
    Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Late messages after finish() are dropped, so no dialog or activity is started from a
            // closing screen.
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 33: {
                    mAONiCustomProgress.dismiss();
                    AONIUIUtils.showToast(CameraLogActivity.this, R.string.aoni_cloud_download_fail);
                }
                break;
                // Sent by onDownloadFinish; msg.obj must print as an integer row index into
                // mPushLogList. The name is rebuilt with the same rules as checkFile, using the
                // shared AlarnCreateTime field, so the played path is the one checkFile would look
                // for.
                case 34: {

                    mAONiCustomProgress.dismiss();

                    String fileName;
                    if (mPushLogList.get(Integer.parseInt(msg.obj.toString())).getFileType().equals("bin")) {
                        fileName = FileUtils.getDownloadVideoFileDir(mCamera.device_id, DateUtil.toLongDateString(AlarnCreateTime)) + mPushLogList.get(Integer.parseInt(msg.obj.toString())).getFileRecfps() + "_" + DateUtil.timeStampConversionHHMMSS(AlarnCreateTime) + ".mp4";
                    } else if (mPushLogList.get(Integer.parseInt(msg.obj.toString())).getFileType().equals("mp4")) {
                        fileName = FileUtils.getDownloadVideoFileDir(mCamera.device_id, DateUtil.toLongDateString(AlarnCreateTime)) + DateUtil.timeStampConversionHHMMSS(AlarnCreateTime) + ".mp4";
                    } else {
                        fileName = FileUtils.getDownloadVideoFileDir(mCamera.device_id, DateUtil.toLongDateString(AlarnCreateTime)) + DateUtil.timeStampConversionHHMMSS(AlarnCreateTime) + ".avi";
                    }
                    AONIIntentUtil.intentPlayVideo(CameraLogActivity.this, fileName);
                }
                break;
                // Start (7) and progress (31) need no action.
                case 7: {
                    //下载开始
                }
                break;
                case 31: {
                    //下载进度
                }
                break;
                // Reads back the position, alarm time and object url that checkFileMethod bundled
                // as strings. Here both "bin" and "mp4" map to a plain "<HHMMSS>.mp4" name, and
                // other types to "<HHMMSS>.avi".
                case 115: {
                    int positionItem = Integer.parseInt(msg.getData().getString("position"));
                    long positionTime = Long.parseLong(msg.getData().getString("AlarnCreateTime"));
                    String fileUrl = msg.getData().getString("fileUrl");
                    String fileName;

                    if (mPushLogList.get(positionItem).getFileType().equals("bin") || mPushLogList.get(positionItem).getFileType().equals("mp4")) {
                        fileName = FileUtils.getDownloadVideoFileDir(mCamera.getDeviceId(), DateUtil.toLongDateString(positionTime)) + DateUtil.timeStampConversionHHMMSS(positionTime) + ".mp4";
                    } else {
                        fileName = FileUtils.getDownloadVideoFileDir(mCamera.device_id, DateUtil.toLongDateString(positionTime)) + DateUtil.timeStampConversionHHMMSS(positionTime) + ".avi";
                    }

                    if (FileUtils.fileExist(fileName)) {
                        mAONiCustomProgress.dismiss();
                        AONIIntentUtil.intentPlayVideo(CameraLogActivity.this, fileName);
                    } else {
                        // The download reports through the static callback this activity
                        // registered in initEvents, so completion arrives as onDownloadFinish or
                        // onDownloadError, which become cases 34 and 33.
                        AONICloudManager aonicloudManager = new AONICloudManager(EncrypAES.getInstance().DecryptorString(mCamera.getBucket()), "http://" + EncrypAES.getInstance().DecryptorString(mCamera.getEndPoint()), EncrypAES.getInstance().DecryptorString(mCamera.getAccessKeyId()), EncrypAES.getInstance().DecryptorString(mCamera.getAccessKeySecret()));
                        aonicloudManager.getVideoFormCloud(mCamera.device_id, DateUtil.toLongDateString(positionTime), DateUtil.timeStampConversionHHMMSS(positionTime), mPushLogList.get(positionItem).getFileType(), positionItem, fileUrl, mPushLogList.get(positionItem).getFileRecfps(), true);
                    }
                }
                break;
                // SD card playback at the alarm time, chosen by device status. Status 0 asks
                // whether to wake the device, status 2 opens PlaybackRemoteActivity, and any other
                // status shows the offline toast. Nothing happens once mCamera has been nulled.
                case GOTO_SDCARD_PALYBACK: {

                    if (mCamera != null) {
                        if (mCamera.getDeviceStatus() == 0) {
                            UIUtil.showDialog(CameraLogActivity.this, getResources().getString(R.string.aoni_prompt_txt), getResources().getString(R.string.aoni_device_sleeping_wakeup_or_not), "", getResources().getString(R.string.aoni_cancel), getResources().getString(R.string.aoni_sure), 0, false, new DialogCallback() {
                                @Override
                                public void onLeftClick() {
                                    mAONiCustomProgress.dismiss();
                                }

                                @Override
                                public void onRightClick() {
                                    // The progress dialog stays up after the wake-up request; a
                                    // later info code 2 from receiveChannelInfo posts this case
                                    // again, which then finds the new status.
                                    mAONiCustomProgress.setMessage(getResources().getString(R.string.aoni_device_awakening_pls_wait));
                                    mAONiCustomProgress.show();
                                    mCamera.wakeUpDevice(mCamera);
                                }

                                @Override
                                public void onTextClick() {

                                }
                            });

                        } else if (mCamera.getDeviceStatus() == 2) {
                            AONILogUtils.e("CameraLogActivity 检查阿里云有文件SD卡播放");
                            Intent intent = new Intent(CameraLogActivity.this, PlaybackRemoteActivity.class);
                            Bundle bundle = new Bundle();
                            // The substrings below require at least 14 characters: year at 0–3,
                            // month 4–5, day 6–7, hour 8–9, minute 10–11 and second 12–13. Zero is
                            // passed as the fourth field.
                            String timeString = DateUtil.formatDateS4(AlarnCreateTime);
                            AONILogUtils.e("CameraLogActivity timeString=" + timeString);
                            bundle.putByteArray("event_time2", AVIOCtrlDefine.STimeDay.parseContent(Integer.parseInt(timeString.substring(0, 4)),
                                    Integer.parseInt(timeString.substring(4, 6)),
                                    Integer.parseInt(timeString.substring(6, 8)),
                                    0,
                                    Integer.parseInt(timeString.substring(8, 10)),
                                    Integer.parseInt(timeString.substring(10, 12)),
                                    Integer.parseInt(timeString.substring(12, 14))
                            ));
                            intent.putExtras(bundle);
                            intent.putExtra("uid", uid);
                            intent.putExtra("allday", 2);
                            startActivity(intent);
                            mAONiCustomProgress.dismiss();
                            AONILogUtils.e("CameraLogActivity PlaybackRemoteActivity");
                        } else {
                            mAONiCustomProgress.dismiss();
                            showShortToast(getResources().getString(R.string.aoni_device_offline));
                            return;
                        }
                    }

                }
                break;
                // These info codes from receiveChannelInfo all close the progress dialog and show
                // the offline toast.
                case -20016:
                case -20015:
                case 3:
                case 4:
                case 5:
                case 6:
                case 8:
                case 9: {
                    mAONiCustomProgress.dismiss();
                    showShortToast(getResources().getString(R.string.aoni_device_offline));
                }
                break;
                // Info code 2 retries SD playback, but only while this activity is the current one
                // in AONIAppManager, so a code arriving after navigating away does nothing.
                case 2: {
                    if (AONIAppManager.currentActivity().equals(CameraLogActivity.this)) {
                        AONILogUtils.e("11111111111111111111111111111111112344444");
                        mAONiCustomProgress.dismiss();
                        uiHandler.sendEmptyMessage(GOTO_SDCARD_PALYBACK);
                    }

                }
                break;
            }

        }

    };

    @Override
    public void onDownloadStart(Object object) {

    }

    @Override
    public void onDownloadProgress(int downloadProgress) {
        //下载进度
    }

    @Override
    public void onDownloadFinish(Object object) {
        // The object is forwarded unchanged; case 34 calls toString() on it and parses the result
        // as a row index.
        Message message = uiHandler.obtainMessage();
        message.what = 34;
        message.obj = object;
        uiHandler.sendMessage(message);
    }

    @Override
    public void onDownloadError(Object object) {
        uiHandler.sendEmptyMessage(33);
    }


    /**
     * Flags every adapter entry and adds one to selectedCount for each. Example: three entries
     * raise the count by 3, whatever was already selected.
     */
    private ArrayList<PushLog> selectedAllLogs() {

        logs = mPushLogAdapter.getData();
        ArrayList<PushLog> result = new ArrayList<>();
        for (PushLog log : logs) {
            log.setSelectedLog(true);
            result.add(log);
            selectedCount++;
        }

        return result;
    }

    /**
     * Called by the adapter when a row is checked. The bar is shown as soon as the count goes
     * above zero, and returning true accepts the selection.
     */
    @Override
    public boolean onSelected(PushLog log) {
        log.setSelectedLog(true);
        selectedCount++;
        if (selectedCount > 0) {
            bottomEdit_ll.setVisibility(View.VISIBLE);
        }
        return true;
    }

    @Override
    public boolean onCancelSelect(PushLog log) {
        log.setSelectedLog(false);
        selectedCount--;
        if (selectedCount == 0) {
            bottomEdit_ll.setVisibility(View.GONE);
        }
        return true;
    }


    /**
     * Forwards infoNumber as the message code to uiHandler, with the device id in the bundle.
     * Unlike receiveIOCtrlData, it does not compare the camera with mCamera, and the cast requires
     * the camera to be a CameraBean.
     */
    @Override
    public void receiveChannelInfo(Camera camera, int resultCode, int infoNumber) {
        AONILogUtils.e("111111111111111111111111111111111123");
        Bundle bundle = new Bundle();
        bundle.putString("requestDevice", ((CameraBean) camera).getDeviceId());
        Message msgBus = uiHandler.obtainMessage();
        msgBus.what = infoNumber;
        msgBus.setData(bundle);
        uiHandler.sendMessage(msgBus);
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {

    }

    /**
     * Runs on the main looper. It decodes device log reply packets and reloads the list once they
     * are saved.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            byte[] buffer = bundle.getByteArray("data");
            switch (msg.what) {
                case 327736:
                    // Packet layout: bytes 0–3 are a little-endian total, byte 4 is the end flag,
                    // byte 5 the entry count, and bytes 6–7 are not read. Each entry is 12 bytes
                    // from offset 8: time, type and status as little-endian ints. Shorter buffers
                    // are ignored.
                    if (buffer == null || buffer.length < 8) {
                        break;
                    }
                    byte[] t = new byte[4];
                    System.arraycopy(buffer, 0, t, 0, 4);
                    int totalcount = Packet.byteArrayToInt_Little(t);

                    byte endflag = buffer[4];
                    byte itemcount = buffer[5];

                    int time, type, type2;
                    Log.i("日志1", "total=" + totalcount + ",endflag=" + endflag + ",count=" + itemcount);

                    // The bound keeps the third int of entry i inside the buffer. Example: a
                    // 44-byte buffer allows i = 0, 1 and 2 (20, 32 and 44 ≤ 44), which is three
                    // entries. The count is a signed byte, so 128 or more reads as negative and
                    // the loop does not run.
                    for (int i = 0; i < itemcount && i * 12 + 8 + 8 + 4 <= buffer.length; i++) {
                        System.arraycopy(buffer, i * 12 + 8, t, 0, 4);
                        time = Packet.byteArrayToInt_Little(t);
                        System.arraycopy(buffer, i * 12 + 4 + 8, t, 0, 4);
                        type = Packet.byteArrayToInt_Little(t);
                        System.arraycopy(buffer, i * 12 + 8 + 8, t, 0, 4);
                        type2 = Packet.byteArrayToInt_Little(t);
                        Log.i("日志", "time=" + time +
                                ",type=" + type +
                                ",type2=" + type2);
                        DeviceLog deviceLog = new DeviceLog();
                        deviceLog.setDeviceId(uid);
                        // Device times are in seconds and are stored as milliseconds, like the
                        // push log times.
                        deviceLog.setCreateTime(time * 1000L);
                        deviceLog.setLogType(type + "");
                        deviceLog.setStatus(type2 + "");
                        transitList.add(deviceLog);
                    }

                    // Only a packet with end flag 1 triggers the save. It runs on a new thread,
                    // which drops the entire DeviceLog table, rows of every device included, and
                    // then saves the collected entries as fresh objects.
                    if (endflag == 1) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    DBHelper.getInstance(CameraLogActivity.this).dropTable(DeviceLog.class);
                                    for (int i = 0; i < transitList.size(); i++) {
                                        DeviceLog deviceLog = new DeviceLog();
                                        deviceLog.setDeviceId(uid);
                                        deviceLog.setCreateTime(transitList.get(i).getCreateTime());
                                        deviceLog.setLogType(transitList.get(i).getLogType());
                                        deviceLog.setStatus(transitList.get(i).getStatus());
                                        DBHelper.getInstance(CameraLogActivity.this).save(deviceLog);
                                    }

                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                                // Posted even after a DbException, so the progress dialog and
                                // refresh header are always closed.
                                handler.sendEmptyMessage(REFRESH_UIDATA);

                            }
                        }).start();
                    }

                    break;
                // Requeries this camera's rows, newest first, and hands them to the adapter. It
                // then clears transitList for the next request.
                case REFRESH_UIDATA:
                    if (mDeviceLogAdapter != null) {

                        try {
                            mDeviceLogList = DBHelper.getInstance(CameraLogActivity.this).findAll(Selector.from(DeviceLog.class).where(WhereBuilder.b("deviceId", "=", uid)).orderBy("createTime", true));
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                        mDeviceLogAdapter.addData(mDeviceLogList);
                    }
                    transitList.clear();
                    devicePullRefreshView.onHeaderRefreshFinish();
                    mAONiCustomProgress.dismiss();
                    break;
            }
        }
    };

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {

    }

    @Override
    public void errorReback() {
        Log.e("", "设备延时");
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {

        // Only replies from this screen's camera are forwarded. After onDestroy, mCamera is null
        // and nothing matches.
        if (mCamera == camera) {

            Bundle bundle = new Bundle();
            bundle.putInt("sessionChannel", avChannel);
            bundle.putByteArray("data", data);

            Message msg = new Message();
            // The IO control message type becomes the message code; `handler` acts only on 327736
            // and on its own REFRESH_UIDATA.
            msg.what = avIOCtrlMsgType;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {

    }

    @Override
    public void receiveFrameYuvData(Camera camera, int avChannel, byte[] yuv, int previewWidth, int previewHeight) {

    }
}
