/*
 * Lists the Wi-Fi networks a camera reports and lets the user send it a new network and password.
 * init finds the camera by the "uid" extra, and initViews registers this activity as its IOTC
 * listener and sends request type 832. receiveIOCtrlData forwards each reply from this camera to
 * ctrlhandler as a Message keyed by type, and the type-833 branch parses the payload into
 * m_wifiList, sorts it and refreshes the adapter. Tapping a row opens a password dialog, then a
 * confirm dialog that sends type 834, then a dialog that returns to MainActivity; onDestroy
 * unregisters the listener.
 */
package cc.mivito.ausdom.cameraSetting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.mivito.ausdom.MainActivity;
import cc.mivito.ausdom.adapter.WiFiListAdapter;
import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.common.widget.Dialog.AONiCustomProgress;
import cc.mivito.ausdom.deviceManager.control.Camera;
import cc.mivito.ausdom.deviceManager.listener.IRegisterIOTCListener;
import cc.mivito.ausdom.deviceManager.utils.AVIOCtrlDefine;
import cc.mivito.ausdom.deviceManager.utils.Packet;
import cc.mivito.ausdom.listener.DialogCallback;
import cc.mivito.ausdom.model.CameraBean;
import cc.mivito.ausdom.utils.UIUtil;
import cc.mivito.klqlock.R;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraOnlineChangeWiFi2Activity extends BaseActivity implements IRegisterIOTCListener, AdapterView.OnItemClickListener {
    private String deviceId;
    /**
     * Camera matched from AusdomApplication.cameraList; stays null when nothing matches, and then
     * no listener is registered and no list request is sent.
     */
    private CameraBean cameraItem;
    @ViewInject(R.id.mListView)
    private ListView mListView;
    private AONiCustomProgress mAONiCustomProgress;

    @ViewInject(R.id.texttviewtitle)
    TextView tvTitle;
    /**
     * The same list object is handed to the adapter, and each reply clears and refills it in place
     * rather than reassigning it.
     */
    private List<AVIOCtrlDefine.SWifiAp> m_wifiList = new ArrayList<AVIOCtrlDefine.SWifiAp>();
    private WiFiListAdapter adapter;


    @Override
    protected void init() {
        layoutId = R.layout.activity_camera_online_change_wi_fi2;
        deviceId = getIntent().getStringExtra("uid");
        // The scan has no break, so if several entries share the id, the last one is kept.
        for (int i = 0; i < AusdomApplication.cameraList.size(); i++) {
            if (AusdomApplication.cameraList.get(i).getDeviceId().equals(deviceId)) {
                cameraItem = AusdomApplication.cameraList.get(i);
            }
        }
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initViews() {
        tvTitle.setText(getResources().getString(R.string.tep3));
        if (cameraItem != null) {
            // Registering before sending the request lets the reply reach receiveIOCtrlData.
            cameraItem.registerIOTCListener(CameraOnlineChangeWiFi2Activity.this);
            cameraItem.sendIOCtrl(0, 832, AVIOCtrlDefine.SMsgAVIOCtrlListWifiApReq.parseContent());
            showLoadDialog(getResources().getString(R.string.device_getwifi_list));
        }
        // The adapter gets the camera's remote-wakeup value, or 0 when there is no camera.
        adapter = new WiFiListAdapter(this, (ArrayList) m_wifiList, cameraItem != null ? cameraItem.getRemoteWakeup() : 0);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        // This progress dialog is dismissed only by the type-833 reply.
        mAONiCustomProgress = AONiCustomProgress.show(this, getResources().getText(R.string.aoni_loading),  true, null);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and still passes the key on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the camera from calling back into a destroyed activity.
        if (cameraItem != null) {
            cameraItem.unregisterIOTCListener(CameraOnlineChangeWiFi2Activity.this);
        }
    }

    @OnClick({R.id.imageback})
    public void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.imageback:
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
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
        // The reference check drops replies from any other camera. The no-argument Handler is
        // bound to the looper of the thread that built the activity, so list and view updates run
        // there instead of on the callback's thread.
        if (cameraItem == camera) {
            Bundle bd = new Bundle();
            bd.putByteArray("data", data);
            Message msg = new Message();
            msg.what = avIOCtrlMsgType;
            msg.setData(bd);
            ctrlhandler.sendMessage(msg);
        }
    }

    private android.os.Handler ctrlhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Bundle bd = msg.getData();
            byte[] data = bd.getByteArray("data");
            switch (msg.what) {
                case 833:        //返回wifi列表
                    removeDialog();
                    mAONiCustomProgress.dismiss();
                    // The payload starts with a little-endian entry count. A payload shorter than
                    // 4 bytes gives a count of 0 and an empty list.
                    int number = data.length >= 4 ? Packet.byteArrayToInt_Little(data, 0) : 0;
                    int recvSize = AVIOCtrlDefine.SWifiAp.getTotalSize();
                    m_wifiList.clear();
                    if (number > 0 && data.length >= 40) {
                        // Entry i starts at 4 + i * recvSize and is read as 32 SSID bytes, then
                        // mode, encryption type, signal and status. The loop stops at the first
                        // entry whose 36 bytes would run past the payload, so an oversized count
                        // is cut short: with a 40-byte payload and any positive recvSize, only
                        // entry 0 is read, whatever number says.
                        for (int i = 0; i < number && i * recvSize + 4 + 36 <= data.length; i++) {
                            byte[] bSsid = new byte[32];

                            System.arraycopy(data, i * recvSize + 4, bSsid, 0, 32);
                            byte mode = data[i * recvSize + 4 + 32];
                            byte enctype = data[i * recvSize + 4 + 33];
                            byte signal = data[i * recvSize + 4 + 34];
                            byte status = data[i * recvSize + 4 + 35];
                            m_wifiList.add(new AVIOCtrlDefine.SWifiAp(bSsid, mode, enctype, signal, status));
                        }
                    }
                    // Sorting uses SWifiAp's natural order and runs after every refill, so row
                    // positions follow that order.
                    Collections.sort(m_wifiList);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public void errorReback() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
        // The position is used directly as an index into m_wifiList, the list the adapter was
        // given.
        showPwdDialog(m_wifiList.get(position).ssid, m_wifiList.get(position).mode, m_wifiList.get(position).enctype);
    }

    private void showPwdDialog(final byte[] ssid, final byte mode, final byte enctype) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_inputwifipwd_view, null);
        final Dialog dialog = new Dialog(this, R.style.noAnimaDialog);
        dialog.setContentView(view);
        TextView editTitle = (TextView) view.findViewById(R.id.editTitle);
        TextView tv_info = (TextView) view.findViewById(R.id.tv_info);
        TextView cancelButton = (TextView) view.findViewById(R.id.cancel);
        TextView confirmButton = (TextView) view.findViewById(R.id.ok);
        final EditText pwdEditText = (EditText) view.findViewById(R.id.pwd_edit);
        final ImageView ivShowPwd = (ImageView) view.findViewById(R.id.show_pwd_img);
        String temString = null;
        try {
            // When getRemoteWakeup() returns 1, the SSID is decoded as UTF-8. Otherwise
            // getbyteToString maps bytes to chars up to the first zero byte.
            if (cameraItem.getRemoteWakeup() == 1) {
                temString = new String(ssid, "utf-8");
                tv_info.setText(temString);
            }else{
                tv_info.setText(getbyteToString(ssid));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ivShowPwd.setOnClickListener(view1 -> {
            // Only the exact combination of text class and password variation counts as hidden.
            // Any other input type, including the visible-password type set when the dialog opens,
            // switches to hidden. In both branches the cursor is moved to the end of the text.
            if (pwdEditText.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                pwdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                ivShowPwd.setImageResource(R.drawable.icon_kejian);
                Selection.setSelection(pwdEditText.getText(), pwdEditText.getText().toString().length());
            } else {
                pwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ivShowPwd.setImageResource(R.drawable.icon_bukejian);
                Selection.setSelection(pwdEditText.getText(), pwdEditText.getText().toString().length());
            }
        });
        cancelButton.setOnClickListener(view1 -> dialog.dismiss());
        confirmButton.setOnClickListener(view12 -> {
            // The password is trimmed before confirmation. The raw SSID bytes from the list entry
            // travel with it, not the displayed string.
            showConfirmSendDialog(ssid, pwdEditText.getText().toString().trim(), mode, enctype);
            dialog.dismiss();
        });
        dialog.setOnShowListener(dialogInterface -> {
            // The dialog opens with the password visible, focused, and the soft keyboard
            // requested.
            pwdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            ivShowPwd.setImageResource(R.drawable.icon_kejian);
            pwdEditText.setFocusable(true);
            pwdEditText.setFocusableInTouchMode(true);
            pwdEditText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) pwdEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(pwdEditText, 0);
        });
        dialog.show();
    }

    private void showConfirmSendDialog(final byte[] ssid, final String pwd, final byte mode, final byte enctype) {
        UIUtil.showDialog(this, getResources().getString(R.string.aoni_device_setting_online_wifi_change_sure_title), "", "", getResources().getString(R.string.aoni_cancel), getResources().getString(R.string.aoni_confirm_text), 0, false, new DialogCallback() {
            @Override
            public void onRightClick() {
                if (cameraItem != null) {
                    // pwd.getBytes() encodes with the platform default charset. The status is set
                    // to 3 as soon as the request is sent, without waiting for a reply.
                    cameraItem.sendIOCtrl(0, 834, AVIOCtrlDefine.SMsgAVIOCtrlSetWifiReq.parseContent(ssid, pwd.getBytes(), mode, enctype));
                    cameraItem.setDeviceStatus(3);
                    showConfirmDialog();
                }
            }

            @Override
            public void onLeftClick() {

            }

            @Override
            public void onTextClick() {

            }
        });
    }


    private void showConfirmDialog() {
        UIUtil.showDialog(this, "", getResources().getString(R.string.aoni_device_setting_online_wifi_change_finish_sure_title), "", "", getResources().getString(R.string.aoni_sure), 0, true, new DialogCallback() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent(CameraOnlineChangeWiFi2Activity.this, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP removes the activities above an existing MainActivity
                // in the task and hands it the intent instead of creating a new instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            public void onLeftClick() {

            }

            @Override
            public void onTextClick() {

            }
        });
    }

    /**
     * Builds a string one char per byte by direct cast, stopping at the first zero byte or the
     * array end; for example {'H','i',0,'x'} gives "Hi".
     */
    private String getbyteToString(byte[] bSsid) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < bSsid.length && bSsid[i] != 0; i++) {
            sb.append((char) bSsid[i]);
        }

        return sb.toString();
    }
}
