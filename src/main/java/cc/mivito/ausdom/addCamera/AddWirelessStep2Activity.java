/*
 * Runs one step of adding a wireless camera. It reads Wi-Fi and device details from the launching
 * Intent and shows a picture chosen by device model. A button press registers the device with the
 * server in a background task. On API 23 to 28 the press first asks for storage permission through
 * PermissionHelper, and the task starts only from requestPermissionsSuccess; on other versions it
 * starts at once. When the result arrives, the Intent extras plus the returned live number go on
 * to AddWirelessStep3Activity, or a dialog or toast is shown depending on the result code.
 */
package cc.mivito.ausdom.addCamera;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.mivito.ausdom.MainActivity;
import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.base.WeakAsyncTask;
import cc.mivito.ausdom.base.WebViewActivity;
import cc.mivito.ausdom.http.URLConstants;
import cc.mivito.ausdom.listener.DialogCallback;
import cc.mivito.ausdom.utils.UIUtil;
import cc.mivito.ausdom.utils.permission.PermissionHelper;
import cc.mivito.ausdom.utils.permission.PermissionInterface;
import cc.mivito.klqlock.R;
import cc.mivito.sdk.api.adapter.LiveApiAdapter;
import cc.mivito.sdk.result.LiveVoResult;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.TimeZone;

public class AddWirelessStep2Activity extends BaseActivity implements PermissionInterface {

    @ViewInject(R.id.texttviewtitle)
    TextView tvTitle;

    @ViewInject(R.id.imageback)
    ImageView imageBack;

    @ViewInject(R.id.imagelandeng)
    ImageView image;

    @ViewInject(R.id.btnDengliang)
    Button btnLiang;

    @ViewInject(R.id.dengnoliangtext)
    TextView tvNoLiang;

    /**
     * Kept so onDestroy can cancel a registration that is still running.
     */
    private RequestsHttp mTask;
    private String uid;
    private String wifiSSID;
    private String wifiPWD;
    private String deviceName;
    private String wifiMode;
    private String type;
    private String bSSID;
    private int ipAddress;
    /**
     * The 0 here is replaced in initViews, which reads the extra with a default of 1, so a missing
     * extra gives 1.
     */
    private int wifiConfig = 0;
    private String ace;
    private String uidModel;
    private PermissionHelper mPermissionHelper;


    /**
     * Start time of the registration, read by onPostExecute to log elapsed time; only the direct
     * branch of onClick sets it, so the permission path keeps whatever value was stored before (0
     * on first use, since it is static).
     */
    private static long eligibilityTime;

    private MediaPlayer mediaPlayer;

    @Override
    protected void init() {
        // init only records the layout resource id; views are read and filled later, in initViews.
        layoutId = R.layout.activity_add_wireless_step2;
    }

    @Override
    protected void initViews() {
        tvTitle.setText(getResources().getString(R.string.add_ready_camera));
        // String extras that were not passed come back null; only ip_address and wifiConfig have
        // numeric defaults.
        uid = getIntent().getStringExtra("device_id");
        wifiSSID = getIntent().getStringExtra("ssid_name");
        wifiPWD = getIntent().getStringExtra("ssid_pwd");
        deviceName = getIntent().getStringExtra("device_name");
        bSSID = getIntent().getStringExtra("bssid_name");
        ipAddress = getIntent().getIntExtra("ip_address", 0);
        wifiMode = getIntent().getStringExtra("wifiMode");
        type = getIntent().getStringExtra("type");
        ace = getIntent().getStringExtra("ace");
        uidModel = getIntent().getStringExtra("uidModel");
        wifiConfig = getIntent().getIntExtra("wifiConfig",1);
        // The constant comes first, so a null uidModel falls into the else branch instead of
        // throwing.
        if ("ausdom-936".equals(uidModel)) {
            image.setBackground(getResources().getDrawable(R.drawable.doorbell_blue));
        } else {
            image.setBackground(getResources().getDrawable(R.drawable.doorbell_min_blue));
        }
    }

    @Override
    protected void initEvents() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check avoids stopping a player that does not exist; the player is stopped on
        // pause and released only on destroy.
        if(mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Only a RUNNING task is cancelled; cancel(true) also allows the background thread to be
        // interrupted mid-request.
        if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
            mTask.cancel(true);
        }
    }

    @OnClick({R.id.imageback, R.id.btnDengliang, R.id.dengnoliangtext})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageback:
                finish();
                break;
            case R.id.btnDengliang:
                // 仅在 Android 6.0 至 9 上先申请存储权限
                if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 29) {
                    // Stored in the field so onRequestPermissionsResult hands the result back to
                    // this same helper.
                    mPermissionHelper = new PermissionHelper(this, this);
                    mPermissionHelper.requestPermissions();
                } else {
                    // Timestamp is taken just before execute so the logged duration covers only
                    // the network call.
                    eligibilityTime = System.currentTimeMillis();
                    mTask = (RequestsHttp) new RequestsHttp(this).execute();
                    // The loading dialog stays up until onPostExecute calls removeDialog.
                    showLoadDialog(getResources().getString(R.string.get_remote_video));
                }
                break;
            case R.id.dengnoliangtext:
                materialDialogOneBtn();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a plain Dialog from dialog_add_view whose single text button only dismisses it.
     */
    private void materialDialogOneBtn() {
        final View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_add_view, null);
        final Dialog dialog = new Dialog(this, R.style.noAnimaDialog);
        dialog.setContentView(view);
        TextView tv_ok = (TextView) view
                .findViewById(R.id.gray_text_btn);
        tv_ok.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Declared static so it holds no implicit reference to the activity; every field it needs is
     * read from the target passed in.
     */
    private static class RequestsHttp extends WeakAsyncTask<Object, Object, LiveVoResult, AddWirelessStep2Activity> {

        public RequestsHttp(AddWirelessStep2Activity target) {
            super(target);
        }

        @Override
        protected void onPreExecute(AddWirelessStep2Activity target) {

        }

        @Override
        protected LiveVoResult doInBackground(AddWirelessStep2Activity target, Object... params) {
            // A new adapter is built per request, using the current API base URL.
            LiveApiAdapter adapter = new LiveApiAdapter(URLConstants.getApiUrl());
            //注册设备
            return adapter.register(target.uid,
                    AusdomApplication.openid,
                    AusdomApplication.appid,
                    AusdomApplication.accessToken,
                    target.deviceName, 1.6, 1.2, "", TimeZone.getDefault().getID());
        }

        @Override
        protected void onPostExecute(AddWirelessStep2Activity target, LiveVoResult result) {
            long currentTimeMillis = System.currentTimeMillis();
            UIUtil.calculatingTime("注册设备", eligibilityTime, currentTimeMillis);
            // The dialog is removed before branching, so every outcome, including a null result,
            // hides it.
            target.removeDialog();
            if (result != null) {
                // Code 0 means success; any other code is handled by the branches below.
                if (result.getCode().longValue() == 0) {
                    // Forwards all Wi-Fi and device extras unchanged and adds liveNo, which exists
                    // only in the server result.
                    Intent intent = new Intent(target, AddWirelessStep3Activity.class);
                    intent.putExtra("from_flag", "add_device");
                    intent.putExtra("ssid_name", target.wifiSSID);
                    intent.putExtra("ssid_pwd", target.wifiPWD);
                    intent.putExtra("device_id", target.uid);
                    intent.putExtra("bssid_name", target.bSSID);
                    intent.putExtra("ip_address", target.ipAddress);
                    intent.putExtra("liveNo", result.getLive().getLiveNum());
                    intent.putExtra("type", target.type);
                    intent.putExtra("ace", target.ace);
                    intent.putExtra("wifiMode", target.wifiMode);
                    Log.e("------------", "-----------liveNo--------:" + String.valueOf(result.getLive().getLiveNum()));
                    intent.putExtra("wifiConfig", target.wifiConfig);
                    target.startActivity(intent);
                } else if (result.getCode().longValue() == 1102) {
                    UIUtil.showDialog(target, target.getResources().getString(R.string.camera_added_title),
                            result.getMsg(), "", target.getResources().getString(R.string.add_other_camera), target.getResources().getString(R.string.reback_device_list), 0, false, new DialogCallback() {
                                @Override
                                public void onLeftClick() {
                                    Intent intent = new Intent(target, AddCameraActivity.class);
                                    // FLAG_ACTIVITY_CLEAR_TOP removes the activities stacked above
                                    // an existing AddCameraActivity, and finish closes this one as
                                    // well.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    target.startActivity(intent);
                                    target.finish();
                                }

                                @Override
                                public void onRightClick() {
                                    Intent intent = new Intent(target, MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    target.startActivity(intent);
                                    target.finish();
                                }

                                @Override
                                public void onTextClick() {

                                }
                            });
                } else if (result.getCode().longValue() == 1003) {
                    UIUtil.showDialog(target, target.getResources().getString(R.string.accesstoken_error),
                            target.getResources().getString(R.string.accesstoken_error_dialog), target.getResources().getString(R.string.aoni_faq_help), target.getResources().getString(R.string.aoni_cancel),
                            target.getResources().getString(R.string.aoni_sure), 0, true, new DialogCallback() {
                                @Override
                                public void onLeftClick() {
                                    AusdomApplication.getInstance().exit();

                                }

                                @Override
                                public void onRightClick() {
                                    AusdomApplication.toExitAccount(target);
                                }

                                @Override
                                public void onTextClick() {
                                    Intent intent = new Intent(target, WebViewActivity.class);
                                    // The result code is appended as an anchor, so code 1003 opens
                                    // the FAQ URL followed by "#1003".
                                    intent.putExtra("url", target.getResources().getString(R.string.url_faq) + "#" + result.getCode());
                                    intent.putExtra("title", target.getResources().getString(R.string.aoni_faq_help));
                                    target.startActivity(intent);
                                }
                            });
                } else {
                    // For any other code the server's message is shown as a short toast.
                    target.showShortToast(result.getMsg());
                }
            } else {
                // A null result, treated here as a failed request, shows the generic
                // network-failure text.
                target.showShortToast(target.getResources().getString(R.string.network_failed));
            }


        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // mPermissionHelper is created on the button press for API 23 to 28, or here if the
        // activity was recreated; results it handles stop here, and the rest go to the superclass.
        if (mPermissionHelper == null) {
            // Built here when the field is still null, for example after the activity was
            // recreated while the permission prompt was open.
            mPermissionHelper = new PermissionHelper(this, this);
        }
        if (mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // implements PermissionInterface methods

    @Override
    public void requestPermissionsSuccess() {
        // Same start as the direct path in onClick, but eligibilityTime is not updated here.
        mTask = (RequestsHttp) new RequestsHttp(this).execute();
        showLoadDialog(getResources().getString(R.string.get_remote_video));
    }

    @Override
    public void requestPermissionsFail(boolean isNeverShow) {
        // A dialog appears only when the user chose not to be asked again; any other denial shows
        // nothing, and the task is not started.
        if (isNeverShow)
            UIUtil.showPremissionDialog(this, getResources().getString(R.string.aoni_storage_permission_title)
                    , getResources().getString(R.string.aoni_storage_permission_content), new DialogCallback() {
                        @Override
                        public void onLeftClick() {
                            // The left button opens this app's system settings page, where the
                            // permission can be granted by hand.
                            getAppDetailSettingIntent(AddWirelessStep2Activity.this);
                        }

                        @Override
                        public void onRightClick() {

                        }

                        @Override
                        public void onTextClick() {

                        }
                    });
    }

    /**
     * Builds an Intent for the app-details settings screen; the two version branches together
     * cover every SDK_INT value.
     */
    private void getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK starts the settings screen as a task separate from this one.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // Uri.fromParts gives a URI of the form package:<name>, which picks the app shown on
            // the settings screen.
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            // Targets the settings app's InstalledAppDetails component by name and passes the
            // package as an extra.
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(localIntent);
    }

    @Override
    public String[] getPermissions() {
        // Only write access to external storage is requested.
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    public int getPermissionsRequestCode() {
        // The request code PermissionHelper reads through this interface;
        // onRequestPermissionsResult returns each result to the helper first.
        return 10010;
    }
}
