/*
 * Scans a device QR code through the camera preview and checks the decoded serial with the server
 * before device setup continues. onResume opens the camera once the preview surface exists, and
 * initCamera maps the on-screen crop frame into camera pixels and creates the
 * CaptureActivityHandler that drives decoding. A decoded string reaches handleDecode, which beeps,
 * shows progress and starts RequestsHttp. Its result is turned into Messages on uiHandler, which
 * restarts scanning, shows an already-added dialog, or stores the device and moves on through
 * startNext. The title bar's right text opens manual entry in InputUIDActivity instead.
 */
package cc.mivito.ausdom.addCamera;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mivito.ausdom.addCamera.scanner.camera.CameraManager;
import cc.mivito.ausdom.addCamera.scanner.decode.CaptureActivityHandler;
import cc.mivito.ausdom.addCamera.scanner.decode.InactivityTimer;
import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.base.WeakAsyncTask;
import cc.mivito.ausdom.base.WebViewActivity;
import cc.mivito.ausdom.common.widget.Dialog.AONiCustomProgress;
import cc.mivito.ausdom.http.URLConstants;
import cc.mivito.ausdom.listener.DialogCallback;
import cc.mivito.ausdom.model.CameraDeviceBean;
import cc.mivito.ausdom.utils.AONILogUtils;
import cc.mivito.ausdom.utils.AONINetUtil;
import cc.mivito.ausdom.utils.AONIUIUtils;
import cc.mivito.ausdom.utils.HttpUtil;
import cc.mivito.ausdom.utils.UIUtil;
import cc.mivito.ausdom.utils.permission.PermissionHelper;
import cc.mivito.ausdom.utils.permission.PermissionInterface;
import cc.mivito.klqlock.R;
import cc.mivito.sdk.api.adapter.DeviceApiAdapter;
import cc.mivito.sdk.result.DeviceVoResult;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.IOException;

/**
 * 二维码手动扫描输入账号
 *
 */
public class AddCameraActivity extends BaseActivity implements SurfaceHolder.Callback, PermissionInterface {

    /**
     * What code for uiHandler that dismisses the progress dialog; RequestsHttp sends it first in
     * onPostExecute, before any message about the result.
     */
    private static final int ProgressDismiss = 333;
    private AONiCustomProgress mAONiCustomProgress;
    /**
     * Static start time of the current server check, set in handleDecode and read in onPostExecute
     * to time the request.
     */
    private static long eligibilityTime;//合格验证时间
    private RequestsHttp mTask;
    /**
     * What codes for uiHandler; the handler switch gives the actions, and RequestsHttp chooses one
     * from the server result code.
     */
    private static final int RE_SCAN = 1;
    private static final int ALREADY_ADD = 2;//已经添加过了
    private static final int ALREADY_ADD_SUCCEED = 3;
    private static final long VIBRATE_DURATION = 200L;
    private final int FINSH_FLAG = 1;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to decide whether to open
     * the camera now or wait for the callback.
     */
    private boolean hasSurface;
    @ViewInject(R.id.texttviewtitle)
    TextView title_name;
    @ViewInject(R.id.textviewright)
    TextView title_right;
    /**
     * playBeep is recomputed in every onResume from the ringer mode, and vibrate is set true
     * there, so both hold the values of the latest resume.
     */
    private boolean playBeep;
    private boolean vibrate;

    /**
     * Crop rectangle in camera-resolution pixels, written by initCamera through the setters below;
     * all four stay 0 until the camera opens successfully.
     */
    private int x = 0;
    private int y = 0;
    private int cropWidth = 0;
    private int cropHeight = 0;

    @ViewInject(R.id.imageback)
    private ImageView image_back;
    private RelativeLayout captureContainer;
    private RelativeLayout captureCropLayout;
    /**
     * Device found by the last successful check; startNext and requestPermissionsSuccess read it,
     * so it must be set by ALREADY_ADD_SUCCEED before either runs.
     */
    private CameraDeviceBean mDeviceBean;

    private ImageView btnBack;
    /**
     * Created during construction on the main thread, so its messages run on the main looper and
     * can touch views even when sent from RequestsHttp.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Messages may still arrive after finish() has been called, for example after code
            // 1114 closes the screen; they are dropped then.
            if(isFinishing()){
                return;
            }
            switch (msg.what) {
                case RE_SCAN:
                    // handler is null between onPause and the next initCamera, so a rescan request
                    // in that gap is ignored.
                    if (handler != null)
                        handler.restartPreviewAndDecode();
                    break;
                case ALREADY_ADD:
                    // msg.obj is the server message text and arg1 the server code (1102 or 1103),
                    // which becomes the FAQ anchor.
                    showAlreadyAddDialog(msg.obj.toString(),msg.arg1);
                    break;
                case ALREADY_ADD_SUCCEED:
                    mDeviceBean = (CameraDeviceBean) msg.obj;
                    startNext();
                    break;
                case ProgressDismiss:
                    if (null != mAONiCustomProgress)
                        mAONiCustomProgress.dismiss();
                    break;
            }
        }
    };

    /**
     * Shows the already-added dialog: the text link opens the FAQ page, the left button resumes
     * scanning and the right button leaves this screen.
     */
    private void showAlreadyAddDialog(String message, int code) {

        if(isFinishing()){
            return;
        }

        UIUtil.showDialog(this, getResources().getString(R.string.camera_added_title), message,
                getResources().getString(R.string.aoni_faq_help),
                getResources().getString(R.string.add_other_camera),
                getResources().getString(R.string.reback_device_list), 0, false, new DialogCallback() {

                    @Override
                    public void onTextClick() {

                        Intent i = new Intent(AddCameraActivity.this, WebViewActivity.class);
                        // The code is appended as a URL fragment, so code 1103 opens the FAQ page
                        // at "#1103".
                        i.putExtra("url", getResources().getString(R.string.url_faq)+"#"+code);
                        i.putExtra("title", getResources().getString(R.string.aoni_faq_help));
                        startActivity(i);
                    }

                    @Override
                    public void onRightClick() {
                        AddCameraActivity.this.finish();
                        overridePendingTransition(R.anim.left_in,R.anim.left_out);
                    }

                    @Override
                    public void onLeftClick() {
                        // Scanning is not restarted when the dialog opens, so until a button is
                        // pressed the preview stays stopped after the last decode.
                        if (AddCameraActivity.this.handler != null)
                            handler.restartPreviewAndDecode();
                    }
                });
    }

    @Override
    protected void init() {
        // Keeps the screen awake while the preview is up; layoutId is the layout BaseActivity
        // inflates for this screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        layoutId = R.layout.activity_add_camera;
    }

    @Override
    protected void initViews() {
        title_name.setText(getResources().getString(R.string.scan_view_title));
        title_right.setText(getResources().getString(R.string.scan_view_right));
        title_right.setVisibility(View.VISIBLE);

        hasSurface = false;
        // The progress dialog is created once here and reused: handleDecode shows it again and the
        // ProgressDismiss message hides it.
        mAONiCustomProgress = AONiCustomProgress.show(AddCameraActivity.this, getResources().getText(R.string.aoni_loading), true, null);
    }

    @Override
    protected void initEvents() {
        // CameraManager.init must run before CameraManager.get() is used in onPause or initCamera.
        CameraManager.init(AddCameraActivity.this);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        captureContainer= (RelativeLayout) findViewById(R.id.device_scanner_capture_containter);
        captureCropLayout = (RelativeLayout) findViewById(R.id.device_scanner_capture_crop_layout);
        ImageView scanCropView = (ImageView) findViewById(R.id.device_scanner_capture_scanLine);
        // The scan line moves from 10% above the top of its parent to a full parent height down,
        // restarting every 1.5 s forever at constant speed.
        final TranslateAnimation animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.RELATIVE_TO_PARENT, -0.1f, Animation.RELATIVE_TO_PARENT,
                1.0f);
        animation.setDuration((long) 1500);
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        scanCropView.setAnimation(animation);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("llcTest20190306", "------onResume---------:");
        // Without Wi-Fi a dialog is shown: the left button opens system Wi-Fi settings and the
        // right button closes this screen; the camera is still set up below.
        if (!HttpUtil.isWifiConnected(this)){
            UIUtil.showDialog(this, getResources().getString(R.string.wifi_disconnect),
                    getResources().getString(R.string.wifi_must_connect), "",
                    getResources().getString(R.string.synchronised_time),
                    getResources().getString(R.string.aoni_cancel), 0,false, new DialogCallback() {

                        @Override
                        public void onTextClick() {

                        }

                        @Override
                        public void onRightClick() {
                            AddCameraActivity.this.finish();
                        }

                        @Override
                        public void onLeftClick() {
                            Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);

                        }
                    });
        }
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.device_scanner_capture_preview);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // Without this branch, returning from a pause with the surface alive would leave the
        // camera closed, because surfaceCreated would not fire again.
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            // Push-buffer surfaces are the older way to host a camera preview; newer platform
            // versions set this type themselves.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent and vibrate ringer modes suppress the beep; initBeepSound then creates no player.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            // Stops the decode handler and clears it, so the next initCamera builds a fresh
            // CaptureActivityHandler after the driver is reopened.
            handler.quitSynchronously();
            handler = null;
        }
        // The camera is released on every pause; onResume reopens it directly or through
        // surfaceCreated.
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // inactivityTimer is created in initEvents, so this runs only after initEvents has run.
        inactivityTimer.shutdown();
    }

    @OnClick({R.id.imageback, R.id.textviewright})
    public void onClickListener(View v) {
        switch(v.getId()) {
            case R.id.imageback:
                AddCameraActivity.this.finish();
                overridePendingTransition(R.anim.left_in,R.anim.left_out);
                break;
            case R.id.textviewright:
                Intent intent = new Intent(AddCameraActivity.this, InputUIDActivity.class);
                // Request code 1 is matched in onActivityResult.
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When manual entry in InputUIDActivity returns RESULT_OK, this scanner closes too; any
        // other result leaves scanning on screen.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            AddCameraActivity.this.finish();
            overridePendingTransition(R.anim.left_in,R.anim.left_out);
        }
    }

    /**
     * 跳转到当前Activity函数属性
     */
    private void getAppDetailSettingIntent(Context context) {
        // Builds an intent that opens this app's system settings page, where a denied location
        // permission can be granted by hand.
        Intent localIntent = new Intent();
        // NEW_TASK lets the settings page start in its own task.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 9 the public application-details action takes a package URI; on older versions
        // the settings app's InstalledAppDetails screen is opened by class name with the package
        // as an extra.
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", this.getPackageName(),
                    null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName",
                    this.getPackageName());
        }
        startActivity(localIntent);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opening the camera waits for the surface because openDriver needs a live SurfaceHolder
        // to show the preview.
        hasSurface = true;
        initCamera(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume register the callback again instead of opening
        // the camera on a dead surface.
        hasSurface = false;
    }

    private static final float BEEP_VOLUME = 0.5f;
    private MediaPlayer mediaPlayer;

    /**
     * Prepares the beep player once per activity; it stays null when sound is off or loading
     * fails, and playBeepSoundAndVibrate checks for that.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            // Routes the hardware volume keys to the music stream, which is the stream the beep
            // plays on.
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // The descriptor is closed after setDataSource.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // A player that failed to load is dropped, so scanning runs on without a beep.
                mediaPlayer = null;
            }
        }
    }

    private static final int REQUESTCAMERACODE = 3;

    /**
     * Opens the camera and converts the crop frame from view pixels into camera-resolution pixels.
     * If openDriver or the math throws, it returns before creating the handler, so no decoding
     * starts.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {

        try {
            CameraManager.get().openDriver(surfaceHolder);

            Point point = CameraManager.get().getCameraResolution();
            // width takes the resolution's y and height its x. Example: a resolution of 1920x1080
            // gives width 1080 and height 1920.
            int width = point.y;
            int height = point.x;

            // Each value scales a view position by camera size over container size, multiplying
            // first so integer division loses less. With a 720x1280 container and crop left 160
            // and top 300: x = 160*1080/720 = 240 and y = 300*1920/1280 = 450.
            int x = captureCropLayout.getLeft() * width / captureContainer.getWidth();
            int y = captureCropLayout.getTop() * height / captureContainer.getHeight();

            //摄像头方向为270度时按屏幕高度换算裁剪区的纵向起点
            if(CameraManager.get().getCameraOrientation() == 270){

                // At orientation 270 the vertical start counts from the bottom of the screen. With
                // screen height 1280, crop height 400 and top 300: y = (1280-400-300)*1920/1280 =
                // 870.
                y = (AONIUIUtils.getScreenHeight(AusdomApplication.getInstance()) - captureCropLayout.getHeight()-
                        captureCropLayout.getTop()) * height / captureContainer.getHeight();

            }
            // A 400x400 crop in the example above becomes 400*1080/720 = 600 by 400*1920/1280 =
            // 600.
            int cropWidth = captureCropLayout.getWidth() * width / captureContainer.getWidth();
            int cropHeight = captureCropLayout.getHeight() * height / captureContainer.getHeight();

            // These locals shadow the fields of the same names, so the setters are what store the
            // crop rectangle.
            setX(x);
            setY(y);
            setCropWidth(cropWidth);
            setCropHeight(cropHeight);
            // 设置是否需要截图
            setNeedCapture(false);
        } catch (IOException ioe) {

            return;
        } catch (RuntimeException e) {

            return;
        }
        // Only created when absent, since onPause nulls it; after a resume that reused the surface
        // this builds the new one.
        if (handler == null) {

            handler = new CaptureActivityHandler(this);
        }
    }

    //获取二维码值
    public void handleDecode(String qrCodeString) {

        if (!AONINetUtil.isWifiConnected())
            return;

        AONILogUtils.e("qrCodeString=" + qrCodeString);

        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        // An empty string still beeps but sends no request, and the scan is not restarted.
        if (!qrCodeString.equals("")) {
            mAONiCustomProgress.show();
            eligibilityTime = System.currentTimeMillis();
            // The task's result comes back through onPostExecute, which dismisses this progress
            // dialog and picks the next step.
            mTask = (RequestsHttp) new RequestsHttp(AddCameraActivity.this, qrCodeString).execute();
        }
    }

    public Handler getHandler() {
        return handler;
    }

    private CaptureActivityHandler handler;
    private InactivityTimer inactivityTimer;
    /**
     * 判断是否需要截图
     */
    private boolean isNeedCapture = false;

    public boolean isNeedCapture() {
        return isNeedCapture;
    }

    /**
     * 设置是否需要截图
     *
     * @param isNeedCapture
     */
    public void setNeedCapture(boolean isNeedCapture) {
        this.isNeedCapture = isNeedCapture;
    }

    private boolean isShowDialog = false;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }

    /**
     * Checks one serial with the server on a background thread, then turns the server code into
     * uiHandler messages or direct actions on the activity, which the base class passes to each
     * callback.
     */
    private static class RequestsHttp extends WeakAsyncTask<Object, Object, DeviceVoResult, AddCameraActivity> {
        private String sn;

        public RequestsHttp(AddCameraActivity activity, String str) {
            super(activity);
            if (str != null && !str.startsWith("http://")) {
                sn = str;
            } else {
                sn = "ABCDDEFJEFD";
            }
        }

        @Override
        protected DeviceVoResult doInBackground(AddCameraActivity activity, Object... params) {
            // Sends the account's openid, appid and access token from AusdomApplication along with
            // the serial to the device check.
            return new DeviceApiAdapter(URLConstants.getApiUrl())
                    .check(AusdomApplication.openid, AusdomApplication.appid,
                            AusdomApplication.accessToken, sn);
        }

        @Override
        protected void onPreExecute(AddCameraActivity activity) {

        }

        @Override
        protected void onPostExecute(AddCameraActivity addCameraActivity, DeviceVoResult result) {
            // Sent first, so the progress dialog is dismissed before the result message queued
            // behind it is handled.
            Message msg = addCameraActivity.uiHandler.obtainMessage();
            msg.what = ProgressDismiss;//handler的消息ID,用于对不同的消息进行处理
            addCameraActivity.uiHandler.sendMessage(msg);

            long responseTime = System.currentTimeMillis();
            UIUtil.calculatingTime("验证二维码是否合格", eligibilityTime, responseTime);
            if (result != null) {
                Log.e("输出",""+result.getCode());
                // Code 0 with a device means the serial can be added; the device's id, wifi mode,
                // model and wifi config are copied into a CameraDeviceBean.
                if (result.getCode() == 0 && result.getDevice() != null) {
                    CameraDeviceBean info = new CameraDeviceBean();
                    info.setDevice_id(result.getDevice().getUid());
                    info.setDevice_sn(sn);
                    info.setWifiMode(result.getDevice().getWifiMode());
                    info.setUidModel(result.getDevice().getModel());
                    info.setDevice_wifi_config(result.getDevice().getWifiConfig());
                    msg = addCameraActivity.uiHandler.obtainMessage();
                    msg.what = ALREADY_ADD_SUCCEED;
                    msg.obj = info;
                    addCameraActivity.uiHandler.sendMessage(msg);

                    // Scanning restarts right after the success message is queued, so the preview
                    // runs again behind the next screen.
                    if (addCameraActivity.handler != null)
                        addCameraActivity.handler.restartPreviewAndDecode();
                } else if (result.getCode() == 1103) {

                    msg = addCameraActivity.uiHandler.obtainMessage();
                    msg.what = ALREADY_ADD;
                    msg.obj = result.getMsg().toString();
                    msg.arg1 = result.getCode().intValue();
                    addCameraActivity.uiHandler.sendMessage(msg);
                } else if (result.getCode() == 1102) {

                    msg = addCameraActivity.uiHandler.obtainMessage();
                    msg.what = ALREADY_ADD;
                    msg.obj = result.getMsg().toString();
                    msg.arg1 = result.getCode().intValue();
                    addCameraActivity.uiHandler.sendMessage(msg);
                } else if (result.getCode() == 1114) {

                    // Code 1114 shows a success toast, closes the scanner and raises the flag that
                    // asks the device list to refresh.
                    addCameraActivity.showShortToast(addCameraActivity.getResources().getString(R.string.authorization_success));
                    addCameraActivity.finish();
                    AusdomApplication.refresh_device_list = true;

                } else if (result.getCode() == 1003){

                    // Code 1003 is a token error: the text link opens the FAQ anchored at the
                    // code, the right button calls toExitAccount and the left button exits the
                    // app.
                    UIUtil.showDialog(addCameraActivity, addCameraActivity.getResources().getString(R.string.accesstoken_error),
                            addCameraActivity.getResources().getString(R.string.accesstoken_error_dialog), addCameraActivity.getResources().getString(R.string.aoni_faq_help),
                            addCameraActivity.getResources().getString(R.string.aoni_cancel), addCameraActivity.getResources().getString(R.string.aoni_sure), 0, true, new DialogCallback() {

                                @Override
                                public void onTextClick() {

                                    Intent i = new Intent(addCameraActivity, WebViewActivity.class);
                                    i.putExtra("url", addCameraActivity.getResources().getString(R.string.url_faq)+"#"+result.getCode());
                                    i.putExtra("title", addCameraActivity.getResources().getString(R.string.aoni_faq_help));
                                    addCameraActivity.startActivity(i);

                                }

                                @Override
                                public void onRightClick() {
                                    AusdomApplication.toExitAccount(addCameraActivity);
                                }

                                @Override
                                public void onLeftClick() {
                                    AusdomApplication.getInstance().exit();
                                }
                            });
                } else {
                    // Any other code shows the server message and queues a rescan through
                    // uiHandler.
                    addCameraActivity.showShortToast(result.getMsg());

                    msg = addCameraActivity.uiHandler.obtainMessage();
                    msg.what = RE_SCAN;
                    addCameraActivity.uiHandler.sendMessage(msg);
                }
            } else {

                // A null result shows a network-failure toast and restarts decoding directly,
                // without going through uiHandler.
                addCameraActivity.showShortToast(addCameraActivity.getResources().getString(R.string.network_failed));

                if (addCameraActivity.handler != null)
                    addCameraActivity.handler.restartPreviewAndDecode();
            }


        }
    }

    /**
     * Plays the beep only when it was allowed and loaded, and vibrates for VIBRATE_DURATION (200
     * ms) whenever vibrate is set.
     */
    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null)
            mediaPlayer.start();
        if (vibrate) {
            Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer1) {
            // Rewinds after each play, so the next start() plays the beep from the beginning.
            mediaPlayer1.seekTo(0);
        }
    };

    private PermissionHelper mPermissionHelper;

    @Override
    public void requestPermissionsSuccess() {
        Intent mIntent = new Intent(AddCameraActivity.this, AddWirelessStep1Activity.class);
        mIntent.putExtra("device_id", mDeviceBean.getDevice_id());
        mIntent.putExtra("device_sn", mDeviceBean.getDevice_sn());
        mIntent.putExtra("wifiMode", mDeviceBean.getWifiMode());
        mIntent.putExtra("uidModel", mDeviceBean.getUidModel());
        mIntent.putExtra("wifiConfig", mDeviceBean.getDevice_wifi_config());
        startActivity(mIntent);
    }

    @Override
    public void requestPermissionsFail(boolean show) {
        // When show is true, a dialog whose left button opens this app's settings page through
        // getAppDetailSettingIntent; the other buttons do nothing.
        if (show) {
            UIUtil.showPremissionDialog(this, getResources().getString(R.string.aoni_loction_permission_title),
                    getResources().getString(R.string.aoni_loction_permission_content), new DialogCallback() {
                        @Override
                        public void onTextClick() {

                        }

                        @Override
                        public void onRightClick() {

                        }

                        @Override
                        public void onLeftClick() {
                            getAppDetailSettingIntent(AddCameraActivity.this);
                        }
                    });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper gets the result first; only a result it does not take goes on to the default
        // handling.
        if (mPermissionHelper != null && mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 得到下次操作类型
     */
    private void startNext() {
        // From API 23 fine location must be granted at runtime, so the next screen opens from
        // requestPermissionsSuccess; older versions open it straight away.
        if (Build.VERSION.SDK_INT >= 23) {
            mPermissionHelper = new PermissionHelper(this, this);
            mPermissionHelper.requestPermissions();
        } else {
            Intent mIntent = new Intent(AddCameraActivity.this, AddWirelessStep1Activity.class);
            mIntent.putExtra("device_id", mDeviceBean.getDevice_id());
            mIntent.putExtra("device_sn", mDeviceBean.getDevice_sn());
            mIntent.putExtra("wifiMode", mDeviceBean.getWifiMode());
            mIntent.putExtra("uidModel", mDeviceBean.getUidModel());
            mIntent.putExtra("wifiConfig", mDeviceBean.getDevice_wifi_config());
            startActivity(mIntent);

        }
    }

    @Override
    public String[] getPermissions() {
        // Only fine location is requested before the wireless setup step.
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION,};
    }


    @Override
    public int getPermissionsRequestCode() {
        // Request code that PermissionHelper uses for this activity's permission request.
        return 10008;
    }

}
