/*
 * Shows one camera's stored details and offers upgrade, rename, password, door access and delete
 * actions. init finds the CameraBean in AusdomApplication.cameraList by the "uid" extra, and
 * initViews fills the views from it and from the version extras the caller passed. While the
 * device is online the screen is registered as its IOTC listener: control replies reach
 * receiveIOCtrlData, are posted to handler, and a wake reply leads to the upgrade dialog. Deleting
 * runs RequestsHttp off the UI thread, removes the local database row on success and returns to
 * MainActivity. onDestroy cancels a running request and unregisters the listener.
 */
package cc.mivito.ausdom.cameraSetting;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.mivito.ausdom.MainActivity;
import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.base.WeakAsyncTask;
import cc.mivito.ausdom.customView.BadgeView;
import cc.mivito.ausdom.db.CameraList;
import cc.mivito.ausdom.db.DBHelper;
import cc.mivito.ausdom.deviceManager.control.Camera;
import cc.mivito.ausdom.deviceManager.listener.IRegisterIOTCListener;
import cc.mivito.ausdom.deviceManager.utils.AVIOCtrlDefine;
import cc.mivito.ausdom.deviceManager.utils.Packet;
import cc.mivito.ausdom.http.URLConstants;
import cc.mivito.ausdom.listener.DialogCallback;
import cc.mivito.ausdom.model.CameraBean;
import cc.mivito.ausdom.utils.EncrypAES;
import cc.mivito.ausdom.utils.SharePreferenceUtil;
import cc.mivito.ausdom.utils.UIUtil;
import cc.mivito.klqlock.R;
import cc.mivito.sdk.api.adapter.LiveApiAdapter;
import cc.mivito.sdk.commons.BaseResult;

import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

public class ShowCameraInfoActivity extends BaseActivity implements IRegisterIOTCListener {
    /**
     * Request code shared by EditCameraNameActivity and UnlockSettingActivity, so onActivityResult
     * cannot tell which screen returned and handles both the same way.
     */
    public static final int SETTING_DEVICE_NAME_CODE = 1616;
    @ViewInject(R.id.imageRight)
    ImageView imageRight;
    @ViewInject(R.id.texttviewtitle)
    TextView tvTitle;
    @ViewInject(R.id.camera_name_text)
    TextView deviceName;
    @ViewInject(R.id.camera_id_text)
    TextView deviceIdTv;
    @ViewInject(R.id.ip_address)
    TextView deviceIp;
    @ViewInject(R.id.mac_address)
    TextView deviceMac;
    @ViewInject(R.id.pot)
    BadgeView pot;
    @ViewInject(R.id.version_name)
    TextView versionName;
    @ViewInject(R.id.camera_id_live)
    TextView cameraIdLive;
    @ViewInject(R.id.show_live_img)
    ImageView showLiveImg;
    @ViewInject(R.id.camera_type_text)
    private TextView cameraType;
    @ViewInject(R.id.camera_sn_text)
    TextView cameraSn;
    private SharePreferenceUtil user_sp;
    /**
     * Upgrade state from the "code_value" extra: 0 offers an upgrade, 1 or 1302 report an older
     * version, and anything else, including the default -1, reports that no update is needed.
     */
    private int versionCode;
    private String newVersion = "";
    private String current_version;
    /**
     * Full id from the "uid" extra, suffix kept; it is what is passed on to child screens and
     * matched against the database on delete.
     */
    private String deviceId;
    private CameraBean cameraItem;
    /**
     * Plain password decrypted in initViews; stays empty when no camera matched.
     */
    private String cameraPassWord = "";
    /**
     * True while cameraIdLive shows the plain password instead of the mask.
     */
    private boolean showLiveCode = false;

    @Override
    protected void init() {
        layoutId = R.layout.activity_show_camera_info;
        deviceId = getIntent().getStringExtra("uid");
        Log.e("llcTest", "------------deviceId----:" + deviceId);
        //根据 deviceId 获取到到对应的 cameraItem
        for (int i = 0; i < AusdomApplication.cameraList.size(); i++) {
            // The loop has no break, so if several entries share the id the last one wins; with no
            // match cameraItem stays null and initViews finishes the screen.
            if (AusdomApplication.cameraList.get(i).getDeviceId().equals(deviceId)) {
                cameraItem = AusdomApplication.cameraList.get(i);
            }
        }


    }

    @Override
    protected void initViews() {
        tvTitle.setText(getResources().getString(R.string.camera_info_tv));
        user_sp = new SharePreferenceUtil(this);
        Log.e("code", getIntent().getIntExtra("code_value", -1) + "");
        // -1 when the caller passed no code, which falls into the "no update" branch on click.
        versionCode = getIntent().getIntExtra("code_value", -1);
        newVersion = getIntent().getStringExtra("version");
        current_version = getIntent().getStringExtra("current_version");
        if (cameraItem != null) {
            deviceName.setText(cameraItem.getDeviceName());

            // This local shadows the field, so only the displayed text is shortened; the field
            // keeps the full id.
            String deviceId = cameraItem.getDeviceId();

            //去掉后四位尾缀 111A
            if (deviceId.endsWith("111A"))
                deviceId = deviceId.substring(0, deviceId.length() - 4);
            deviceIdTv.setText(deviceId);
            cameraType.setText(cameraItem.getMode());
            // Decrypted once here; the show/hide toggle only swaps text and never decrypts again.
            cameraPassWord = EncrypAES.getInstance().DecryptorString(cameraItem.getCameraPassword());
            cameraSn.setText(cameraItem.getDevice_sn());

            deviceIp.setText(cameraItem.getDeviceIp());
            deviceMac.setText(cameraItem.getDeviceMac());
            // The door-access icon appears only when remoteUnlock is exactly 1; otherwise it is
            // removed from the layout.
            if (cameraItem.getRemoteUnlock() == 1) {
                imageRight.setVisibility(View.VISIBLE);
                imageRight.setImageDrawable(getResources().getDrawable(R.drawable.alock_white));
            } else {
                imageRight.setVisibility(View.GONE);
            }

            // 状态 2：在线，0：休眠，其它：离线
            if (cameraItem.getDeviceStatus() == 2) {
                // Only an online camera gets this screen as listener, so only then can wake
                // replies arrive; onDestroy unregisters it.
                cameraItem.registerIOTCListener(this);
                versionName.setText(current_version);
            } else if (cameraItem.getDeviceStatus() == 0) {
                // A sleeping device shows the sleeping message in place of version, MAC and IP,
                // since these cannot be read from it now.
                versionName.setText(getResources().getString(R.string.aoni_device_item_sleeping1_toast));
                deviceMac.setText(getResources().getString(R.string.aoni_device_item_sleeping1_toast));
                deviceIp.setText(getResources().getString(R.string.aoni_device_item_sleeping1_toast));
            } else {
                deviceIp.setText(getResources().getString(R.string.aoni_device_item_offline_toast));
                deviceMac.setText(getResources().getString(R.string.aoni_device_item_offline_toast));
                versionName.setText(getResources().getString(R.string.aoni_device_item_offline_toast));
            }


        } else {
            finish();
        }

        // The badge shows only for code 0; every other code hides it.
        if (versionCode == 0) {//有新版本可以升级
            pot.setVisibility(View.VISIBLE);
        } else if ((versionCode == 1) || (versionCode == 1302)) {
            pot.setVisibility(View.GONE);
        } else {
            pot.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvents() {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A delete request still running is cancelled only with the screen, so one that finishes
        // while the app is in the background still ends in onPostExecute. The WeakAsyncTask holds
        // the activity only weakly.
        if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
            mTask.cancel(true);
        }
        if (cameraItem != null) {
            cameraItem.unregisterIOTCListener(this);
            cameraItem = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The screen is finished here and super still handles the key, so back always closes it.
        if (keyCode == event.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.upgrade, R.id.btn_delete_device, R.id.imageback, R.id.edit_camera_name_rl, R.id.show_live_img, R.id.imageRight, R.id.edit_camera_pwd_rl})
    public void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.upgrade://升级按钮
                // Same split as the badge: 0 offers the upgrade, 1 or 1302 show the older-version
                // toast, anything else shows the no-update toast.
                if (versionCode == 0) {
                    // When the device supports remote wakeup and the package name differs from the
                    // one checked, a wake request goes out first and no dialog is shown here; the
                    // dialog follows when the reply of type 327769 reaches handler.
                    if ((cameraItem.getRemoteWakeup() == 1) && !getApplicationContext().getPackageName().equals("cc.mivito.klqlock")) {
                        // 先唤醒设备，结果在 handler 中处理
                        cameraItem.sendIOCtrl(0, 327768, AVIOCtrlDefine.SMsgAVIOCtrlGetReq.parseContent());
                    } else {
                        // In this dialog the left button confirms the upgrade; the dialogs built
                        // in handler use the opposite order.
                        UIUtil.showDialog(this, getResources().getString(R.string.device_upgrade_title), (getResources().getString(R.string.notice_ota_newvesion)) + newVersion, "", getResources().getString(R.string.device_update_left), getResources().getString(R.string.aoni_cancel), R.drawable.upgrade, false, new DialogCallback() {
                            @Override
                            public void onLeftClick() {
                                // Confirming sends the upgrade command, stores an update flag
                                // keyed by the device id, then returns to the MainActivity already
                                // on the stack and closes this screen.
                                cameraItem.sendIOCtrl(0, 262286, AVIOCtrlDefine.SMsgAVIOCtrlGetReq.parseContent());
                                new SharePreferenceUtil(ShowCameraInfoActivity.this).setUpdateFlag(cameraItem.getDeviceId(), true);
                                showShortToast(getResources().getString(R.string.device_update_waiting));
                                Intent i = new Intent(ShowCameraInfoActivity.this, MainActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();
                            }

                            @Override
                            public void onRightClick() {

                            }

                            @Override
                            public void onTextClick() {

                            }
                        });
                    }

                } else if ((versionCode == 1) || (versionCode == 1302)) {
                    showShortToast(getResources().getString(R.string.ota_update_oldversion));
                } else {//不需要更新
                    showShortToast(getResources().getString(R.string.ota_update_no));
                }
                break;
            case R.id.btn_delete_device://删除设备
                showDeleteDialog();
                break;
            case R.id.imageback:
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;
            case R.id.edit_camera_name_rl://修改名称
                Intent intent = new Intent(this, EditCameraNameActivity.class);
                // The full id, suffix included, is passed so the child screen can find the same
                // entry.
                intent.putExtra("uid", deviceId);
                startActivityForResult(intent, SETTING_DEVICE_NAME_CODE);
                break;

            case R.id.edit_camera_pwd_rl://修改设备密码
                // Taps while the device is sleeping or offline do nothing.
                if (cameraItem.getDeviceStatus() == 2) {
                    startActivity(new Intent(this, EditCameraPwdActivity.class));
                }
                break;

            case R.id.show_live_img://显示/隐藏 实况id
                // showLiveCode starts false, so the first tap shows the password and the next one
                // masks it again.
                if (showLiveCode) {
                    cameraIdLive.setText("********");
                    showLiveImg.setImageResource(R.drawable.icon_bukejian);
                } else {
                    cameraIdLive.setText(cameraPassWord);
                    showLiveImg.setImageResource(R.drawable.icon_kejian);
                }
                showLiveCode = !showLiveCode;
                break;
            case R.id.imageRight://门禁
                Intent intent1 = new Intent(this, UnlockSettingActivity.class);
                intent1.putExtra("uid", deviceId);
                startActivityForResult(intent1, SETTING_DEVICE_NAME_CODE);
                break;

        }

    }

    /**
     * Set when the delete request starts, so onDestroy can cancel it.
     */
    private RequestsHttp mTask;



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Covers both child screens sharing this code; the name text is set to whatever "new_name"
        // holds in the returned extras.
        if (requestCode == SETTING_DEVICE_NAME_CODE) {
            if (resultCode == RESULT_OK) {
                Bundle b = data.getExtras();
                final String newConfigCamera_name = b.getString("new_name");
                deviceName.setText(newConfigCamera_name);
            }
        }
    }


    /**
     * Created on the thread that builds the activity, so handleMessage runs on the UI thread and
     * may update views and show dialogs for replies that arrive through receiveIOCtrlData.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // Every message comes from receiveIOCtrlData, which always puts the reply bytes under
            // "data".
            byte[] data = bundle.getByteArray("data");
            switch (msg.what) {
                case 327769://唤醒设备的回复
                    // Both values are little-endian ints at offsets 0 and 4; for example bytes 00
                    // 00 00 00 1E 00 00 00 give status 0 and power 30, which passes the check
                    // below.
                    int status = Packet.byteArrayToInt_Little(data, 0);
                    int power = Packet.byteArrayToInt_Little(data, 4);
                    Log.e("调试", status + "," + power);
                    // Status 0 with power under 20 shows the low-battery notice; a nonzero status
                    // skips the power check and still offers the upgrade.
                    if (status == 0) {
                        if (power >= 20) {
                            // Here the left button cancels and the right one confirms, the reverse
                            // of the dialog in onClickListener.
                            UIUtil.showDialog(ShowCameraInfoActivity.this, getResources().getString(R.string.device_upgrade_title), (getResources().getString(R.string.notice_ota_newvesion)) + newVersion, "", getResources().getString(R.string.aoni_cancel), getResources().getString(R.string.device_update_left), R.drawable.upgrade, false, new DialogCallback() {
                                @Override
                                public void onLeftClick() {

                                }

                                @Override
                                public void onRightClick() {
                                    // Same confirm steps as the direct dialog: upgrade command,
                                    // stored flag, return to MainActivity.
                                    cameraItem.sendIOCtrl(0, 262286, AVIOCtrlDefine.SMsgAVIOCtrlGetReq.parseContent());
                                    new SharePreferenceUtil(ShowCameraInfoActivity.this).setUpdateFlag(cameraItem.getDeviceId(), true);
                                    showShortToast(getResources().getString(R.string.device_update_waiting));
                                    Intent i = new Intent(ShowCameraInfoActivity.this, MainActivity.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    finish();
                                }

                                @Override
                                public void onTextClick() {

                                }
                            });
                        } else {
                            // The low-battery notice has only a cancel button and none of its
                            // callbacks acts.
                            UIUtil.showDialog(ShowCameraInfoActivity.this, "", getResources().getString(R.string.aoni_ota_battery_low_dialog), "", "", getResources().getString(R.string.aoni_cancel), R.drawable.battery_low, true, new DialogCallback() {
                                @Override
                                public void onLeftClick() {

                                }

                                @Override
                                public void onRightClick() {

                                }

                                @Override
                                public void onTextClick() {

                                }
                            });
                        }
                    } else {
                        // A nonzero wake status leads to the same upgrade offer as enough power.
                        UIUtil.showDialog(ShowCameraInfoActivity.this, getResources().getString(R.string.device_upgrade_title), (getResources().getString(R.string.notice_ota_newvesion)) + newVersion, "", getResources().getString(R.string.aoni_cancel), getResources().getString(R.string.device_update_left), R.drawable.upgrade, false, new DialogCallback() {
                            @Override
                            public void onLeftClick() {

                            }

                            @Override
                            public void onRightClick() {
                                cameraItem.sendIOCtrl(0, 262286, AVIOCtrlDefine.SMsgAVIOCtrlGetReq.parseContent());
                                new SharePreferenceUtil(ShowCameraInfoActivity.this).setUpdateFlag(cameraItem.getDeviceId(), true);
                                showShortToast(getResources().getString(R.string.device_update_waiting));
                                Intent i = new Intent(ShowCameraInfoActivity.this, MainActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();
                            }

                            @Override
                            public void onTextClick() {

                            }
                        });

                    }


                    break;

            }
        }
    };


    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
        // Reference comparison drops replies from any camera other than the one shown.
        if (cameraItem == camera) {
            Bundle bundle = new Bundle();
            bundle.putByteArray("data", data);
            Message msg = new Message();
            msg.what = avIOCtrlMsgType;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    private String getVersion(int key) {
        byte[] b = new byte[4];
        StringBuffer sb = new StringBuffer();
        b[3] = (byte) (key);
        key = key >>> 8;
        b[2] = (byte) (key);
        key = key >>> 8;
        b[1] = (byte) (key);
        key = key >>> 8;
        b[0] = (byte) (key);
        sb.append(b[0] & 0xFF).append('.');
        sb.append(b[1] & 0xFF).append('.');
        sb.append(b[2] & 0xFF).append('.');
        sb.append(b[3] & 0xFF);
        return sb.toString();
    }




    /**
     * Delete request; WeakAsyncTask hands each callback the activity, which the task holds only
     * weakly.
     */
    private static class RequestsHttp extends WeakAsyncTask<Object, Object, BaseResult, ShowCameraInfoActivity> {

        private String inputPwd;

        public RequestsHttp(ShowCameraInfoActivity activity, String pwd) {
            super(activity);
            inputPwd = pwd;
        }

        @Override
        protected void onPreExecute(ShowCameraInfoActivity activity) {
            // The loading dialog stays up until onPostExecute calls removeDialog.
            activity.showLoadDialog(activity.getResources().getString(R.string.dialog_deleting_devoce));
        }

        @Override
        protected BaseResult doInBackground(ShowCameraInfoActivity activity, Object... params) {
            // Stays null when the call throws, and onPostExecute reports that as a network
            // failure.
            BaseResult base = null;
            try {
                // The server call uses the camera's live number, the app-wide login values and the
                // password typed in the delete dialog.
                BaseResult result = new LiveApiAdapter(URLConstants.getApiUrl())
                        .drop(activity.cameraItem.getLiveNo(), AusdomApplication.openid, AusdomApplication.appid, AusdomApplication.accessToken, inputPwd);
                base = result;

            } catch (Exception e) {
                e.printStackTrace();
            }

            return base;
        }

        /**
         * Filled in onPostExecute only to look for the local row of the removed camera.
         */
        private List<CameraList> db_cameraList;

        @Override
        protected void onPostExecute(ShowCameraInfoActivity activity, BaseResult base) {
            activity.removeDialog();

            if (base != null) {
                // Only code 0 counts as success; any other code shows the message the server
                // returned.
                if (base.getCode() == 0) {
                    try {
                        //通过deviceId 查询数据库里面的对应的 camera
                        db_cameraList = DBHelper.getInstance(activity).findAll(CameraList.class);
                        if (db_cameraList != null && db_cameraList.size() > 0) {
                            for (CameraList cl : db_cameraList) {
                                // Rows with a null id are skipped; the id is matched ignoring
                                // case, while the delete itself filters device_id with "=" against
                                // the activity's id.
                                if (cl.getDeviceId() != null && cl.getDeviceId().equalsIgnoreCase(activity.deviceId)) {
                                    DBHelper.getInstance(activity).delete(CameraList.class, WhereBuilder.b("device_id", "=", activity.deviceId));
                                }
                            }

                        }

                    } catch (DbException e) {
                        // A database error is only logged; the success toast and return to
                        // MainActivity still follow.
                        e.printStackTrace();
                    }
                    activity.showShortToast(activity.getResources().getString(R.string.delete_successful));
                    // Global flag set after a successful delete, before returning to MainActivity.
                    AusdomApplication.DELETE_DEVICE_FLAG = true;
                    Intent i = new Intent(activity, MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // With CLEAR_TOP and SINGLE_TOP an existing MainActivity is brought forward
                    // and the screens above it are closed.
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(i);
                    activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    activity.finish();
                } else {
                    activity.showShortToast(base.getMsg());
                }

            } else {
                activity.showShortToast(activity.getResources().getString(R.string.network_failed));
            }
        }
    }

    /**
     * 删除设备的弹窗
     */
    private void showDeleteDialog() {
        final Dialog dialog;
        // No parent is given; the view becomes the dialog content next.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_inputpwd_view, null);
        dialog = new Dialog(this, R.style.noAnimaDialog);
        dialog.setContentView(dialogView);
        TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
        TextView ok = (TextView) dialogView.findViewById(R.id.ok);
        EditText pwd = (EditText) dialogView.findViewById(R.id.pwd_edit);
        // Resets the font of the password field to the default typeface.
        pwd.setTypeface(Typeface.DEFAULT);
        cancel.setOnClickListener(view -> dialog.dismiss());

        ok.setOnClickListener(view -> {
            // Whitespace-only input is rejected, yet the password is sent as typed, surrounding
            // spaces included.
            if (pwd.getText().toString().trim().length() > 0) {
                // The task is kept in mTask so that onDestroy can cancel it while it is running.
                mTask = (RequestsHttp) new RequestsHttp(this, pwd.getText().toString()).execute();
                // The dialog closes right away; progress is shown by the task's loading dialog.
                dialog.dismiss();
            } else {
                showShortToast(getResources().getString(R.string.dialog_input_pwd));
            }
        });
        dialog.show();
    }



    /**
     * The remaining listener callbacks are left empty; this screen only reacts to control data.
     */
    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {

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
    public void errorReback() {

    }
}
