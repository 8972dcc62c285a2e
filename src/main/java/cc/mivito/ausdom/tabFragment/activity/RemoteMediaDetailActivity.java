/*
 * Lists the photos or recordings a camera's memory card holds for one chosen day, deletes one by
 * swipe, and opens playback on tap. init finds the camera whose device id equals the "uid" extra.
 * initViews reads the chosen day and kind, builds the adapter and swipe menu, registers this
 * activity as the camera's listener and sends the list request. receiveIOCtrlData hands each
 * payload to a Handler created on the activity's own thread, which decodes entries for the chosen
 * day into mRemoteMediaData and, once the end flag is 1, sorts them newest first and gives them to
 * the adapter. onDestroy unregisters the listener.
 */
package cc.mivito.ausdom.tabFragment.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cc.mivito.ausdom.adapter.RemoteMediaContentAdapter;
import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.common.widget.AONINoRollSwipeMenuListView;
import cc.mivito.ausdom.customView.swipemenulistview.SwipeMenu;
import cc.mivito.ausdom.customView.swipemenulistview.SwipeMenuCreator;
import cc.mivito.ausdom.customView.swipemenulistview.SwipeMenuItem;
import cc.mivito.ausdom.customView.swipemenulistview.SwipeMenuListView;
import cc.mivito.ausdom.deviceManager.control.Camera;
import cc.mivito.ausdom.deviceManager.listener.IRegisterIOTCListener;
import cc.mivito.ausdom.deviceManager.utils.AVIOCtrlDefine;
import cc.mivito.ausdom.deviceManager.utils.Packet;
import cc.mivito.ausdom.model.CameraBean;
import cc.mivito.ausdom.model.SDCardCatalogBean;
import cc.mivito.ausdom.model.SDCardMediaInfoBean;
import cc.mivito.ausdom.utils.AONIUIUtils;
import cc.mivito.ausdom.utils.SystemUtil;
import cc.mivito.klqlock.R;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 远程获取录像文件
 **/
public class RemoteMediaDetailActivity extends BaseActivity implements IRegisterIOTCListener {

    /**
     * Intent key, read from the incoming intent and passed on unchanged to the adapter and to
     * PlaybackRemoteActivity.
     */
    public static final String ALLDAY = "allday";

    @ViewInject(R.id.texttviewtitle)
    TextView titleTv;

    @ViewInject(R.id.alarmMediaListView)
    private AONINoRollSwipeMenuListView mListView;
    private RemoteMediaContentAdapter mAdapter;

    private String uid;
    /**
     * Stays 2 when the caller supplies no "allday" extra.
     */
    private int allday = 2;
    /**
     * Comes from the selected item's type: 0 and 1 are kept, any other value becomes 2. It stays 0
     * when no item was passed, and it is sent as a byte in both device requests.
     */
    private int type;
    private CameraBean cameraItem;
    private SDCardCatalogBean selectedItem;
    /**
     * The tap and swipe handlers index this list by list view position, and the handler appends
     * decoded entries to it.
     */
    public ArrayList<SDCardMediaInfoBean> mRemoteMediaData = new ArrayList<SDCardMediaInfoBean>();

    @Override
    protected void init() {
        layoutId = R.layout.activity_alarm_media_detail_activity;
        // The loop keeps the last camera whose device id matches; with no match cameraItem stays
        // null, and initViews then sends no request.
        uid = getIntent().getStringExtra("uid");
        for (int i = 0; i < AusdomApplication.cameraList.size(); i++) {
            if (AusdomApplication.cameraList.get(i).getDeviceId().equals(uid)){
                cameraItem = AusdomApplication.cameraList.get(i);
            }
        }
    }

    @Override
    protected void initViews() {
        // 得到传递的数据
        selectedItem = (SDCardCatalogBean) getIntent().getSerializableExtra("selected_item");
        allday = getIntent().getIntExtra(ALLDAY, 2);
        // With no selected item the title keeps its layout text and type keeps its default 0.
        if (selectedItem != null) {
            if (selectedItem.getType() == 0) {
                titleTv.setText(getResources().getString(R.string.camera_alarm_photo));
                type = 0;
            } else if (selectedItem.getType() == 1) {
                titleTv.setText(getResources().getString(R.string.camera_all_video));
                type = 1;
            } else {
                titleTv.setText(getResources().getString(R.string.camera_alarm_video));
                type = 2;
            }
        }
        // 初始化
        mAdapter = new RemoteMediaContentAdapter(this, this, type, uid, allday);
        mListView.setAdapter(mAdapter);
        // Builds a single red "delete" button, 80dp wide, for each row's swipe menu.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem openItem = new SwipeMenuItem(RemoteMediaDetailActivity.this);
                openItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                // set item width
                openItem.setWidth(AONIUIUtils.dip2px(80));
                // set item title
                openItem.setTitle(getResources().getString(R.string.media_delete));
                // set item title color and fontsize
                openItem.setTitleColor(Color.WHITE);
                openItem.setTitleSize(18);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only button the creator above adds.
                switch (index) {
                    case 0:
                        /* 构造去设备删除存储卡信息 */
                        cameraItem.sendIOCtrl(0, 327748,
                                AVIOCtrlDefine.SMsgAVIOCtrlRemoveRemoteMediaListReq.parseConent(
                                        mRemoteMediaData.get(position).getYear(), mRemoteMediaData.get(position).getMonth(),
                                        mRemoteMediaData.get(position).getDay(), mRemoteMediaData.get(position).getHour(),
                                        mRemoteMediaData.get(position).getMinute(), mRemoteMediaData.get(position).getSecond(),
                                        (byte) type));
                        // The row is removed locally at once, without waiting for the device; the
                        // success toast comes later from message type 327749 in the handler.
                        mRemoteMediaData.remove(position);
                        // The shortened list is handed back to the adapter so the row disappears.
                        mAdapter.addData(mRemoteMediaData);
                        break;
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Playback gets the entry's event time bytes under "event_time2", plus uid and
                // allday.
                Intent intent = new Intent(RemoteMediaDetailActivity.this, PlaybackRemoteActivity.class);
                Bundle bundle = new Bundle();
                bundle.putByteArray("event_time2", mRemoteMediaData.get(position).getEventTime().toByteArray());
                intent.putExtras(bundle);
                intent.putExtra("uid", uid);
                intent.putExtra(ALLDAY, allday);
                startActivity(intent);
            }
        });
        /* 获取设备存储卡文件 */
        if (cameraItem != null) {
            // Registering before sending lets the answer to the request below reach
            // receiveIOCtrlData.
            cameraItem.registerIOTCListener(this);
            // Requests the card listing for the selected year, month and day plus type; this reads
            // selectedItem, so this path needs the "selected_item" extra.
            cameraItem.sendIOCtrl(0, 792,
                    AVIOCtrlDefine.SMsgAVIOCtrlGetRemoteMediaListReq.parseConent(selectedItem.getYear(),
                            selectedItem.getMonth(), selectedItem.getDay(), (byte) type));
            // The dialog stays until the handler receives a batch whose end flag is 1.
            showLoadDialog(getResources().getString(R.string.dialog_get_remote_video));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling cameraItem also makes receiveIOCtrlData's identity check fail for any callback
        // arriving later.
        if (cameraItem != null) {
            cameraItem.unregisterIOTCListener(this);
            cameraItem = null;
        }
    }


    @OnClick({R.id.imageback})
    public void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.imageback:
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;
        }
    }


    @Override
    public void errorReback() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes on back, then still passes the key to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sorts by timeValue in descending order, so the larger value, the later time, comes first; if
     * either value is 0 it reports the pair as equal.
     */
    public class SortByTimeComparatorDevice implements Comparator<SDCardMediaInfoBean> {
        @Override
        public int compare(SDCardMediaInfoBean lhs, SDCardMediaInfoBean rhs) {
            if (lhs.getTimeValue() == 0 || rhs.getTimeValue() == 0) {
                return 0;
            } else {
                long timeL = lhs.getTimeValue();
                long timeR = rhs.getTimeValue();
                if (timeL < timeR) {
                    return 1;
                } else if (timeL > timeR) {
                    return -1;
                } else {
                    return 0; // 相等
                }
            }
        }
    }

    /* 1位变2位 */
    private String valueToTwo(int value) {
        // Pads values below 10 to two digits, e.g. 7 gives "07" while 12 stays "12".
        if (value < 10) {
            return "0" + value;
        } else {
            return value + "";
        }
    }

    /**
     * Runs on the thread that created the activity, so it can touch views and mRemoteMediaData,
     * which receiveIOCtrlData cannot do directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            // The payload may be null, which the size check below treats like a short packet.
            byte[] data = bundle.getByteArray("data");
            switch (msg.what) {
                case 793:
                    // The header needs 12 bytes before any entry can be read.
                    if (data == null || data.length < 12) {
                        break;
                    }
                    byte[] dataxx0 = new byte[4];
                    System.arraycopy(data, 4, dataxx0, 0, 4);
                    // Bytes 4 to 7 form a little-endian int; it is only logged.
                    int total = Packet.byteArrayToInt_Little(dataxx0);
                    byte endflag = data[9];
                    // count is a signed byte, so a value above 127 reads as negative and the loop
                    // is skipped.
                    byte count = data[10];
                    Log.e("远程录像", "total=" + total + "endflag=" + endflag + ",count="
                            + count);
                    if (count > 0) {
                        int netEventSize = AVIOCtrlDefine.SAvEvent
                                .getTotalSize();
                        for (int i = 0; i < count; i++) {
                            byte[] data_value = new byte[8];
                            // Entry i starts at 12 plus i entry sizes; with an entry size of 12,
                            // entry 2 starts at 36 and its time bytes are 36 to 43.
                            int offset = 12 + (i * netEventSize);
                            // Stops at the first entry whose 8 time bytes would run past the
                            // packet's end.
                            if (offset + data_value.length > data.length) {
                                break;
                            }
                            System.arraycopy(data,
                                    offset,
                                    data_value, 0,
                                    data_value.length);
                            AVIOCtrlDefine.STimeDay et2 = new AVIOCtrlDefine.STimeDay(data_value);
                            // Only entries from the selected day are kept; the others are just
                            // logged.
                            if (et2.year == selectedItem.getYear() &&
                                    et2.month == selectedItem.getMonth() &&
                                    et2.day == selectedItem.getDay()) {
                                SDCardMediaInfoBean item = new SDCardMediaInfoBean();
                                item.setFileSize("");
                                // Chinese system language names the file year, month, day; any
                                // other language gives month, day, year; both then add "_" and
                                // hours:minutes:seconds.
                                if (SystemUtil.getSystemLanguage().equals("zh")) {
                                    item.setFileName(et2.year + valueToTwo(et2.month)
                                            + valueToTwo(et2.day) + "_" + valueToTwo(et2.hour) + ":"
                                            + valueToTwo(et2.minute) + ":" + valueToTwo(et2.second));
                                } else {
                                    item.setFileName(valueToTwo(et2.month)
                                            + valueToTwo(et2.day) + et2.year + "_" + valueToTwo(et2.hour) + ":"
                                            + valueToTwo(et2.minute) + ":" + valueToTwo(et2.second));
                                }
                                item.setEventTime(et2);
                                // Joins the year with two-digit month, day, hour, minute and
                                // second into one number, so numeric order matches time order for
                                // the comparator.
                                item.setTimeValue(Long.parseLong(et2.year + valueToTwo(et2.month)
                                        + valueToTwo(et2.day) + valueToTwo(et2.hour) + valueToTwo(et2.minute) + valueToTwo(et2.second)));
                                item.setYear(et2.year);
                                // The padding round-trips, e.g. 7 becomes "07" and parses back to
                                // 7, so the stored number equals the decoded field.
                                item.setMonth(Integer.parseInt(valueToTwo(et2.month)));
                                item.setDay(Integer.parseInt(valueToTwo(et2.day)));
                                item.setHour(Integer.parseInt(valueToTwo(et2.hour)));
                                item.setMinute(Integer.parseInt(valueToTwo(et2.minute)));
                                item.setSecond(Integer.parseInt(valueToTwo(et2.second)));
                                mRemoteMediaData.add(item);
                            }
                            Log.e("远程录像", et2.year + valueToTwo(et2.month) + valueToTwo(et2.day) + "_" + valueToTwo(et2.hour) + ":"
                                    + valueToTwo(et2.minute) + ":" + valueToTwo(et2.second));
                        }
                    }
                    // Batches accumulate across messages; only the batch flagged 1 triggers the
                    // sort, the adapter update and the dialog dismissal.
                    if (endflag ==1) {
                        SortByTimeComparatorDevice comparator2 = new SortByTimeComparatorDevice();
                        Collections.sort(mRemoteMediaData, comparator2);
                        mAdapter.addData(mRemoteMediaData);
                        removeDialog();
                    }
                    break;

                case 327749:
                    showShortToast(getResources().getString(R.string.delete_successful));
                    break;
            }
        }
    };

    @Override
    public void receiveFrameData(Camera params, int avChannel, Bitmap bmp) {

    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
        // Drops messages from other cameras, and all messages once onDestroy has cleared
        // cameraItem.
        if (cameraItem == camera) {
            Bundle bundle = new Bundle();
            bundle.putByteArray("data", data);
            Message msg = new Message();
            // The message type becomes what, which the handler switches on, and the payload
            // travels under "data".
            msg.what = avIOCtrlMsgType;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {

    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {

    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

    }

    @Override
    public void receiveFrameYuvData(Camera camera, int avChannel, byte[] yuv, int width, int height) {

    }
}
