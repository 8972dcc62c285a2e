/*
 * Lists the days that have recordings on a camera's SD card and shows them in a swipeable pager
 * with an alarm-video page and, unless the camera disables it, an all-video page. init finds the
 * camera in AusdomApplication.cameraList by the "uid" extra. getRemoteVideo registers this
 * activity as the camera's IOTC listener and sends request 327733 with the list type.
 * receiveIOCtrlData forwards replies from that camera into the handler, which decodes reply 327734
 * into SDCardCatalogBean days, sorts them newest first and feeds the matching adapter. Tapping a
 * day opens RemoteMediaDetailActivity with that bean and the uid.
 */
package cc.mivito.ausdom.tabFragment.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cc.mivito.ausdom.adapter.DeviceMediaAdapter;
import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.customView.AONINoScrollListView;
import cc.mivito.ausdom.customView.listViewRefresh.AbPullToRefreshView;
import cc.mivito.ausdom.deviceManager.control.Camera;
import cc.mivito.ausdom.deviceManager.listener.IRegisterIOTCListener;
import cc.mivito.ausdom.deviceManager.utils.AVIOCtrlDefine;
import cc.mivito.ausdom.deviceManager.utils.Packet;
import cc.mivito.ausdom.listener.CameraChoseMediaListener;
import cc.mivito.ausdom.model.CameraBean;
import cc.mivito.ausdom.model.CameraMediaBean;
import cc.mivito.ausdom.model.SDCardCatalogBean;
import cc.mivito.ausdom.utils.AONILogUtils;
import cc.mivito.klqlock.R;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 远程录像
 */
public class RemoteMediaActivity extends BaseActivity implements ViewPager.OnPageChangeListener, IRegisterIOTCListener, CameraChoseMediaListener {

    /**
     * Sent as the request type in getRemoteVideo and compared against byte 6 of each reply, so one
     * reply routes to exactly one of the two lists.
     */
    public static final int ALARMVIDEO_TYPE = 2;
    public static final int ALLVIDEO_TYPE = 1;
    /**
     * Underline indicators under the tab titles; the click and page handlers show one and hide the
     * others to mark the active tab.
     */
    @ViewInject(R.id.alarm_photo_line)
    private View line1;
    @ViewInject(R.id.alarm_video_line)
    private View line2;
    @ViewInject(R.id.all_video_line)
    private View line3;
    private LinearLayout remoteMediaLl;
    @ViewInject(R.id.alarm_photo)
    private TextView alarmPhoto;
    @ViewInject(R.id.alarm_video)
    private TextView alarmVideo;
    @ViewInject(R.id.all_video)
    private TextView allVideo;
    @ViewInject(R.id.all_video_ll)
    private LinearLayout allVideoll;
    @ViewInject(R.id.pager)
    private ViewPager pager;
    @ViewInject(R.id.texttviewtitle)
    private TextView titleText;
    @ViewInject(R.id.noMedia)
    private TextView noMedia;
    /**
     * Pages served by MyPagerAdapter, in pager order: index 0 is the alarm-video page and index 1,
     * when present, the all-video page.
     */
    ArrayList<View> views = new ArrayList<>();
    //具体的媒体列表
    private AbPullToRefreshView mAlarmPhotoPullRefreshView;
    private AbPullToRefreshView mAlarmVideoPullRefreshView;
    private AbPullToRefreshView mAllVideoPullRefreshView = null;
    private AONINoScrollListView alarmPhotoListView;
    private AONINoScrollListView alarmVideoListView;
    private AONINoScrollListView allVideoListView;
    private DeviceMediaAdapter alarmPhotoAdapter;
    private DeviceMediaAdapter alarmVideoAdapter;
    private DeviceMediaAdapter allVideoAdapter;
    /**
     * Catalog lists filled by the handler and shared with the item click listeners, which index
     * them by list position.
     */
    private ArrayList<SDCardCatalogBean> alarmphotoData = new ArrayList<SDCardCatalogBean>();
    private ArrayList<SDCardCatalogBean> alarmvideoData = new ArrayList<SDCardCatalogBean>();
    private ArrayList<SDCardCatalogBean> allvideoData = new ArrayList<SDCardCatalogBean>();
    private CameraBean cameraItem;
    /**
     * Each is set when a reply of its type carries endflag 1, and tells the handler to clear that
     * list before adding the next reply of that type.
     */
    private boolean all_end_flag = false;
    private boolean alarm_end_flag = false;
    private String uid;

    /**
     * Constructed while the activity is built on the main thread, so messages posted from
     * receiveIOCtrlData are handled there and can touch views and adapters. msg.what holds the IO
     * control type and the bundle's "data" entry holds the raw reply.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            Bundle bundle = msg.getData();
            byte[] temp = bundle.getByteArray("data");
            SDCardCatalogBean bean;
            switch (msg.what) {
                // Any reply type other than 327734 is ignored. The loading dialog opened by
                // getRemoteVideo is closed here, before the payload is checked, so a short reply
                // still dismisses it.
                case 327734://录像目录应答
                    removeDialog();
                    // The header needs at least 7 bytes: total count in bytes 0 to 3, end flag in
                    // byte 4, entry count in byte 5 and list type in byte 6. Byte 7 is never read,
                    // and entries start at byte 8.
                    if (temp == null || temp.length < 7) {
                        break;
                    }
                    byte[] total = new byte[4];
                    System.arraycopy(temp, 0, total, 0, 4);

                    int totalCnt = Packet.byteArrayToInt_Little(total);
                    byte endflag = temp[4];
                    byte count = temp[5];
                    byte type = temp[6];
                    // Caps the loop at the entries that actually fit in the buffer. With a 20-byte
                    // reply, (20 - 8) / 4 = 3, so a claimed count of 5 still reads only 3 entries.
                    // A negative byte count makes the loop run zero times.
                    int entryCount = Math.min(count, (temp.length - 8) / 4);

                    Log.i("远程录像：", "total=" + totalCnt + ",endflag=" + endflag + ",count=" + count + "type=" + type);
                    byte[] year = new byte[2];
                    int nYear;
                    if (type == ALLVIDEO_TYPE) {//全部视频
                        // Replies are appended until the device marks the listing complete. Once
                        // that flag is set, the next reply of this type starts the list over and
                        // clears the flag, so a re-request after a full listing does not duplicate
                        // days.
                        if (all_end_flag) {
                            allvideoData.clear();
                            all_end_flag = false;
                        }

                        //获取每天的数据列表
                        for (int i = 0; i < entryCount; i++) {
                            // Each 4-byte entry holds a 2-byte year, decoded by
                            // Packet.byteArrayToInt_Little, then a month byte and a day byte. The
                            // year buffer is reused for each entry.
                            System.arraycopy(temp, 8 + i * 4, year, 0, 2);
                            nYear = Packet.byteArrayToInt_Little(year);

                            byte month = temp[8 + i * 4 + 2];
                            byte day = temp[8 + i * 4 + 3];
                            Log.i("远程录像：", nYear + "-" + month + "-" + day);

                            bean = new SDCardCatalogBean();
                            bean.setCount("");
                            bean.setYear(nYear);
                            bean.setMonth(month);
                            bean.setDay(day);
                            bean.setType(ALLVIDEO_TYPE);
                            // Builds a sortable number by concatenating the year with the
                            // zero-padded month and day. With month 3 and day 9, the year is
                            // followed by "03" and "09", which for a four-digit year equals year *
                            // 10000 + 309.
                            long timeValue = Long.parseLong(nYear + valueToTwo(month) + valueToTwo(day));
                            bean.setTimeValue(timeValue);
                            allvideoData.add(bean);
                        }

                        // Sorts the whole accumulated list after each reply, so days arriving over
                        // several replies still end up newest first.
                        SortByTimeComparatorDevice comObj = new SortByTimeComparatorDevice();
                        Collections.sort(allvideoData, comObj);
                        allVideoAdapter.addData(allvideoData);

                        // Any value other than 1 leaves the flag clear, so the next reply of this
                        // type is appended to the current list.
                        if (endflag == 1)
                            all_end_flag = true;
                    } else if (type == ALARMVIDEO_TYPE) {//报警视频
                        // Alarm-video replies follow the same accumulate, sort and restart rule as
                        // the all-video branch, using their own list and their own flag.
                        if (alarm_end_flag) {
                            alarmvideoData.clear();
                            alarm_end_flag = false;
                        }
                        for (int i = 0; i < entryCount; i++) {
                            System.arraycopy(temp, 8 + i * 4, year, 0, 2);
                            nYear = Packet.byteArrayToInt_Little(year);

                            byte month = temp[8 + i * 4 + 2];
                            byte day = temp[8 + i * 4 + 3];
                            Log.i("远程录像：", nYear + "-" + month + "-" + day);

                            bean = new SDCardCatalogBean();
                            bean.setCount("");
                            bean.setYear(nYear);
                            bean.setMonth(month);
                            bean.setDay(day);
                            bean.setType(ALARMVIDEO_TYPE);
                            long timeValue = Long.parseLong(nYear + valueToTwo(month) + valueToTwo(day));
                            bean.setTimeValue(timeValue);
                            alarmvideoData.add(bean);
                        }

                        SortByTimeComparatorDevice comObj = new SortByTimeComparatorDevice();
                        Collections.sort(alarmvideoData, comObj);
                        alarmVideoAdapter.addData(alarmvideoData);
                        if (endflag == 1)
                            alarm_end_flag = true;
                    }

                    // The placeholder depends only on the alarm-video and alarm-photo lists; a
                    // non-empty all-video list does not hide it.
                    if (alarmvideoData.size() > 0 || alarmphotoData.size() > 0) {
                        noMedia.setVisibility(View.GONE);
                    } else {
                        noMedia.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * Pads one-digit values with a leading zero, so 7 becomes "07" and 12 stays "12"; the handler
     * relies on this for its fixed-width day numbers.
     */
    public String valueToTwo(int l) {
        String value = "";
        if (l < 10) {
            value = "0" + l;
        } else {
            value = "" + l;
        }
        return value;
    }

    @Override
    protected void init() {
        layoutId = R.layout.activity_camera_media;
        // The uid must match a device id in AusdomApplication.cameraList. It is also passed on to
        // RemoteMediaDetailActivity when a day is tapped.
        uid = getIntent().getStringExtra("uid");
        uid=getIntent().getStringExtra("uid");

        // The loop has no break, so if several cameras share the id, the last match is used. A
        // null uid never matches, because equals(null) is false.
        for (int i = 0; i < AusdomApplication.cameraList.size(); i++) {
            if (AusdomApplication.cameraList.get(i).getDeviceId().equals(uid)) {
                cameraItem = AusdomApplication.cameraList.get(i);
            }
        }
        // Without a camera there is nothing to query, so the activity finishes. getRemoteVideo and
        // onDestroy still check cameraItem for null.
        if (cameraItem == null) {
            AONILogUtils.e("RemoteMediaActivity cameraItem==null finish");
            finish();
        }
    }

    @Override
    protected void initViews() {
        titleText.setText(getResources().getString(R.string.camera_media_title));

        LayoutInflater lif = LayoutInflater.from(this);
        View alarmphoto_ll = lif.inflate(R.layout.page_device_media_layout, null);
        View alarmvideo_ll = lif.inflate(R.layout.page_device_media_layout, null);
        View allvideo_ll = lif.inflate(R.layout.page_device_media_layout, null);
        alarmphoto_ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        alarmvideo_ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        allvideo_ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        remoteMediaLl = (LinearLayout) findViewById(R.id.aoni_device_remote_madia_title_ll);
        // A negative log-enable value hides the tab strip and the all-video tab and gives the
        // pager only the alarm-video page. The tab clicks and onPageSelected then only ever see
        // page 0.
        if (cameraItem != null && cameraItem.getLogEnable() < 0) {
            allVideoll.setVisibility(View.GONE);
            remoteMediaLl.setVisibility(View.GONE);
            views.add(alarmvideo_ll);
        } else {
            views.add(alarmvideo_ll);
            views.add(allvideo_ll);
        }
        pager.setAdapter(new MyPagerAdapter());
        pager.setOnPageChangeListener(this);
        remoteMediaLl = (LinearLayout) findViewById(R.id.aoni_device_remote_madia_title_ll);
        // The finish() in init does not stop this method from running, so cameraItem may be
        // null here.
        if (cameraItem != null && 1 == cameraItem.getRemoteWakeup()){
            remoteMediaLl.setVisibility(View.GONE);
        }

        //具体的媒体列表
        alarmPhotoListView = (AONINoScrollListView) alarmphoto_ll.findViewById(R.id.mediaListView);
        mAlarmPhotoPullRefreshView = (AbPullToRefreshView) alarmphoto_ll.findViewById(R.id.mPullRefreshView);
        // The alarm-photo list is wired to alarmphotoData, but its page view is never added to
        // views, so the pager does not show it.
        alarmPhotoAdapter = new DeviceMediaAdapter(this);
        alarmPhotoListView.setAdapter(alarmPhotoAdapter);
        alarmPhotoAdapter.addData(alarmphotoData);
        //设置下拉不能刷新
        mAlarmPhotoPullRefreshView.setPullRefreshEnable(false);
        //设置上拉不能加载
        mAlarmPhotoPullRefreshView.setLoadMoreEnable(false);
        // Alarm-photo rows have no action on tap.
        alarmPhotoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            }
        });


        alarmVideoListView = (AONINoScrollListView) alarmvideo_ll.findViewById(R.id.mediaListView);
        mAlarmVideoPullRefreshView = (AbPullToRefreshView) alarmvideo_ll.findViewById(R.id.mPullRefreshView);
        alarmVideoAdapter = new DeviceMediaAdapter(this);
        alarmVideoListView.setAdapter(alarmVideoAdapter);
        alarmVideoAdapter.addData(alarmvideoData);
        //设置下拉不能刷新
        mAlarmVideoPullRefreshView.setPullRefreshEnable(false);
        // Pulling up past the end of the alarm list sends the catalog request again. With
        // alarm_end_flag set, the reply replaces the list rather than adding to it.
        mAlarmVideoPullRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                getRemoteVideo(ALARMVIDEO_TYPE);
            }
        });
        alarmVideoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // arg2 is the row position and is used directly as an index into alarmvideoData,
                // the same list the handler sorts in place and hands to this adapter.
                SDCardCatalogBean inData = alarmvideoData.get(arg2);

                Intent intent = new Intent(RemoteMediaActivity.this, RemoteMediaDetailActivity.class);
                intent.putExtra("selected_item", (Serializable) inData);
                intent.putExtra("uid",uid);
                startActivity(intent);
            }
        });

        allVideoListView = (AONINoScrollListView) allvideo_ll.findViewById(R.id.mediaListView);
        mAllVideoPullRefreshView = (AbPullToRefreshView) allvideo_ll.findViewById(R.id.mPullRefreshView);
        allVideoAdapter = new DeviceMediaAdapter(this);
        allVideoListView.setAdapter(allVideoAdapter);
        allVideoAdapter.addData(allvideoData);
        //设置下拉不能刷新
        mAllVideoPullRefreshView.setPullRefreshEnable(false);
        mAllVideoPullRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                getRemoteVideo(ALLVIDEO_TYPE);
            }
        });
        allVideoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // The extra "allday" is set only from the all-video list, so
                // RemoteMediaDetailActivity can tell the two sources apart by its presence.
                SDCardCatalogBean inData = allvideoData.get(arg2);
                Intent intent = new Intent(RemoteMediaActivity.this, RemoteMediaDetailActivity.class);
                intent.putExtra("selected_item", (Serializable) inData);
                intent.putExtra("uid",uid);
                intent.putExtra("allday", ALLVIDEO_TYPE);
                startActivity(intent);
            }
        });
        // The pager starts on page 0, the alarm-video page, so its catalog is requested once all
        // adapters exist; the handler needs the adapters to be set before any reply arrives.
        getRemoteVideo(ALARMVIDEO_TYPE);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops callbacks into the destroyed activity. Setting the field to null
        // also makes the identity check in receiveIOCtrlData fail for any late reply.
        if(cameraItem!=null){
            cameraItem.unregisterIOTCListener(this);
            cameraItem = null;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes the activity, and the event is still passed to the superclass.
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({ R.id.imageback, R.id.alarm_photo_ll, R.id.alarm_video_ll, R.id.all_video_ll })
    public void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.imageback:
                finish();
                break;
            // Tab clicks only move the pager and restyle the tabs. If the page actually changes,
            // onPageSelected sends the new catalog request.
            case R.id.alarm_video_ll:
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.GONE);

                alarmVideo.setTextColor(getResources().getColor(R.color.aoni_main_color));
                alarmPhoto.setTextColor(getResources().getColor(R.color.black));
                allVideo.setTextColor(getResources().getColor(R.color.black));
                pager.setCurrentItem(0);
                break;
            case R.id.all_video_ll:
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                line3.setVisibility(View.VISIBLE);

                allVideo.setTextColor(getResources().getColor(R.color.aoni_main_color));
                alarmPhoto.setTextColor(getResources().getColor(R.color.black));
                alarmVideo.setTextColor(getResources().getColor(R.color.black));
                pager.setCurrentItem(1);
                break;
        }

    }

    /**
     * Serves the prebuilt page views from views directly, so each page object is its own view.
     */
    public class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));

        }

        /**
         * Adds the stored page view to the pager and returns that same view as the page key, which
         * isViewFromObject matches by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            views.get(position).invalidate();
            return views.get(position);
        }

        /**
         * POSITION_NONE makes the ViewPager drop and re-instantiate every page whenever the
         * adapter is notified of a change.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Identity comparison works because instantiateItem returns the view itself as the key.
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Each page selection restyles the tabs and sends a fresh catalog request for that page's
     * type. Because the end flags restart finished lists, switching back and forth refreshes a
     * list instead of duplicating it.
     */
    @Override
    public void onPageSelected(int arg0) {
        switch (arg0) {
            case 0:

                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.GONE);

                alarmVideo.setTextColor(getResources().getColor(R.color.aoni_main_color));
                alarmPhoto.setTextColor(getResources().getColor(R.color.black));
                allVideo.setTextColor(getResources().getColor(R.color.black));
                pager.setCurrentItem(0);
                getRemoteVideo(ALARMVIDEO_TYPE);
                break;
            case 1:

                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                line3.setVisibility(View.VISIBLE);

                allVideo.setTextColor(getResources().getColor(R.color.aoni_main_color));
                alarmPhoto.setTextColor(getResources().getColor(R.color.black));
                alarmVideo.setTextColor(getResources().getColor(R.color.black));
                pager.setCurrentItem(1);
                getRemoteVideo(ALLVIDEO_TYPE);
                break;
            default:
                break;
        }

    }

    /**
     * Opens a loading dialog that the handler closes when a 327734 reply arrives. If cameraItem is
     * null, no request is sent and the dialog stays open.
     */
    private void getRemoteVideo(int type) {
        showLoadDialog(getResources().getString(R.string.get_remote_video), true);
        // Ends any footer load in progress on both lists, since a new request is replacing it.
        // Both pull views must already exist, so this runs only after initViews has created them.
        mAlarmVideoPullRefreshView.onFooterLoadFinish();
        mAllVideoPullRefreshView.onFooterLoadFinish();

        // The listener is registered on every request, before sending, so the reply reaches
        // receiveIOCtrlData.
        if (cameraItem != null) {
            cameraItem.registerIOTCListener(this);
            //请求录像目录
            cameraItem.sendIOCtrl(0, 327733, AVIOCtrlDefine.SMsgAVIoctrldirEventReq.parseContent(type));
        }
    }

    /**
     * The frame, session and channel callbacks are left empty because this screen uses only IO
     * control replies.
     */
    @Override
    public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {

    }

    @Override
    public void receiveFrameYuvData(Camera camera, int sessionChannel, byte[] gRGBAdata, int nNumber, int nHand) {

    }

    @Override
    public void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate, int frameRate, int Onlineitemnum, int frameCount, int incompleteFrameCount) {

    }

    @Override
    public void receiveSessionInfo(Camera camera, int infoValue) {

    }

    @Override
    public void receiveChannelInfo(Camera camera, int sessionChannel, int infoValue) {

    }

    /**
     * Replies are accepted only from the camera this screen opened, compared by reference. The raw
     * bytes travel in a Bundle under "data", and the message type is carried in msg.what, which
     * the handler switches on.
     */
    @Override
    public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
        if (cameraItem == camera) {
            Bundle bundle = new Bundle();
            bundle.putByteArray("data", data);
            android.os.Message msg = new android.os.Message();
            msg.what = avIOCtrlMsgType;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /**
     * Media selection callbacks return false and take no action on this screen.
     */
    @Override
    public boolean onSelected(CameraMediaBean mediaBean) {
        return false;
    }

    @Override
    public boolean onCancelSelect(CameraMediaBean mediaBean) {
        return false;
    }

    @Override
    public void errorReback() {

    }

    /**
     * Orders days by timeValue, largest first, so the newest day heads the list. For example, 309
     * sorts before 308 within the same year.
     */
    public class SortByTimeComparatorDevice implements Comparator<SDCardCatalogBean> {

        @Override
        public int compare(SDCardCatalogBean lhs, SDCardCatalogBean rhs) {
            // A zero timeValue on either side makes the pair compare as equal, so such beans are
            // not ordered against the others.
            if (lhs.getTimeValue() != 0 && rhs.getTimeValue() != 0) {
                long timeLhs = lhs.getTimeValue(), timeRhs = rhs.getTimeValue();
                int ret = 0;
                if (timeLhs < timeRhs) {
                    ret = 1;
                } else if (timeLhs > timeRhs) {
                    ret = -1;
                } else {
                    ret = 0;
                }
                return ret;
            } else {
                return 0;
            }
        }


    }
}
