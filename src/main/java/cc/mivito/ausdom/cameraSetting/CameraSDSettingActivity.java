/*
 * Shows a camera's SD-card capacity and usage and lets the user format the card. initViews
 * registers as the camera's IOTC listener and sends request type 816, and receiveIOCtrlData
 * forwards replies from this camera to handler. The handler's 817 branch fills the sizes and
 * progress bar. Confirming the format dialog sends type 896; each 897 message then sends type 898
 * and re-posts 897 after 2000 ms. This polling runs until a type-899 reply with result 0 or -1
 * sets FORAMTSUCESS, or until onDestroy clears cameraItem.
 */
package cc.mivito.ausdom.cameraSetting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.deviceManager.control.Camera;
import cc.mivito.ausdom.deviceManager.listener.IRegisterIOTCListener;
import cc.mivito.ausdom.deviceManager.utils.AVIOCtrlDefine;
import cc.mivito.ausdom.deviceManager.utils.Packet;
import cc.mivito.ausdom.listener.DialogCallback;
import cc.mivito.ausdom.model.CameraBean;
import cc.mivito.ausdom.utils.AONILogUtils;
import cc.mivito.ausdom.utils.FileUtils;
import cc.mivito.ausdom.utils.UIUtil;
import cc.mivito.klqlock.R;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class CameraSDSettingActivity extends BaseActivity implements IRegisterIOTCListener {
    @ViewInject(R.id.texttviewtitle)
    private TextView titleText;

    @ViewInject(R.id.sdcard_total_size)
    private TextView totalSize;

    @ViewInject(R.id.sdcard_free_size)
    private TextView freeSize;

    @ViewInject(R.id.format_sdcard_rl)
    private RelativeLayout formatSdcard_rl;
    @ViewInject(R.id.total_title)
    private TextView totalTitle;

    @ViewInject(R.id.free_title)
    private TextView freeTitle;

    private String uid;

    private CameraBean cameraItem;

    /**
     * Stays -1 until the first 817 reply, and is reused after a successful format to show the free
     * space.
     */
    private int mRecTotalSize = -1;

    @ViewInject(R.id.received_progress)
    private ProgressBar mBar;

    @Override
    protected void init() {
        layoutId = R.layout.activity_camera_sdsetting;
        uid = getIntent().getStringExtra("uid");
        // The scan has no break, so if several entries share the id, the last one is kept.
        for (int i = 0; i < AusdomApplication.cameraList.size(); i++) {
            if (AusdomApplication.cameraList.get(i).getDeviceId().equals(uid)) {
                cameraItem = AusdomApplication.cameraList.get(i);
            }
        }
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initViews() {
        titleText.setText(getResources().getString(R.string.sd_setting_title));
        if (cameraItem != null) {
            cameraItem.registerIOTCListener(CameraSDSettingActivity.this);
            cameraItem.sendIOCtrl(0, 816, AVIOCtrlDefine.SMsgAVIOCtrlGetReq.parseContent());
            showLoadDialog(getResources().getString(R.string.get_size_dialog));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cameraItem != null) {
            cameraItem.unregisterIOTCListener(CameraSDSettingActivity.this);
            // Clearing cameraItem makes later callbacks fail the identity check in
            // receiveIOCtrlData and stops the 897 loop from sending or re-posting.
            cameraItem = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.imageback, R.id.format_sdcard_rl})
    public void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.imageback:
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;
            case R.id.format_sdcard_rl:
                UIUtil.showDialog(this, getResources().getString(R.string.dialog_sd_title),
                        getResources().getString(R.string.dialog_sd_content), "", getResources().getString(R.string.dialog_sd_left),
                        getResources().getString(R.string.dialog_sd_right), 0, false, new DialogCallback() {
                            @Override
                            public void onRightClick() {
                                // The flag is reset before the request so the 897 loop polls; a
                                // true value left by an earlier format would stop it at once.
                                FORAMTSUCESS = false;
                                cameraItem.sendIOCtrl(0, 896, AVIOCtrlDefine.SMsgAVIOCtrlFormatExtStorageReq.parseContent(0));
                                showLoadDialog(getResources().getString(R.string.format_sdcard));
                            }

                            @Override
                            public void onLeftClick() {

                            }

                            @Override
                            public void onTextClick() {

                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {

    }

    @Override
    public void receiveFrameYuvData(Camera camera, int avChannel, byte[] imgY, int width, int height) {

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
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
        // The reference check drops replies from other cameras. Posting to handler moves view
        // updates onto the thread whose looper it was built with.
        if (cameraItem == camera) {
            Bundle bd = new Bundle();
            bd.putByteArray("data", data);
            Message msg = new Message();
            msg.what = avIOCtrlMsgType;
            msg.setData(bd);
            handler.sendMessage(msg);
        }
    }


    /**
     * Cleared when a format is requested and set by a 899 reply with result 0 or -1; while it is
     * false, each 897 message polls again.
     */
    private boolean FORAMTSUCESS = false;
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            Bundle bd = msg.getData();
            byte[] data = bd.getByteArray("data");
            String temString1, temString2;
            switch (msg.what) {
                case 817:
                    // The reply holds two 16-byte fields at offsets 0 and 16, then little-endian
                    // ints, with the total at 40 and the free size at 44.
                    byte[] bTp1 = new byte[16];
                    byte[] bTp2 = new byte[16];
                    System.arraycopy(data, 0, bTp1, 0, 16);
                    System.arraycopy(data, 16, bTp2, 0, 16);

                    temString1 = FileUtils.getString(bTp1);
                    temString2 = FileUtils.getString(bTp2);
                    int something = Packet.byteArrayToInt_Little(data, 32);

                    int mRecLeftSize = Packet.byteArrayToInt_Little(data, 44);
                    mRecTotalSize = Packet.byteArrayToInt_Little(data, 40);

                    // A positive total shows both sizes and the format row. Totals of 0 and -1
                    // each get their own title text, and any other negative total gets a generic
                    // one; every non-positive case hides the sizes and the format row.
                    if (mRecTotalSize > 0) {
                        formatSdcard_rl.setVisibility(View.VISIBLE);
                        showStorageTotalSize = String.valueOf(mRecTotalSize) + " MB";
                        showStorageFreeSize = String.valueOf(mRecLeftSize) + " MB";
                        totalSize.setText(showStorageTotalSize);
                        freeSize.setText(showStorageFreeSize);

                    } else if (mRecTotalSize == 0) {
                        formatSdcard_rl.setVisibility(View.GONE);
                        totalSize.setVisibility(View.GONE);
                        totalTitle.setText(getResources().getString(R.string.aoni_sd_total_title_nosd));
                        freeSize.setVisibility(View.GONE);
                        freeTitle.setVisibility(View.GONE);
                    } else if (mRecTotalSize == -1) {
                        formatSdcard_rl.setVisibility(View.GONE);
                        totalSize.setVisibility(View.GONE);
                        totalTitle.setText(getResources().getString(R.string.aoni_sd_total_title_unsupport));
                        freeSize.setVisibility(View.GONE);
                        freeTitle.setVisibility(View.GONE);
                    } else {
                        formatSdcard_rl.setVisibility(View.GONE);
                        totalSize.setVisibility(View.GONE);
                        totalTitle.setText(getResources().getString(R.string.aoni_sd_total_title_other));
                        freeSize.setVisibility(View.GONE);
                        freeTitle.setVisibility(View.GONE);
                    }

                    // Used space as a percentage, rounded up. Total 30000 with free 12000 gives
                    // 18000 * 100 / 30000 = 60. Total 3 with free 2 gives 33.3, shown as 34. The
                    // zero check skips the division, but negative totals still set a value.
                    int shengyu = mRecTotalSize - mRecLeftSize;
                    if (mRecTotalSize != 0) {
                        double dd = (double) shengyu * 100.0 / (double) mRecTotalSize;
                        int t = (int) Math.ceil(dd);
                        mBar.setProgress(t);
                    }

                    // Closes the load dialog opened in initViews.
                    removeDialog();
                    break;
                case 897:
                    // Re-posted 897 messages carry no bundle data, which this branch never reads.
                    // Each pass asks for the format result and schedules the next pass 2 seconds
                    // later.
                    if(!FORAMTSUCESS) {
                        AONILogUtils.e("123456123456 IOTOTYPE_USER_IPCAM_FORMATEXTSTORAGE_RESP 发送");
                        if (cameraItem != null) {
                            cameraItem.sendIOCtrl(0, 898, AVIOCtrlDefine.SMsgAVIOCtrlGetReq.parseContent());
                            handler.sendEmptyMessageDelayed(897, 2000);
                        }
                    }
                    break;
                case 899:
                    // The result is a little-endian int at offset 0. Values other than 0 and -1
                    // neither stop the polling nor close the dialog.
                    int result2 = Packet.byteArrayToInt_Little(data, 0);
                    AONILogUtils.e("123456123456 IOTYPE_USER_IPCAM_GET_FORAMT_RESULT_RESP 收到成功或者失败 result2=" + result2);
                    if (result2 == 0) {//0为成功
                        FORAMTSUCESS = true;
                        removeDialog();
                        showShortToast(getResources().getString(R.string.format_success));
                        // After a successful format, free space is shown equal to the total from
                        // the last 817 reply, and the bar is reset to 0.
                        showStorageTotalSize = String.valueOf(mRecTotalSize) + " MB";
                        showStorageFreeSize = String.valueOf(mRecTotalSize) + " MB";
                        totalSize.setText(showStorageTotalSize);
                        freeSize.setText(showStorageFreeSize);
                        mBar.setProgress(0);

                    } else if (result2 == -1) {//-1为失败
                        FORAMTSUCESS = true;
                        removeDialog();
                        showShortToast(getResources().getString(R.string.format_failed));
                    }
                    break;
                default:
                    break;
            }
        }

        ;

    };

    /**
     * Display strings kept from the last 817 or successful 899 update.
     */
    private String showStorageTotalSize;
    private String showStorageFreeSize;

    @Override
    public void errorReback() {

    }
}
