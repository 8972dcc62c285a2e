/*
 * Sets the door-unlock PIN of the camera whose device id arrives in the "uid" extra, looked up in
 * AusdomApplication.cameraList. The activity registers as that camera's listener and sends request
 * 262293 (initViews), then sends request 262299 with the new PIN (savePin). receiveIOCtrlData
 * keeps only this camera's replies and forwards each one as a Message whose what is the reply
 * type, so handleMessage updates the views. onDestroy unregisters the listener and clears the
 * camera reference.
 */
package cc.mivito.ausdom.cameraSetting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.deviceManager.control.Camera;
import cc.mivito.ausdom.deviceManager.listener.IRegisterIOTCListener;
import cc.mivito.ausdom.deviceManager.utils.AVIOCtrlDefine;
import cc.mivito.ausdom.deviceManager.utils.Packet;
import cc.mivito.ausdom.model.CameraBean;
import cc.mivito.ausdom.utils.Base64Encoder;
import cc.mivito.ausdom.utils.DateUtil;
import cc.mivito.ausdom.utils.SharePreferenceUtil;
import cc.mivito.klqlock.R;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Date;

/**
 * Door-unlock PIN of one camera (extra "uid"): shows whether a PIN is set and sets a new one with
 * the request the live view uses, after the account password is confirmed as there.
 */
public class UnlockSettingActivity extends BaseActivity implements IRegisterIOTCListener {
    @ViewInject(R.id.texttviewtitle)
    private TextView tvTitle;
    @ViewInject(R.id.unlock_state_text)
    private TextView stateText;
    @ViewInject(R.id.edit_account_pwd)
    private EditText accountPwdEdit;
    @ViewInject(R.id.edit_unlock_pin)
    private EditText pinEdit;

    /**
     * Device id from the intent; it selects the camera in init and is one of the inputs
     * Base64Encoder.sign uses in savePin.
     */
    private String uid;
    /**
     * Stays null when no list entry has the uid; initViews then closes the screen and savePin
     * refuses to send.
     */
    private CameraBean cameraItem;
    /**
     * Holds the saved account password that savePin checks the typed one against.
     */
    private SharePreferenceUtil sp;

    /**
     * Device replies arrive off the UI thread and are handled here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // receiveIOCtrlData puts the reply bytes under "data"; they may be null, so each case
            // checks the length before reading.
            byte[] data = msg.getData().getByteArray("data");
            switch (msg.what) {
                case 262294://开锁密码状态
                    if (data != null && data.length >= 4) {
                        // The first four bytes are read as a little-endian int: 0 shows the unset
                        // text, any other value the set text; a payload shorter than four bytes
                        // leaves the text unchanged.
                        stateText.setText(Packet.byteArrayToInt_Little(data, 0) == 0
                                ? R.string.misc_unlock_state_unset : R.string.misc_unlock_state_set);
                    }
                    break;
                case 262300://设置开锁密码结果
                    // The loading dialog from savePin closes on every reply of this type, whether
                    // or not it reports success.
                    removeDialog();
                    // Success needs at least four bytes whose first little-endian int is 0: bytes
                    // 00 00 00 00 close the screen, while 01 00 00 00 or a null payload keep it
                    // open with the failure toast.
                    if (data != null && data.length >= 4 && Packet.byteArrayToInt_Little(data, 0) == 0) {
                        showShortToast(getResources().getString(R.string.setting_lockpwd_successed));
                        finish();
                        overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    } else {
                        showShortToast(getResources().getString(R.string.setting_lockpwd_failed));
                    }
                    break;
            }
        }
    };

    @Override
    protected void init() {
        layoutId = R.layout.activity_unlock_setting;
        uid = getIntent().getStringExtra("uid");
        // The loop does not stop at the first match, so if two entries share the id, the later one
        // is kept.
        for (int i = 0; i < AusdomApplication.cameraList.size(); i++) {
            if (AusdomApplication.cameraList.get(i).getDeviceId().equals(uid)) {
                cameraItem = AusdomApplication.cameraList.get(i);
            }
        }
        sp = new SharePreferenceUtil(this);
    }

    @Override
    protected void initViews() {
        tvTitle.setText(getResources().getString(R.string.unlock_setting_pwd_title));
        // With no camera the screen closes before any listener is registered, so onDestroy has
        // nothing to unregister.
        if (cameraItem == null) {
            finish();
            return;
        }
        // Only an online camera answers; the state then shows once its reply is in.
        if (cameraItem.getDeviceStatus() == 2) {
            // The listener is registered before the request is sent, so the state reply 262294 can
            // reach receiveIOCtrlData.
            cameraItem.registerIOTCListener(this);
            cameraItem.sendIOCtrl(0, 262293, AVIOCtrlDefine.SMsgAVIOCtrlGetReq.parseContent());
        } else {
            stateText.setText(R.string.aoni_device_offline);
        }
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cameraItem is null when init found no camera, or when onDestroy already ran.
        if (cameraItem != null) {
            cameraItem.unregisterIOTCListener(this);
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

    @OnClick({R.id.imageback, R.id.btn_unlock_save})
    public void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.imageback:
                hideInputMethod(view);
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;
            case R.id.btn_unlock_save:
                hideInputMethod(view);
                savePin();
                break;
        }
    }

    /**
     * The account password must match the saved one and the PIN must have six digits; the PIN is
     * then sent signed with the current time in seconds, and 262300 answers.
     */
    private void savePin() {
        // Checked again at save time: the camera may have left status 2 after the screen opened,
        // or may never have been found.
        if (cameraItem == null || cameraItem.getDeviceStatus() != 2) {
            showShortToast(getResources().getString(R.string.aoni_device_offline));
            return;
        }
        // A wrong account password stops here, before anything is sent to the camera.
        if (!sp.isEmailPwd(accountPwdEdit.getText().toString())) {
            showShortToast(getResources().getString(R.string.input_right_pwd));
            return;
        }
        String pin = pinEdit.getText().toString();
        // Only the length is checked, so "024680" passes and its leading zero is kept in the
        // string that is sent.
        if (pin.length() != 6) {
            showShortToast(getResources().getString(R.string.please_input_loginpwd));
            return;
        }
        // time is the current moment in seconds; it is both signed and sent as decimal text, so
        // the request carries the same value that was signed.
        long time = 0;
        String hashString = null;
        try {
            time = DateUtil.getSecondTimestampTwo(new Date());
            hashString = Base64Encoder.sign(uid, time, pin);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog stays open until reply 262300 reaches handleMessage.
        showLoadDialog(getResources().getString(R.string.aoni_loading), true);
        cameraItem.sendIOCtrl(0, 262299,
                AVIOCtrlDefine.SMsgAVIOCtrlSetDBPasswdReq.parseContent(hashString, time + "", pin));
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
        // Compares by reference, so replies from any other Camera object are dropped.
        if (cameraItem == camera) {
            Bundle bundle = new Bundle();
            bundle.putByteArray("data", data);
            // Each reply gets its own Message and Bundle, because handleMessage may run after
            // further replies have arrived.
            Message msg = new Message();
            msg.what = avIOCtrlMsgType;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
    }

    @Override
    public void receiveFrameYuvData(Camera camera, int avChannel, byte[] bytYuv, int width, int height) {
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
    }

    @Override
    public void errorReback() {
    }
}
