/*
 * Collects the Wi-Fi details needed to add a wireless device and hands them to
 * AddWirelessStep2Activity. On each resume the phone's current SSID, BSSID and IP are read, and
 * the user types the password and a device name. A background request loads authentication types,
 * each with its algorithms, into resultList. Checking the add_select_ssid box fills the first
 * spinner from that list, and each pick there refills the second spinner. Pressing start_wifi
 * packs these values, plus some forwarded from the launching intent, into the next activity's
 * extras.
 */
package cc.mivito.ausdom.addCamera;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.InputType;
import android.text.Selection;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.base.WeakAsyncTask;
import cc.mivito.ausdom.base.WebViewActivity;
import cc.mivito.ausdom.customView.niceSpinner.NiceSpinner;
import cc.mivito.ausdom.http.URLConstants;
import cc.mivito.ausdom.listener.DialogCallback;
import cc.mivito.ausdom.utils.HttpUtil;
import cc.mivito.ausdom.utils.UIUtil;
import cc.mivito.ausdom.utils.permission.PermissionHelper;
import cc.mivito.klqlock.R;
import cc.mivito.sdk.api.adapter.WLANParameterApiAdapter;
import cc.mivito.sdk.result.WLANParameterResult;
import cc.mivito.sdk.vo.WLANParameterVo;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;

import java.util.ArrayList;
import java.util.List;

public class AddWirelessStep1Activity extends BaseActivity {
    @ViewInject(R.id.edit_deviceName)
    EditText deviceName;
    @ViewInject(R.id.edit_WifiName)
    TextView wifiName;
    @ViewInject(R.id.edit_WifiPwd)
    EditText wifiPwd;
    @ViewInject(R.id.imagetoshowpwd)
    ImageView imagetoshowpwd;
    @ViewInject(R.id.texttviewtitle)
    TextView tvTitle;
    @ViewInject(R.id.uid_tv)
    TextView uid_tv;
    /**
     * Set in init() so anonymous listeners and the start_wifi handler can build intents from this
     * activity.
     */
    private Context context;
    /**
     * Only stopped in onPause and released in onDestroy; both calls are skipped while it is null.
     */
    private MediaPlayer mediaPlayer;

    private WifiManager mWifiManager;
    /**
     * Connection values filled by getWifiInfo and forwarded unchanged as the ssid_name, bssid_name
     * and ip_address extras; the IP is the int returned by WifiInfo.getIpAddress.
     */
    private String mConnectedSsid;
    private String mConnectedBssid;
    private int mConnectedIP;

    private String uid;
    private String usn;
    /**
     * Tags the location-settings launch so onActivityResult can tell that return apart and re-read
     * the Wi-Fi info.
     */
    private static final int REQUESTCODE = 0x01;

    /**
     * Authentication types from the server; index i here matches index i in typeList23 and so in
     * nice_spinner1.
     */
    private List<WLANParameterVo> resultList = new ArrayList<>();

    @ViewInject(R.id.add_nice_spinner1)
    NiceSpinner nice_spinner1;
    @ViewInject(R.id.add_nice_spinner2)
    NiceSpinner nice_spinner2;

    private List<String> list = new ArrayList<>();
    /**
     * Names of the algorithms for the authentication type chosen in nice_spinner1, shown by
     * nice_spinner2.
     */
    private List<String> encryptionList23 = new ArrayList<>(); // 加密方式
    private List<String> typeList23 = new ArrayList<>();  // 认证类型
    /**
     * Selected authentication and algorithm values sent as the type and ace extras; both are null
     * until the checkbox is first checked, and reset to null when it is unchecked.
     */
    private String type;
    /**
     * Remembered so the nice_spinner2 listener can look up algorithms under the type that
     * nice_spinner1 last selected.
     */
    private int typeListPosition = 0;
    private String ace;
    private String wifiMode;
    /**
     * getStringExtra returns null when the extra is absent, so this initial empty string is
     * replaced by null in that case.
     */
    private String uidModel = "";

    @ViewInject(R.id.encryption_algorithm_ll)
    RelativeLayout encryption_ll;
    @ViewInject(R.id.authentication_type_ll)
    RelativeLayout type_ll;

    private PermissionHelper mPermissionHelper;

    @Override
    protected void init() {
        layoutId = R.layout.activity_add_wireless_step1;
        context = this;
    }

    @Override
    protected void initViews() {
        tvTitle.setText(getResources().getString(R.string.add_set_wifi));
        uid = getIntent().getStringExtra("device_id");
        usn = getIntent().getStringExtra("device_sn");
        wifiMode = getIntent().getStringExtra("wifiMode");
        uidModel = getIntent().getStringExtra("uidModel");
        // Both extras must be present before the SN label and the default name are set; otherwise
        // the fields keep their layout defaults.
        if (usn!= null && uid != null) {
            uid_tv.setText(usn);
            //设置默认设备名称
            deviceName.setText(uid.substring(Math.max(0, uid.length()-8)));
        }
        if (!HttpUtil.isWifiConnected(this)) {
            // Only the left callback acts, opening the system Wi-Fi settings; the other two
            // buttons just close the dialog.
            UIUtil.showDialog(this, "WiFi未连接", "添加无线设备必须开启手机WiFi", "", "设置", "取消", 0, false, new DialogCallback() {
                @Override
                public void onLeftClick() {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                }

                @Override
                public void onRightClick() {

                }

                @Override
                public void onTextClick() {

                }
            });
        }

        // Starts the authentication-type request; its result is only stored, and the spinners read
        // it later when the checkbox is checked.
        new RequestsHttp(this).execute();

        // Starts with the password visible and the matching visible icon, which the imagetoshowpwd
        // toggle relies on.
        wifiPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        wifiPwd.requestFocus();
        imagetoshowpwd.setImageResource(R.drawable.icon_kejian);

        nice_spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // With an empty resultList the spinner holds a single blank entry, so type becomes
                // the empty string instead of indexing the list.
                if(resultList.size() == 0 || resultList.get(position) == null){
                    type = "";
                }else{
                    type = resultList.get(position).getValue()+"";
                }
                typeListPosition = position;
                // Rebuilds the algorithm list for the new type; when there are no algorithms a
                // single blank entry keeps nice_spinner2 non-empty, and selecting index 0 drives
                // its listener to refresh ace.
                encryptionList23.clear();
                if(resultList.size() >  0 && resultList.get(position).getSecAlg().size() > 0) {
                    for (int i = 0; i < resultList.get(position).getSecAlg().size(); i++) {
                        encryptionList23.add(resultList.get(position).getSecAlg().get(i).getName());
                    }
                }else{
                    encryptionList23.add("");
                }
                nice_spinner2.attachDataSource(encryptionList23);
                nice_spinner2.setSelectedIndex(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        nice_spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // Reads algorithms under typeListPosition, so it depends on nice_spinner1 having
                // stored its position first; with no list or no algorithms ace is empty.
                if(resultList.size() == 0 || resultList.get(typeListPosition).getSecAlg() == null || resultList.get(typeListPosition).getSecAlg().size() == 0){
                    ace = "";
                }else{
                    ace = resultList.get(typeListPosition).getSecAlg().get(position).getValue()+"";

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    @Override
    protected void initEvents() {

    }

    /**
     * Rebuilds the type names from whatever resultList holds at this moment; if the request has
     * not finished, the spinner shows one blank entry until the box is checked again.
     */
    private void setInitValues(){
        typeList23.clear();
        if (resultList != null && resultList.size() > 0) {
            for (int i = 0; i < resultList.size(); i++) {
                typeList23.add(resultList.get(i).getName());
            }
        }else{
            typeList23.add("");
        }
        // 设置默认选择项，查询结果集第一条
        nice_spinner1.attachDataSource(typeList23);
        // Selecting the first entry fires nice_spinner1's listener, which sets type and fills the
        // algorithm spinner in turn.
        nice_spinner1.setSelectedIndex(0);

    }

    @Override
    public void onResume() {
        Log.e("llcTest20190306","------onResume------1---:");
        super.onResume();
        // Re-reading here refreshes the SSID after the user comes back from the Wi-Fi or location
        // settings.
        getWifiInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("llcTest", "---------requestCode------:" + requestCode);
        Log.e("llcTest", "---------resultCode------:" + resultCode);
        // A resultCode of 0 is Activity.RESULT_CANCELED; only that result for REQUESTCODE triggers
        // a re-check of location and Wi-Fi.
        if (resultCode == 0) {
            if (requestCode == REQUESTCODE) {
                getWifiInfo();
            }
        }
    }

    /**
     * Above API 27 the code requires a location provider to be enabled before reading Wi-Fi info;
     * otherwise it asks the user to open location settings or leave the screen.
     */
    private void getWifiInfo() {
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.O_MR1 && !isGpsOpen(this)) {
            UIUtil.showPremissionDialog(this, getResources().getString(R.string.aoni_loction_reminder_title),
                    getResources().getString(R.string.aoni_loction_reminder_content), new DialogCallback() {
                        @Override
                        public void onLeftClick() {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Started for a result so onActivityResult can call this method again
                            // once the user returns.
                            startActivityForResult(intent, REQUESTCODE);
                        }

                        @Override
                        public void onRightClick() {
                            finish();
                        }

                        @Override
                        public void onTextClick() {

                        }
                    });
        } else {
            mWifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            // When Wi-Fi is off nothing is read, so the mConnected fields keep their previous
            // values and may still be null.
            if (mWifiManager.isWifiEnabled()) {
                WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                mConnectedSsid = getWIFISSID();
                mConnectedBssid = wifiInfo.getBSSID();
                mConnectedIP = wifiInfo.getIpAddress();
                Log.e("llcTest", "-----------mConnectedSsid-----:" + mConnectedSsid);
                Log.e("llcTest", "------------mConnectedBssid----:" + mConnectedBssid);
                Log.e("llcTest", "-------------mConnectedIP---:" + mConnectedIP);

                int len = mConnectedSsid.length();
                // An empty SSID returns early, leaving wifiName unchanged and skipping the cursor
                // move below.
                if (len == 0) {
                    return;
                }
                // Removes one pair of surrounding quotes, e.g. "\"Home\"" becomes "Home";
                // getWIFISSID already strips quotes except on its pre-KitKat path.
                if (mConnectedSsid.startsWith("\"") && mConnectedSsid.endsWith("\"")) {
                    mConnectedSsid = mConnectedSsid.substring(1, len - 1);
                }
                wifiName.setText(mConnectedSsid);
            }
            // Places the cursor after any text already typed in the password field.
            Selection.setSelection(wifiPwd.getText(), wifiPwd.getText().toString().length());
        }
    }

    /**
     * Picks a source by API level: on exactly O_MR1 the active network's extra info, otherwise
     * WifiManager's SSID; all quote characters are removed except on the pre-KitKat path. It
     * returns "unknown id" when neither source is available.
     */
    public String getWIFISSID() {
        String ssid = "unknown id";

        if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            // Only a connected network with extra info is used; otherwise the method falls through
            // to the "unknown id" default.
            if (networkInfo != null && networkInfo.isConnected() && networkInfo.getExtraInfo() != null) {
                return networkInfo.getExtraInfo().replace("\"", "");
            }
        } else {
            final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            if (wifiManager != null) {
                final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    return connectionInfo.getSSID();
                } else {
                    ssid = connectionInfo.getSSID();
                    if (ssid.contains("\"")) {

                        return ssid.replace("\"", "");
                    } else {
                        return ssid;
                    }
                }
            }
        }


        return ssid;
    }

//    判断手机是否开启GPS定位
    public static boolean isGpsOpen(Context context) {
        LocationManager locationManager  = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }

    @OnCompoundButtonCheckedChange({R.id.add_select_ssid})
    public void onCheckedListener(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.add_select_ssid:
                // Checking shows the type and algorithm rows and seeds the spinners. Unchecking
                // hides them with INVISIBLE, so the layout keeps their space, and clears type and
                // ace so no choice is sent.
                if(isChecked){
                    setInitValues();
                    type_ll.setVisibility(View.VISIBLE);
                    encryption_ll.setVisibility(View.VISIBLE);
                }else{
                    type_ll.setVisibility(View.INVISIBLE);
                    encryption_ll.setVisibility(View.INVISIBLE);
                    type = null;
                    ace = null;
                }
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.wifi_settings, R.id.imageback, R.id.start_wifi, R.id.imagetoshowpwd})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.wifi_settings:///跳转界面WiFi界面
                startActivity(new Intent(
                        Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.imageback:///返回
                this.finish();
                break;
            case R.id.start_wifi:///跳转下一个界面
                // SSIDs longer than 30 characters are rejected with a toast before any other
                // check.
                if(wifiName.getText().length()>30){
                    showShortToast(getResources().getString(R.string.aoni_please_change_ssidlength));
                }else {
                    // uid is the one required value; the other extras may be null or empty.
                    if (uid != null) {
                        Intent i = new Intent(context, AddWirelessStep2Activity.class);
                        i.putExtra("device_id", uid);
                        i.putExtra("ssid_name", mConnectedSsid);
                        i.putExtra("bssid_name", mConnectedBssid);
                        i.putExtra("ip_address", mConnectedIP);
                        i.putExtra("ssid_pwd", wifiPwd.getText().toString());
                        i.putExtra("device_name", deviceName.getText().toString());
                        i.putExtra("type", type);
                        i.putExtra("ace", ace);
                        i.putExtra("wifiMode", wifiMode);
                        i.putExtra("uidModel", uidModel);
                        // Forwards the launching intent's wifiConfig, using 1 when it was not
                        // supplied.
                        i.putExtra("wifiConfig", getIntent().getIntExtra("wifiConfig", 1));
                        startActivity(i);
                    } else {
                        showShortToast(getResources().getString(R.string.uid_null));
                    }
                }
                break;
            case R.id.imagetoshowpwd:
                // 129 is the combined TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD value that
                // the else branch sets. When the field is masked it becomes visible; any other
                // type becomes masked, and the cursor is moved back to the end either way.
                if (wifiPwd.getInputType() == 129) {
                    wifiPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    imagetoshowpwd.setImageResource(R.drawable.icon_kejian);
                    Selection.setSelection(wifiPwd.getText(), wifiPwd.getText().toString().length());
                } else {
                    wifiPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    imagetoshowpwd.setImageResource(R.drawable.icon_bukejian);
                    Selection.setSelection(wifiPwd.getText(), wifiPwd.getText().toString().length());
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // Releasing then clearing the reference stops onPause or a later call from touching
            // the released player.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 设置数据
     * @param list
     */
    private void setDateformNet(List<WLANParameterVo> list) {
        // Only replaces the list; the spinners take it up the next time setInitValues runs.
        resultList = list;
    }


    /**
     * Fetches the authentication types off the main thread; the base class passes the activity
     * instance into each callback.
     */
    private class RequestsHttp extends WeakAsyncTask<Object, Object, WLANParameterResult, AddWirelessStep1Activity> {
        public RequestsHttp(AddWirelessStep1Activity activity) {
            super(activity);
        }

        @Override
        protected WLANParameterResult doInBackground(AddWirelessStep1Activity activity, Object... params) {
            WLANParameterApiAdapter wlanParameterApiAdapter = new WLANParameterApiAdapter(URLConstants.getApiUrl());
            // Uses the openid and appid held statically in AusdomApplication as the request's
            // credentials.
            return wlanParameterApiAdapter.findAll(AusdomApplication.openid, AusdomApplication.appid);
        }

        @Override
        protected void onPostExecute(final AddWirelessStep1Activity addWirelessStep1Activity, final WLANParameterResult result) {
            if (result != null) {
                // Code 0 stores the auth-type list; 1003 shows a three-action dialog; any other
                // code shows the server message; a null result shows the network-failed toast.
                if (result.getCode() == 0) {
                    setDateformNet(result.getAuthType());

                } else if (result.getCode() == 1003) {
                    UIUtil.showDialog(addWirelessStep1Activity, addWirelessStep1Activity.getResources().getString(R.string.accesstoken_error),
                            addWirelessStep1Activity.getResources().getString(R.string.accesstoken_error_dialog), "", addWirelessStep1Activity.getResources().getString(R.string.aoni_cancel), addWirelessStep1Activity.getResources().getString(R.string.aoni_sure),
                            0, true, new DialogCallback() {
                                @Override
                                public void onLeftClick() {
                                    // The left action exits the application, the right one calls
                                    // toExitAccount, and the text action opens the FAQ page with
                                    // "#1003" appended as the anchor.
                                    AusdomApplication.getInstance().exit();
                                }

                                @Override
                                public void onRightClick() {
                                    AusdomApplication.toExitAccount(addWirelessStep1Activity);
                                }

                                @Override
                                public void onTextClick() {
                                    Intent intent = new Intent(addWirelessStep1Activity, WebViewActivity.class);
                                    intent.putExtra("url", getResources().getString(R.string.url_faq) + "#" + result.getCode());
                                    intent.putExtra("title", addWirelessStep1Activity.getResources().getString(R.string.aoni_faq_help));
                                    addWirelessStep1Activity.startActivity(intent);
                                }
                            });
                } else {
                    addWirelessStep1Activity.showShortToast(result.getMsg());
                }
            } else {
                addWirelessStep1Activity.showShortToast(addWirelessStep1Activity.getResources().getString(R.string.network_failed));
            }
        }

        @Override
        protected void onPreExecute(AddWirelessStep1Activity activity) {

        }

    }

    /**
     * Opens this app's details screen in system settings: on API 9 and above through the
     * details-settings action with a package URI, otherwise through the legacy InstalledAppDetails
     * component.
     */
    private void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction("android.intent.action.VIEW");
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(intent);
    }

    /**
     * Bounds are exclusive, so 2412 MHz returns true while 2400 returns false.
     */
    public static boolean is24GHz(int frequency){
        return frequency > 2400 && frequency < 2500;
    }

    /**
     * Exclusive bounds again: 5180 MHz returns true, 4900 and 5900 return false.
     */
    public static boolean is5GHz(int frequency){
        return frequency > 4900 && frequency < 5900;
    }
}
