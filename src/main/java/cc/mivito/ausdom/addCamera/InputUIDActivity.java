package cc.mivito.ausdom.addCamera;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.base.WeakAsyncTask;
import cc.mivito.ausdom.http.URLConstants;
import cc.mivito.ausdom.utils.AONINetUtil;
import cc.mivito.ausdom.utils.permission.PermissionHelper;
import cc.mivito.ausdom.utils.permission.PermissionInterface;
import cc.mivito.klqlock.R;
import cc.mivito.sdk.api.adapter.DeviceApiAdapter;
import cc.mivito.sdk.result.DeviceVoResult;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Typed UID instead of a scanned code: the UID is checked with the server as the scanner does with
 * a code, and on success the Wi-Fi steps start. RESULT_OK tells the scanner to close as well.
 */
public class InputUIDActivity extends BaseActivity implements PermissionInterface {
    @ViewInject(R.id.texttviewtitle)
    private TextView tvTitle;
    @ViewInject(R.id.edit_uid)
    private EditText editUid;

    private PermissionHelper mPermissionHelper;
    /** The device the server found for the typed UID, kept until the location permission is in. */
    private String deviceId;
    private String wifiMode;
    private String uidModel;
    private int wifiConfig;

    @Override
    protected void init() {
        layoutId = R.layout.activity_input_uid;
    }

    @Override
    protected void initViews() {
        tvTitle.setText(getResources().getString(R.string.scan_view_right));
        // The keyboard can go straight to the UID field.
        editUid.requestFocus();
    }

    @Override
    protected void initEvents() {
    }

    @OnClick({R.id.imageback, R.id.btn_input_uid_next})
    public void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.imageback:
                hideInputMethod(view);
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;
            case R.id.btn_input_uid_next:
                // Trimmed, so a UID of only spaces counts as empty.
                String uid = editUid.getText().toString().trim();
                if (uid.length() == 0) {
                    showShortToast(getResources().getString(R.string.uid_null));
                } else if (!AONINetUtil.isWifiConnected()) {
                    // Like the scanner: a camera is only added over Wi-Fi.
                    showShortToast(getResources().getString(R.string.wifi_must_connect));
                } else {
                    hideInputMethod(view);
                    // The task is a static class, so it keeps no implicit reference to the
                    // activity; each callback gets the activity as a parameter.
                    new RequestsHttp(this, uid).execute();
                }
                break;
        }
    }

    /**
     * The same device check the scanner runs on a decoded code.
     */
    private static class RequestsHttp extends WeakAsyncTask<Object, Object, DeviceVoResult, InputUIDActivity> {
        private String sn;

        public RequestsHttp(InputUIDActivity activity, String sn) {
            super(activity);
            this.sn = sn;
        }

        @Override
        protected void onPreExecute(InputUIDActivity activity) {
            activity.showLoadDialog(activity.getResources().getString(R.string.aoni_loading));
        }

        @Override
        protected DeviceVoResult doInBackground(InputUIDActivity activity, Object... params) {
            // Any exception leaves null, which onPostExecute shows as a network failure.
            DeviceVoResult result = null;
            try {
                result = new DeviceApiAdapter(URLConstants.getApiUrl())
                        .check(AusdomApplication.openid, AusdomApplication.appid,
                                AusdomApplication.accessToken, sn);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(InputUIDActivity activity, DeviceVoResult result) {
            // The dialog is removed first, so it closes in every outcome below.
            activity.removeDialog();
            if (result == null) {
                activity.showShortToast(activity.getResources().getString(R.string.network_failed));
            } else if (result.getCode() == 0 && result.getDevice() != null) {
                // The fields are kept on the activity because the next step may wait for the
                // permission dialog.
                activity.deviceId = result.getDevice().getUid();
                activity.wifiMode = result.getDevice().getWifiMode();
                activity.uidModel = result.getDevice().getModel();
                activity.wifiConfig = result.getDevice().getWifiConfig();
                activity.startNext();
            } else if (result.getCode() == 1114) {
                // Shared to this account: no Wi-Fi steps, the device list reloads.
                activity.showShortToast(activity.getResources().getString(R.string.authorization_success));
                AusdomApplication.refresh_device_list = true;
                activity.setResult(RESULT_OK);
                activity.finish();
            } else {
                activity.showShortToast(result.getMsg());
            }
        }
    }

    /**
     * From API 23 the Wi-Fi steps need the location permission first, as after a scan.
     */
    private void startNext() {
        // Below API 23 the permission is granted at install, so the Wi-Fi steps start directly.
        if (Build.VERSION.SDK_INT >= 23) {
            mPermissionHelper = new PermissionHelper(this, this);
            mPermissionHelper.requestPermissions();
        } else {
            requestPermissionsSuccess();
        }
    }

    @Override
    public void requestPermissionsSuccess() {
        Intent intent = new Intent(InputUIDActivity.this, AddWirelessStep1Activity.class);
        intent.putExtra("device_id", deviceId);
        // device_id and device_sn both carry the UID the server returned.
        intent.putExtra("device_sn", deviceId);
        intent.putExtra("wifiMode", wifiMode);
        intent.putExtra("uidModel", uidModel);
        intent.putExtra("wifiConfig", wifiConfig);
        startActivity(intent);
        // The result is set before finish, or it would not reach the scanner.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void requestPermissionsFail(boolean show) {
        // The screen stays open, so Next can be tapped again to ask once more.
        showShortToast(getResources().getString(R.string.aoni_loction_permission_content));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results the helper takes as its own end here; any other request goes to the base class.
        if (mPermissionHelper != null && mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }

    @Override
    public int getPermissionsRequestCode() {
        // This must differ from any other permission request code of this activity, because
        // results are told apart by it.
        return 10008;
    }
}
