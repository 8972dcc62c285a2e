/*
 * Third step of adding a wireless camera. It takes the Wi-Fi credentials and device details from
 * the launching intent and, when smart-link is chosen, sends them with the Cooee sender. It then
 * polls the server for the device's live status until the status is 0 or 1 or a countdown expires.
 * A 1000 ms timer drives twinkleHandler: tick 15 starts the 5000 ms poll through task and
 * RequestsHttp, and later ticks run LAN searches. The mDone flag stops the sender thread,
 * closeTask allows only one jump to the success screen, and configingType decides whether
 * smart-link fields are cleared.
 */
package cc.mivito.ausdom.addCamera;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.mivito.ausdom.MainActivity;
import cc.mivito.ausdom.addCamera.simpleConfig.FileOps;
import cc.mivito.ausdom.addCamera.simpleConfig.SCParams;
import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.base.WeakAsyncTask;
import cc.mivito.ausdom.customView.CountDownButtonHelper;
import cc.mivito.ausdom.deviceManager.control.Camera;
import cc.mivito.ausdom.http.URLConstants;
import cc.mivito.ausdom.listener.DialogCallback;
import cc.mivito.ausdom.utils.AONILogUtils;
import cc.mivito.ausdom.utils.SharePreferenceUtil;
import cc.mivito.ausdom.utils.UIUtil;
import cc.mivito.ausdom.utils.permission.PermissionHelper;
import cc.mivito.ausdom.utils.permission.PermissionInterface;
import cc.mivito.klqlock.R;
import cc.mivito.sdk.api.adapter.LiveApiAdapter;
import cc.mivito.sdk.result.LiveVoResult;

import com.broadcom.cooee.Cooee;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.trncic.library.DottedProgressBar;
import com.tutk.IOTC.st_LanSearchInfo;

import java.util.Timer;
import java.util.TimerTask;

public class AddWirelessStep3Activity  extends BaseActivity implements PermissionInterface {
  private String TAG = "AddWirelessStep3Activity";
  @ViewInject(R.id.texttviewtitle)
  TextView tvTitle;
  @ViewInject(R.id.progress)
  DottedProgressBar progress;
  @ViewInject(R.id.device_connect_dot)
  TextView registed_dot;
  @ViewInject(R.id.title_changed)
  TextView changedTv;
  @ViewInject(R.id.tv)
  TextView bottom_tv;
  @ViewInject(R.id.btn_countdown)
  Button btn_countdown;
  @ViewInject(R.id.timer_title)
  private LinearLayout timer_ll;

  /**
   * Supplies the service flag that initSmartLink appends to the SSID payload, so it must exist
   * before initEvents runs.
   */
  private SharePreferenceUtil user_sp;
  private boolean isCount;
  /**
   * Retry container; it is shown only after the countdown finishes and hidden again by
   * reTryBtnMethod.
   */
  private LinearLayout reRegistBtn;
  /**
   * Filled from the intent in initViews. Missing extras stay null, and type and ace fall back to 4
   * in the payload when either is null.
   */
  private String uid, ssid, ssidpwd, type, ace, bssid;
  /**
   * Live number sent in every status query; 0 when the intent lacks it.
   */
  private long liveNo;
  /**
   * Passed unchanged to Cooee.send with each packet; 0 when the intent lacks it.
   */
  private int ipAddress;
  private String fromwhere, wifiModel;
  private FileOps fileOps = new FileOps();

  /**
   * Set on the first successful status or on destroy. Polls can overlap, so this stops later
   * responses from opening the success screen again.
   */
  private boolean closeTask = false;
  /**
   * True once the countdown has expired; back navigation then skips the confirm dialog.
   */
  private boolean countDownFinish = false;
  private int wifiConfig = 0;  // 从上一个界面带过来的配网方式参数, 1:smartlink
  private int configingType = -1;  //-1 没有配网，1 声波配网 2 smartlink配网
  public static final String AONI_WIFI_CONFIG = "wifiConfig";
  private Handler handler = new Handler();
  /**
   * Reschedules itself before firing a request, so once posted it polls every 5000 ms until
   * removeCallbacks(task) runs, when the countdown finishes or the screen is destroyed. Each post
   * starts a new task without waiting for the previous one.
   */
  private Runnable task = new Runnable() {
    public void run() {
      handler.postDelayed(this, 5000);
      mTask = null;
      mTask = (RequestsHttp) new AddWirelessStep3Activity.RequestsHttp(AddWirelessStep3Activity.this).execute();
    }
  };
  /**
   * Only the most recently started request is kept, so onPause can cancel only that one.
   */
  private RequestsHttp mTask;
  private Timer mTimer = new Timer();
  /**
   * Seconds since the last startTwinkle. It is incremented on the timer thread and handed to
   * twinkleHandler as msg.what.
   */
  private int tick = 0;
  //计算配网花费的时间
  private static long eligibilityTime;

  private CountDownButtonHelper helper;
  @Override
  protected void init() {
    layoutId = R.layout.activity_add_wireless_step3;
    // Created here so initSmartLink can read the service flag later.
    user_sp = new SharePreferenceUtil(this);
  }

  @Override
  protected void initViews() {
    tvTitle.setText(getResources().getString(R.string.tep3));
    reRegistBtn = (LinearLayout) findViewById(R.id.device_connect_successed_ll);
    // Hidden at start; the countdown finish listener is the only code shown that makes it visible.
    reRegistBtn.setVisibility(View.GONE);
    uid = getIntent().getStringExtra("device_id");
    ssid = getIntent().getStringExtra("ssid_name");
    ssidpwd = getIntent().getStringExtra("ssid_pwd");
    bssid = getIntent().getStringExtra("bssid_name");
    liveNo = getIntent().getLongExtra("liveNo", 0l);
    ipAddress = getIntent().getIntExtra("ip_address", 0);
    fromwhere = getIntent().getStringExtra("from_flag");
    wifiModel = getIntent().getStringExtra("wifiMode");
    type = getIntent().getStringExtra("type");
    ace = getIntent().getStringExtra("ace");
    // 1 selects smart-link. Any other value skips sending, but the countdown and polling still
    // run.
    wifiConfig  = getIntent().getIntExtra(AONI_WIFI_CONFIG,0 );
  }

  @Override
  protected void initEvents() {
    int currentapiVersion = Build.VERSION.SDK_INT;
    // On API 23 to 28 the storage permission comes first, and requestPermissionsSuccess runs the
    // same start-up. Other versions start at once.
    if (currentapiVersion >= 23  && currentapiVersion < 29){
      mPermissionHelper = new PermissionHelper(this,this);
      mPermissionHelper.requestPermissions();
    }else {
      Log.e("llcTest0628","-------------wifiConfig:"+wifiConfig);
      if(wifiConfig == 1){
        Log.e("llcTest0628","-------------纯smartlink配网:");
        // Recorded before sending begins, so each poll response logs the time since configuration
        // started.
        eligibilityTime = System.currentTimeMillis();
        initSmartLink();
        smartLinkEvent();
        configingType = 2;
      }

      animationView();
      // Keeps the screen awake so the timers and sender keep running during setup.
      this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

  }

  private void initSmartLink() {
    Log.e("llcTest0628","-------------initSmartLink:");
    fileOps.UpgradeSsidPasswdFile();
    if (uid != null) {
      // Byte length, not character count, picks the format. Example: ssid "HomeNet" (7 bytes), uid
      // ending "12345678", flag "1", type null gives "HomeNet:12345678:1:4:4". An 18-byte ssid
      // gives "ssid&1" with no uid.
      if (ssid.getBytes().length > 17) {
        SCParams.ConnectedSSID = ssid + "&" + user_sp.getServiceFlag();
      } else {
        if (type != null && ace != null) {
          // uid must have at least 8 characters, or substring throws. When uid is null the SSID
          // field keeps its earlier value.
          SCParams.ConnectedSSID = ssid + ":" + uid.substring(uid.length() - 8, uid.length()) + ":" + user_sp.getServiceFlag() + ":" + type + ":" + ace;
        } else {
          SCParams.ConnectedSSID = ssid + ":" + uid.substring(uid.length() - 8, uid.length()) + ":" + user_sp.getServiceFlag() + ":" + 4 + ":" + 4;
        }
      }
    }
    SCParams.ConnectedPasswd = ssidpwd;// 路由器密码
    SCParams.ConnectedBSSID = bssid;
  }

  private void smartLinkEvent() {
    configingType = 2;
    AONILogUtils.e("AddWirelessStep3Activity 启动smartlink wifiModel=" + wifiModel);
    // wifiModel must be non-null here. Only "AP6212" starts the Cooee sender; any other value only
    // shows a toast.
    if (wifiModel.equals("AP6212")) {
      StartCooConfig();
    }else{
      showShortToast("错误的WiFi模块 " + wifiModel);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // The polling runnable keeps posting new requests while paused; only the current one is
    // cancelled.
    if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
      mTask.cancel(true);// 如果Task还在运行，则先取消它
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (helper != null) {
      helper.end();
    }
    // Stops the tick timer so no further polls or LAN searches are triggered.
    stopTwinkle();
    handler.removeCallbacks(task);
      // Blocks any response still in flight from opening the success screen after destroy.
      closeTask = true;
      // Clearing mDone makes the Cooee loop exit after its current sleep.
      mDone = false;

    // SCParams fields are cleared only when smart-link actually ran.
    if(configingType == 2){
      closeSmartLink();
    }

  }


  /**
   * Clears mDone so the sender loop ends, and nulls mThread so the next StartCooConfig builds a
   * fresh thread. The static SCParams fields are reset so a stale payload is not reused.
   */
  private void closeSmartLink() {
    mDone = false;
    mThread = null;
    SCParams.ConnectedSSID = null;
    SCParams.ConnectedBSSID = null;
    SCParams.ConnectedPasswd = null;
    SCParams.PasswdText = null;
  }

  @Override
  public void onBackPressed() {
    // After a failed countdown it leaves at once. While configuring it asks first, and only the
    // right button leaves.
    if (countDownFinish) {
      Intent intent = new Intent(AddWirelessStep3Activity.this,MainActivity.class);
      // CLEAR_TOP removes the activities stacked above an existing MainActivity instead of adding
      // another one.
      intent.addFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
      finish();
    } else {
      UIUtil.showDialog(this, getResources().getString(R.string.aoni_prompt_txt),
              getResources().getString(R.string.aoni_device_add_whether_exit), "",
              getResources().getString(R.string.aoni_cancel), getResources().getString(R.string.aoni_confirm_text),
              R.drawable.warning, false, new DialogCallback() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                  Intent intent = new Intent(AddWirelessStep3Activity.this,MainActivity.class);
                  intent.addFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
                  startActivity(intent);
                  finish();
                }

                @Override
                public void onTextClick() {

                }
              });

    }
  }
  /**
   * 按钮点击方法
   * @param view
   */
  @OnClick({R.id.device_connect_successed_ll, R.id.imageback})
  private void onClick(View view){
    switch (view.getId()){
      case R.id.device_connect_successed_ll:
        AONILogUtils.e("AddWirelessStep3Activity  这里点击重试按钮");
          reTryBtnMethod();
        break;
      case R.id.imageback:
        onBackPressed();
        break;
    }
  }

  private void reTryBtnMethod() {
    // Repeats the initEvents start-up without the permission step. animationView resets tick, so
    // polling restarts at tick 15.
    if(wifiConfig == 1){
      eligibilityTime = System.currentTimeMillis();
      initSmartLink();
      smartLinkEvent();
      configingType = 2;
    }
    animationView();
    changedTv.setText(getResources().getString(R.string.register_again));
    countDownFinish = false;
    reRegistBtn.setVisibility(View.GONE);
    bottom_tv.setText(getResources().getString(R.string.registering_device));
  }

  //更改配网方式声波或者smartlink
  private void changeConfigMethod() {
    UIUtil.showDialog(this, getResources().getString(R.string.aoni_prompt_txt),
            getResources().getString(R.string.aoni_device_add_change_wifi_config_typt_method), "",
            getResources().getString(R.string.aoni_app_no_btn), getResources().getString(R.string.aoni_sure),
            0, false, new DialogCallback() {
              @Override
              public void onLeftClick() {
                AONILogUtils.e("AddWirelessStep3Activity 这里点击取消按钮，继续声波");
                reTryBtnMethod();
              }

              @Override
              public void onRightClick() {
                // Switches to smart-link only when configingType is 1 and wifiConfig is 4;
                // otherwise the confirm button does nothing.
                if(configingType == 1 && wifiConfig == 4){
                  AONILogUtils.e("AddWirelessStep3Activity 这里启动smartlink 声波切换过来");
                  initSmartLink();
                  smartLinkEvent();
                  animationView();
                  changedTv.setText(getResources().getString(R.string.register_again));
                  countDownFinish = false;
                  reRegistBtn.setVisibility(View.GONE);
                  bottom_tv.setText(getResources().getString(R.string.registering_device));
                }
              }

              @Override
              public void onTextClick() {

              }
            });
  }


  /**
   * 点动动画
   */
  private void animationView() {
    // Starts the progress dots, the tick timer and a countdown on btn_countdown. The finish
    // listener undoes all of them and shows the retry UI.
    isCount = true;
    progress.startProgress();
    registed_dot.setVisibility(View.VISIBLE);
    timer_ll.setVisibility(View.VISIBLE);
    btn_countdown.setVisibility(View.VISIBLE);
    startTwinkle();
    helper = new CountDownButtonHelper(btn_countdown, 120, 1);
    helper.setOnFinishListener(() -> {
      // Stops the 5000 ms polling loop; a response already in flight can still arrive.
      handler.removeCallbacks(task);
      isCount = false;
      progress.stopProgress();
      timer_ll.setVisibility(View.INVISIBLE);
      changedTv.setText(getResources().getString(R.string.register_failed1));
      countDownFinish = true;
      reRegistBtn.setVisibility(View.VISIBLE);
      bottom_tv.setText(getResources().getString(R.string.register_failed_btn));
      tvTitle.setText(getResources().getString(R.string.tep3));
      registed_dot.setVisibility(View.GONE);
      stopTwinkle();
      // When the activity is finishing, onDestroy already calls closeSmartLink, so the listener
      // stops here.
      if(isFinishing()){
        return;
      }
      if(configingType == 2){
        AONILogUtils.e("AddWirelessStep3Activity  这里关闭smartlink");
        closeSmartLink();
      }

    });
    helper.start();

  }

  /**
   * Built on the main thread, so its messages run there and can touch views.
   */
  private Handler twinkleHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      int state = msg.what;
      // Tick 15 starts polling. post runs task at once, and task then reschedules itself every
      // 5000 ms.
      if (state == 15) {
        changedTv.setText(getResources().getString(R.string.device_registering));
        tvTitle.setText(getResources().getString(R.string.device_register));
        handler.post(task);
      }
      // From tick 30 to 110, every 10 s, a LAN search runs on its own thread, as it blocks until
      // its timeout; 110 stays inside the 120 s countdown.
      if(state == 30 || state == 40 || state == 50 || state == 60 || state == 70
              || state == 80 || state == 90 || state == 100 || state == 110){
        new Thread(() -> Searching()).start();
      }
      // Cycles one, two and three dots. Ticks 15, 16 and 17 give ".", ".." and "...".
      if (state % 3 == 0) {
        registed_dot.setText(".");
      } else if (state % 3 == 1) {
        registed_dot.setText("..");
      } else {
        registed_dot.setText("...");
      }
      super.handleMessage(msg);
    }
  };

  /**
   * tick starts from 0 on each start, so a retry runs the steps at 15 and 30 to 110 again.
   */
  private void startTwinkle() {
    // A cancelled Timer cannot be reused, so stopTwinkle nulls it and a new one is made here.
    if (mTimer == null) {
      mTimer = new Timer();
    }
    tick = 0;
    // Zero initial delay, so the first message carries what = 1, and tick 15 arrives about 14 s
    // later.
    mTimer.scheduleAtFixedRate(new TimerTask() {
      @Override
      public void run() {
        tick++;
        Message msg = new Message();
        msg.what = tick;
        twinkleHandler.sendMessage(msg);
      }
    }, 0, 1000);
  }

  /**
   * 停止闪烁
   */
  private void stopTwinkle() {
    // Cancels the timer and nulls it, so a later startTwinkle starts a fresh timer.
    if (mTimer != null) {
      mTimer.cancel();
      mTimer.purge();
      mTimer = null;
    }
  }

  private Thread mThread;
  /**
   * Read by the sender loop on each pass. Setting it false ends sending.
   */
  private boolean mDone = false;

  public void StartCooConfig() {
    // The method toggles. The first call starts sending, and a call while mDone is true stops it
    // by clearing the flag and dropping the thread.
    if (!mDone) {
      mDone = true;
      // The payload is captured once, so clearing SCParams later does not change what the running
      // loop sends.
      final String ssid = SCParams.ConnectedSSID;
      final String password = ssidpwd;
      if (mThread == null) {
        mThread = new Thread() {
          public void run() {
            // Packet interval 500, plus a 500 ms sleep between send calls.
            Cooee.SetPacketInterval(500);
            while (mDone) {
              Cooee.send(ssid, password, ipAddress);
              Log.e("llcTest0611","--------------ssid-------:"+ssid);
              Log.e("llcTest0611","--------------password-------:"+"***");
              Log.e("llcTest0611","--------------ipAddress-------:"+ipAddress);
              Log.e("正在发送广播", "");
              try {
                Thread.sleep(500);
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
            }
          }
        };
      }
      // mThread is null here after a closeSmartLink, so each restart runs a newly built thread.
      mThread.start();
    } else {
      mDone = false;
      mThread = null;
    }
  }

  //判断是否有权限

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // When the helper handles this request code, the result is consumed and the base class is
    // skipped.
    if (mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)){

      return;
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  public void requestPermissionsSuccess() {
    // Posted to the main-thread handler because the start-up touches views.
    handler.post(new Runnable() {
      @Override
      public void run() {
        if(wifiConfig == 1){
          initSmartLink();
          smartLinkEvent();
          configingType = 2;
        }
        animationView();
        AddWirelessStep3Activity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      }
    });

  }

  @Override
  public void requestPermissionsFail(boolean isNeverAskAgain) {
    // Both branches finish, so the screen cannot run without the storage permission.
    if(isNeverAskAgain){
      finish();
    }else{
      finish();
    }
  }

  @Override
  public String[] getPermissions() {
    return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
  }

  @Override
  public int getPermissionsRequestCode() {
    return 10002;
  }

  private PermissionHelper mPermissionHelper;

  /*
    P2P的本地搜索功能
     */
  private void Searching() {
    // Runs on a worker thread started by twinkleHandler. Camera.SearchLAN may return null or an
    // empty array, and both end the search quietly.
    st_LanSearchInfo[] infos = Camera.SearchLAN();
    String name = "";
    if (infos != null) {
      if (infos.length > 0) {
        for (st_LanSearchInfo info : infos) {
          name = "found device: " + new String(info.UID);
          Log.e("add搜索到的UID", name);
          // Matching ignores case. A match only blanks the status line; the server poll still
          // decides when registration succeeds.
          if (new String(info.UID).equalsIgnoreCase(uid)) {
            runOnUiThread(() -> changedTv.setText(""));
            return;
          }
        }
      }
    }
  }


  /**
   * Static, so it holds no hidden reference to the outer activity. The activity arrives as a
   * parameter in each callback instead.
   */
  private static class RequestsHttp extends WeakAsyncTask<Object, Object, LiveVoResult, AddWirelessStep3Activity> {
    public RequestsHttp(AddWirelessStep3Activity context) {
      super(context);
    }

    @Override
    protected void onPreExecute(AddWirelessStep3Activity addWirelessStep3Activity) {
    }

    @Override
    protected LiveVoResult doInBackground(AddWirelessStep3Activity addWirelessStep3Activity, Object... params) {
      LiveApiAdapter liveApiAdapter = new LiveApiAdapter(URLConstants.getApiUrl());
      AONILogUtils.e("AddWirelessStep3Activity liveNo：" + addWirelessStep3Activity.liveNo);
      // Queries the live status for liveNo with the application's openid, appid and access token.
      LiveVoResult liveVoResult = liveApiAdapter.status(addWirelessStep3Activity.liveNo, AusdomApplication.openid, AusdomApplication.appid, AusdomApplication.accessToken, false);
      return liveVoResult;
    }

    @Override
    protected void onPostExecute(AddWirelessStep3Activity addWirelessStep3Activity, LiveVoResult result) {
      // Logs the time since eligibilityTime on every response, even a null one.
      long eligibilityTime1 = System.currentTimeMillis();
      UIUtil.calculatingTime("配网",eligibilityTime,eligibilityTime1);
      // A null result is ignored; the next scheduled poll tries again.
      if (result == null) {
        return;
      }
      Log.e("llcTest0728", "--------onPostExecute-----getCode:" + result.getCode());
      Log.e("llcTest0728", "--------onPostExecute-----getMsg:"+result.getMsg());
      Log.e("llcTest0728", "--------onPostExecute-----getRequestId:" + result.getRequestId());
      // An error result, such as the expired-token one, comes without a live object.
      if (result.getLive() != null) {
        Log.e("llcTest0728", "--------onPostExecute-----getName:" + result.getLive().getName());
        Log.e("llcTest0728", "--------onPostExecute-----激活码:" + result.getLive().getStatus());
      }
      if (result != null) {
        AONILogUtils.e("AddWirelessStep3Activity 返回码" + result.getCode());
        if (result.getCode() == 0) {
          AONILogUtils.e("AddWirelessStep3Activity 激活码" + result.getLive().getStatus());
          // Code 0 with status 0 or 1 counts as a registered device.
          if (result.getLive().getStatus() == 0 || result.getLive().getStatus() == 1) {
            if (!addWirelessStep3Activity.closeTask) {
              addWirelessStep3Activity.closeTask = true;
              Intent intent = new Intent(addWirelessStep3Activity, AddCameraSucessfulActivity.class);
              // Tells the device list to refresh when it is next shown.
              AusdomApplication.refresh_device_list = true;
              intent.putExtra("isfrom", addWirelessStep3Activity.fromwhere);
              addWirelessStep3Activity.startActivity(intent);
              addWirelessStep3Activity.finish();
            }
          }
        } else if (result.getCode() == 1003) {
          UIUtil.showDialog(addWirelessStep3Activity,
                  addWirelessStep3Activity.getResources().getString(R.string.accesstoken_error),
                  addWirelessStep3Activity.getResources().getString(R.string.accesstoken_error_dialog),
                  "", addWirelessStep3Activity.getResources().getString(R.string.aoni_cancel),
                  addWirelessStep3Activity.getResources().getString(R.string.aoni_sure), 0, true,
                  new DialogCallback() {
                    @Override
                    public void onLeftClick() {
                      AusdomApplication.getInstance().exit();
                    }

                    @Override
                    public void onRightClick() {
                      AusdomApplication.toExitAccount(addWirelessStep3Activity);
                    }

                    @Override
                    public void onTextClick() {
                    }
                  });
        }else{
          // Any other code shows the server's message, and polling continues.
          addWirelessStep3Activity.showShortToast(result.getMsg());
        }

      }
    }
  }

}
