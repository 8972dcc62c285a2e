/*
 * Lets the user send new Wi-Fi details to a camera: it shows the phone's current SSID, takes a
 * password, can offer an authentication type and encryption algorithm, and passes all of it to
 * CameraChangeWiFi3Activity. init finds the camera in the application-wide camera list by the
 * "uid" extra. initViews wires the two spinners and starts RequestsHttp, which fills resultList
 * with authentication types from the server. The type spinner is filled only when the select_ssid
 * toggle is checked; its choice refills the encryption spinner, whose choice sets ace. When the
 * next screen answers 110 with 120, this screen returns 119 and closes.
 */
package cc.mivito.ausdom.cameraSetting;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.InputType;
import android.text.Selection;
import android.util.Log;
import android.view.KeyEvent;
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
import cc.mivito.ausdom.customView.niceSpinner.NiceSpinner;
import cc.mivito.ausdom.http.URLConstants;
import cc.mivito.ausdom.listener.DialogCallback;
import cc.mivito.ausdom.model.CameraBean;
import cc.mivito.ausdom.utils.UIUtil;
import cc.mivito.klqlock.R;
import cc.mivito.sdk.api.adapter.WLANParameterApiAdapter;
import cc.mivito.sdk.result.WLANParameterResult;
import cc.mivito.sdk.vo.WLANParameterVo;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;

import java.util.ArrayList;
import java.util.List;

public class CameraChangeWiFi2Activity extends BaseActivity {

    private Context context;
    private WifiManager mWifiManager;
    private String mConnectedSsid;
    private String mConnectedBssid;
    private String deviceId;
    /**
     * Sent as the "from_flag" extra so the next screen knows it was opened to change an existing
     * camera's Wi-Fi.
     */
    public static final String CHANGE_WIFI_FLAG = "change_wifi";
    private CameraBean cameraItem;
    private MediaPlayer mediaPlayer;
    /**
     * Starts empty and is replaced wholesale by setDateformNet; until then both spinners fall back
     * to a single blank entry.
     */
    private List<WLANParameterVo> resultList = new ArrayList<>();
    private List<String> encryptionList23 = new ArrayList<>();
    private List<String> typeList23 = new ArrayList<>();
    /**
     * Index into resultList of the chosen authentication type; the encryption listener reads it to
     * find that type's algorithm list.
     */
    private int typeListPosition = 0;
    @ViewInject(R.id.texttviewtitle)
    TextView titleTv;
    @ViewInject(R.id.encryption_algorithm_ll)
    RelativeLayout encryption_ll;
    @ViewInject(R.id.wifi_name_show)
    TextView wifiName;
    @ViewInject(R.id.nice_spinner1)
    NiceSpinner nice_spinner1;
    @ViewInject(R.id.nice_spinner2)
    NiceSpinner nice_spinner2;
    @ViewInject(R.id.edit_WifiPwd)
    EditText wifiPwd;
    @ViewInject(R.id.show_pwd_img)
    ImageView showImage;
    @ViewInject(R.id.setwifi_device_id)
    TextView deviceid;
    @ViewInject(R.id.setwifi_device_name)
    TextView devicename;
    /**
     * Sent as the "type" extra: the chosen entry's value as text, empty when there is no data,
     * null while the toggle is unchecked.
     */
    private String type;
    /**
     * Sent as the "ace" extra, following the same empty and null rules as type but for the chosen
     * encryption algorithm.
     */
    private String ace;

    @ViewInject(R.id.authentication_type_ll)
    RelativeLayout type_ll;

    @Override
    protected void init() {
        layoutId = R.layout.activity_change_camera_wif2;
        context = this;
        deviceId = getIntent().getStringExtra("uid");
        // Keeps the last camera whose id matches; with no match cameraItem stays null, the id and
        // name labels stay unset and the liveNo, wifiMode and wifiConfig extras are not sent.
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
        titleTv.setText(getResources().getString(R.string.change_wifi_title1));
        if (cameraItem != null) {
            deviceid.setText(deviceId);
            devicename.setText(cameraItem.getDeviceName());
        }
        // The password starts visible; the show_pwd_img click switches between this type and input
        // type 129, swapping the icon to match.
        wifiPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        showImage.setImageResource(R.drawable.icon_kejian);
        // Places the cursor after any text already in the field.
        Selection.setSelection(wifiPwd.getText(), wifiPwd.getText().toString().length());

        nice_spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // With no data the spinner's only item is blank, so type becomes empty; otherwise
                // it is the selected entry's value, e.g. value 3 gives "3".
                if (resultList.size() == 0 || resultList.get(position) == null) {
                    type = "";
                } else {
                    type = resultList.get(position).getValue() + "";
                }
                typeListPosition = position;

                // Refill the encryption choices for the selected authentication type
                encryptionList23.clear();
                // An entry with two algorithms yields two names with index 0 selected; with none,
                // a single blank item keeps the spinner from being empty.
                if (resultList.size() > 0 && resultList.get(position).getSecAlg().size() > 0) {
                    for (int i = 0; i < resultList.get(position).getSecAlg().size(); i++) {
                        encryptionList23.add(resultList.get(position).getSecAlg().get(i).getName());
                    }
                } else {
                    encryptionList23.add("");
                }
                nice_spinner2.attachDataSource(encryptionList23);
                nice_spinner2.setSelectedIndex(0);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
       nice_spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
           @Override
           public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               // Reads the algorithm list of the type chosen in the first spinner; if that index
               // is out of range or the list is null or empty, ace is empty, matching the blank
               // item added above.
               if(resultList.size() > typeListPosition && resultList.get(typeListPosition).getSecAlg() !=null&& resultList.get(typeListPosition).getSecAlg().size()!=0) {
                   ace = resultList.get(typeListPosition).getSecAlg().get(position).getValue() + "";
               }else{
                   ace = "";
               }
           }

           @Override
           public void onNothingSelected(AdapterView<?> parent) {

           }
       });
        // Started after both listeners exist; the reply is only stored, and the spinners change
        // only when the toggle is next checked.
        new RequestsHttp(this).execute();
    }

    private void setInitValues() {
        typeList23.clear();
        // A null or empty list gives one blank item, so the first spinner always has something to
        // select.
        if (resultList == null || resultList.size() == 0) {
            typeList23.add("");
        } else {
            for (int i = 0; i < resultList.size(); i++) {
                typeList23.add(resultList.get(i).getName());
            }
        }
        nice_spinner1.attachDataSource(typeList23);
        nice_spinner1.setSelectedIndex(0);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reading the connection each time the screen resumes updates the shown name after the
        // user returns from the system Wi-Fi settings opened by change_wifi_ll.
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        if (mWifiManager.isWifiEnabled()) {
            WifiInfo info = mWifiManager.getConnectionInfo();
            mConnectedSsid = info.getSSID();
            mConnectedBssid = info.getBSSID();
            int length = mConnectedSsid.length();
            Log.e("llcTest", "----1-------mConnectedSsid-----:" + mConnectedSsid);
            Log.e("llcTest", "----1--------mConnectedBssid----:" + mConnectedBssid);
            // An empty SSID returns early and leaves the label's previous text.
            if (length == 0) {
                return;
            }
            // Strips surrounding double quotes, e.g. "\"Home\"" becomes Home, so the label and the
            // ssid_name extra carry the bare name.
            if (mConnectedSsid.startsWith("\"") && mConnectedSsid.endsWith("\"")) {
                mConnectedSsid = mConnectedSsid.substring(1, length - 1);
            }
            wifiName.setText(mConnectedSsid);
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
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen and still passes the key to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.imageback, R.id.change_wifi_ll, R.id.show_pwd_img, R.id.set_wifi})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageback:
                finish();
                break;
            case R.id.change_wifi_ll:
                Intent wifiSettingsIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                startActivity(wifiSettingsIntent);
                break;
            case R.id.show_pwd_img:
                if (wifiPwd.getInputType() == 129) {
                    wifiPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showImage.setImageResource(R.drawable.icon_kejian);
                    Selection.setSelection(wifiPwd.getText(), wifiPwd.getText().toString().length());
                } else {
                    wifiPwd.setInputType(129);
                    showImage.setImageResource(R.drawable.icon_bukejian);
                    Selection.setSelection(wifiPwd.getText(), wifiPwd.getText().toString().length());
                }
                break;
            case R.id.set_wifi:
                // Names over 30 characters are refused with a toast asking for a shorter one; the
                // check uses the label text, while the extra sends mConnectedSsid.
                if (wifiName.getText().length() > 30) {
                    showShortToast("WIFI名称的长度，请改短一点！");
                } else {
                    Intent intent = new Intent(this, CameraChangeWiFi3Activity.class);
                    intent.putExtra("from_flag", CHANGE_WIFI_FLAG);
                    intent.putExtra("ssid_name", mConnectedSsid);
                    intent.putExtra("ssid_pwd", wifiPwd.getText().toString());
                    intent.putExtra("device_id", deviceId);
                    intent.putExtra("bssid_name", mConnectedBssid);
                    if (cameraItem != null) {
                        intent.putExtra("liveNo", cameraItem.getLiveNo());
                        intent.putExtra("wifiMode", cameraItem.getWifiMode());
                        intent.putExtra("wifiConfig", cameraItem.getWifiConfig());
                    }
                    intent.putExtra("type", type);
                    intent.putExtra("ace", ace);
                    // Request code 110 is matched in onActivityResult.
                    startActivityForResult(intent, 110);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair 110 and 120 closes this screen, passing result 119 back to the screen that
        // opened it.
        if (requestCode == 110 && resultCode == 120) {
            setResult(119);
            finish();
        }
    }

    @OnCompoundButtonCheckedChange(R.id.select_ssid)
    public void onCheckedListener(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.select_ssid:
                if (isChecked) {
                    // Rebuilds the type list from whatever resultList holds now, so checking the
                    // toggle before the request finishes shows only a blank entry.
                    setInitValues();
                    type_ll.setVisibility(View.VISIBLE);
                    encryption_ll.setVisibility(View.VISIBLE);
                } else {
                    type_ll.setVisibility(View.INVISIBLE);
                    encryption_ll.setVisibility(View.INVISIBLE);
                    // Clearing both makes the next screen receive null type and ace extras.
                    type = null;
                    ace = null;
                }
                break;

        }

    }

    private void setDateformNet(List<WLANParameterVo> resultList) {
        // Swaps the list reference; both spinner listeners read the field when they fire, so they
        // see the new data.
        this.resultList = resultList;
    }

    /**
     * Runs the request off the main thread and hands the result to onPostExecute together with the
     * activity held by WeakAsyncTask.
     */
    private class RequestsHttp extends WeakAsyncTask<Object, Object, WLANParameterResult, CameraChangeWiFi2Activity> {
        public RequestsHttp(CameraChangeWiFi2Activity cameraChangeWiFi2Activity) {
            super(cameraChangeWiFi2Activity);
        }

        @Override
        protected void onPreExecute(CameraChangeWiFi2Activity cameraChangeWiFi2Activity) {
        }

        @Override
        protected WLANParameterResult doInBackground(CameraChangeWiFi2Activity cameraChangeWiFi2Activity, Object... params) {
            // Asks the API for all WLAN parameter options using the application's stored openid
            // and appid.
            WLANParameterResult result = new WLANParameterApiAdapter(URLConstants.getApiUrl()).findAll(AusdomApplication.openid
                    , AusdomApplication.appid);
            return result;
        }

        @Override
        protected void onPostExecute(final CameraChangeWiFi2Activity cameraChangeWiFi2Activity, WLANParameterResult wlanParameterResult) {
            if (wlanParameterResult != null) {
                // Code 0 stores the authentication types, 1003 opens the access-token dialog, any
                // other code shows the server's message, and a null result shows the
                // network-failure text.
                if (wlanParameterResult.getCode().longValue() == 0L) {
                    setDateformNet(wlanParameterResult.getAuthType());
                } else if (wlanParameterResult.getCode().longValue() == 1003L) {
                    UIUtil.showDialog(cameraChangeWiFi2Activity, cameraChangeWiFi2Activity.getResources().getString(R.string.accesstoken_error), cameraChangeWiFi2Activity.getResources()
                            .getString(R.string.accesstoken_error_dialog), "", cameraChangeWiFi2Activity.getResources().getString(R.string.aoni_cancel),
                            cameraChangeWiFi2Activity.getResources().getString(R.string.aoni_sure), 0, true, new DialogCallback() {
                                @Override
                                public void onRightClick() {
                                    // The dialog's right button calls toExitAccount and the left
                                    // button calls the application's exit.
                                    AusdomApplication.toExitAccount(cameraChangeWiFi2Activity);
                                }

                                @Override
                                public void onLeftClick() {
                                    AusdomApplication.getInstance().exit();
                                }

                                @Override
                                public void onTextClick() {

                                }
                            });
                } else {
                    cameraChangeWiFi2Activity.showShortToast(wlanParameterResult.getMsg());
                }

            } else {
                cameraChangeWiFi2Activity.showShortToast(cameraChangeWiFi2Activity.getResources().getString(R.string.network_failed));
            }
        }
    }

    /**
     * Both bounds are exclusive: 2412 gives true, while 2400 and 2500 give false.
     */
    public static boolean is24GHz(int frequency) {
        return frequency > 2400 && frequency < 2500;
    }

    /**
     * Also exclusive: 5180 gives true, while 4900 and 5900 give false.
     */
    public static boolean is5GHz(int frequency) {
        return frequency > 4900 && frequency < 5900;
    }
}
