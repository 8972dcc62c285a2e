/*
 * Shows the live video of the device picked by the "uid" intent extra and lets the user take
 * photos, record video, talk through the microphone, switch device audio, pan the camera and send
 * remote unlock passwords. init finds the CameraBean in the application's list, initViews sets up
 * the controls from that device's flags, onStart starts the stream according to the network type,
 * onResume binds the play layout and registers listeners, and onStop stops the stream and
 * unregisters them. Device callbacks are turned into Messages for three Handlers: ctrlhandler for
 * IOCTRL replies, devicehandler for channel status codes, and uiHandler for UI updates, timers and
 * toasts. Flags such as stream_ok, isPlayOk, mIsRecording, canPlaySound and fullDuplexOpen are
 * shared by these paths and decide which user actions go ahead.
 */
package cc.mivito.ausdom.videoActivity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.common.callback.AONIOnlineVideoCallback;
import cc.mivito.ausdom.common.widget.AONIDevPlayLayout;
import cc.mivito.ausdom.customView.PwdEditText;
import cc.mivito.ausdom.deviceManager.Thread.AVChannel;
import cc.mivito.ausdom.deviceManager.control.Camera;
import cc.mivito.ausdom.deviceManager.listener.IRegisterIOTCListener;
import cc.mivito.ausdom.deviceManager.utils.AVIOCtrlDefine;
import cc.mivito.ausdom.deviceManager.utils.Packet;
import cc.mivito.ausdom.listener.DialogCallback;
import cc.mivito.ausdom.manager.AONIAppManager;
import cc.mivito.ausdom.model.CameraBean;
import cc.mivito.ausdom.utils.AONILogUtils;
import cc.mivito.ausdom.utils.AONIUIUtils;
import cc.mivito.ausdom.utils.Base64Encoder;
import cc.mivito.ausdom.utils.DateUtil;
import cc.mivito.ausdom.utils.FileUtils;
import cc.mivito.ausdom.utils.HttpUtil;
import cc.mivito.ausdom.utils.SharePreferenceUtil;
import cc.mivito.ausdom.utils.UIUtil;
import cc.mivito.ausdom.utils.imageloader.AONIImageLoader;
import cc.mivito.ausdom.utils.permission.PermissionHelper;
import cc.mivito.ausdom.utils.permission.PermissionInterface;
import cc.mivito.klqlock.R;

import com.encoder.util.EncAAC;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * The activity registers itself with mCamera as an IOTC and online-number listener in onResume,
 * and as the play layout's callback, so the receive and play callbacks below run for as long as it
 * stays registered.
 */
public class CameraPlayActivity extends BaseActivity implements IRegisterIOTCListener, View.OnClickListener, AONIOnlineVideoCallback, AONIDevPlayLayout.AONIDevPlayLoyoutPlayCallBack, PermissionInterface {
    private AONIDevPlayLayout mAONIDevPlayViewLayout;
    /**
     * Set in init by matching the intent's uid against the device list, and left null when nothing
     * matches; initViews then finishes the activity before any other method reads it.
     */
    private CameraBean mCamera;
    private ImageView mPlaySoundBtn;
    private String uid;
    private Context context;
    private TextView fullDuplexBtn;
    private View mView;
    @ViewInject(R.id.topView)
    private LinearLayout topView;
    @ViewInject(R.id.video_view_fl)
    private RelativeLayout videoFrame;
    @ViewInject(R.id.include_video_action)
    private LinearLayout include_video_action;
    @ViewInject(R.id.snaplight)
    private ImageView snapLightView;
    private RelativeLayout controlRel;

    @ViewInject(R.id.pet_pwd)
    private PwdEditText mPetPwd;
    private String pwdString;
    private SharePreferenceUtil sp;
    private boolean isShowDialog = false;

    private Configuration config = null;

    /**
     * Only the first low-frame-rate report waits ten seconds before showing the delay marker; the
     * delayed task clears this flag, so later reports show the marker at once.
     */
    boolean isFirst = true;
    private boolean playBeep;
    private MediaPlayer mediaPlayer;
    private int mFrameCount;
    private int mIncompleteFrameCount;
    private long mVideoBPS;
    private int mVideoFPS;
    /**
     * Stays zero until onPlayFormat or receiveFrameData reports a frame size; takePhoto and
     * takeVideo do nothing while both dimensions are zero.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;

    //-----------sdk录像录音
    private boolean mIsListening = false; // 是否正在听取监控图像的声音
    private boolean mIsSpeaking = false; // 是否正在用麦克风跟监控端讲话
    private boolean mIsRecording = false; // 是否正在录像
    /**
     * Seconds counter for the recording label; the ticker resets it to 0 on its first tick after
     * recording stops.
     */
    private int recordingTime = 0;
    //-----------sdk录像录音

    // 以下为handler定义的所用常量
    private static final int TAKE_PHOTO_OK = 11;
    private static final int VIDEO_STREAM_OK = 10;
    private static final int TAKE_PHOTO_OK_TOAST = 12;
    private static final int TAKE_PHOTO_FAILE_TOAST = 13;
    private static final int TAKE_PHOTO_NOSD_TOAST = 14;
    private static final int STS_RECORDING_TIME_TICKER = 15;
    private static final int DEVICE_SLEEPED_CALLBACK = 16;
    private static final int AVFRAME_ERROR = 17;
    private final int STS_CHANGE_CHANNEL_STREAMINFO = 66;//流信息改变
    /**
     * Set to true in onPlaySuc; push-to-talk is refused with a toast until then.
     */
    private boolean stream_ok = false;
    /**
     * Cleared in onResume and onPause and set again only when uiHandler handles VIDEO_STREAM_OK,
     * so the photo and record buttons ignore taps until the stream has restarted.
     */
    private boolean isPlayOk = false;
    private boolean isSleeping = false;

    @ViewInject(R.id.take_video)
    private CheckBox takeVideoBtn;

    /**
     * Tracks whether device audio is being played; it is switched by the sound button, read by
     * push-to-talk to pause and restore audio, and passed to startRecording.
     */
    private boolean canPlaySound = false;

    private int onlineNum = 0;
    /**
     * The first DEVICEONLINENUM message shows its toast at once; later ones go through the
     * 12-second delayed toast below.
     */
    private boolean isFirstOnlineNum = true;
    /**
     * Non-null while a delayed online-number toast is waiting, so further DEVICEONLINENUM messages
     * schedule nothing; the runnable and onStop set it back to null.
     */
    private Handler myHandler;

    private final int DEVICEONLINENUM = 133;

    /**
     * Both flags start true, are set to false when onRequestPermissionsResult sees a denial, and
     * become true again through requestPermissionsSuccess.
     */
    private boolean isrecordAudio = true;
    private boolean isWriteExternal = true;
    private PermissionHelper mPermissionHelper;
    /**
     * Decides which permissions getPermissions returns; 0 is the startup request made in init, and
     * the other values are set just before the matching button re-creates the PermissionHelper.
     */
    private int mPermissionType = 0;//3：音频  1：写sd卡抓拍  2：视频写sd卡
    /**
     * 按住说话触屏监听
     */
    private View.OnTouchListener btnTalkOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.e("----------","-------------------------------isrecordAudio-----:" + isrecordAudio);
            if (!isrecordAudio) {
                getAudioPermission();
                return false;
            }
            if (!stream_ok) {
                showShortToast(getResources().getString(R.string.please_waiting_stream));
                return false;
            }
            if (mIsRecording) {
                showShortToast(getResources().getString(R.string.please_pause_record));
                return false;
            }
            // Device audio is paused while the user speaks and is restored on release only if
            // canPlaySound is still set, so audio the user had switched off stays off after
            // talking.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (canPlaySound) {
                    mCamera.stopListening(0);
                    mCamera.StopSound(0);
                }
                mCamera.startSpeaking(0);
                audioTv.setTextColor(getResources().getColor(R.color.red_pre));
                if (takeIcon!=null) {
                    takeIcon.setBackground(getResources().getDrawable(R.drawable.speech));
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                mCamera.stopSpeaking(0);
                if (canPlaySound) {
                    mCamera.PlaySound(0);
                    mCamera.startListening(0);
                }
                audioTv.setTextColor(getResources().getColor(R.color.text_gray_color));
                if (takeIcon!=null) {
                    takeIcon.setBackground(getResources().getDrawable(R.drawable.speech_gray));
                }
            }
            return true;
        }
    };
    @ViewInject(R.id.record_img)
    private ImageView recordImg;
    @ViewInject(R.id.record_mark)
    private LinearLayout recordMark;
    @ViewInject(R.id.record_text)
    private TextView record_tv;
    @ViewInject(R.id.texttviewtitle)
    private TextView tvTitle;
    @ViewInject(R.id.textviewright)
    private TextView tvRight;
    @ViewInject(R.id.takephoto)
    ImageButton takePhotoIB;
    @ViewInject(R.id.takevideo_ll)
    LinearLayout takeVideo;
    @ViewInject(R.id.takephoto_ll)
    LinearLayout takePhotoLL;
    @ViewInject(R.id.unlock_ll)
    private LinearLayout unlock_ll;
    @ViewInject(R.id.unlock_pwd_ll)
    private LinearLayout unlock_pwd_ll;
    @ViewInject(R.id.taketalk_ll)
    LinearLayout takeTalk;
    @ViewInject(R.id.record_time)
    private TextView recordtimetv;
    @ViewInject(R.id.delay_mark)
    private LinearLayout delay_mark;
    @ViewInject(R.id.unlock_enable_ll)
    private LinearLayout unlockEnable_ll;
    @ViewInject(R.id.lock_enable_text)
    private TextView lockEnableTv;
    @ViewInject(R.id.audio_tv)
    TextView audioTv;
    @ViewInject(R.id.take_icon)
    ImageView takeIcon;
    @ViewInject(R.id.battery_status)
    private ImageView batteryStatus;
    @ViewInject(R.id.videostream_loading)
    ProgressBar loadingBar;

    private int mOnlineNm;

    private boolean isLandscape = false;//是否全屏状态

    private boolean sersorAuto = false;

    // 隐藏视频对应手机操作按钮的 hander
    Handler handler = new Handler();
    /**
     * Hides the landscape overlay; OrientationLandscape and showVideoAction post it with an 8000
     * ms delay, and showVideoAction removes it when the user hides the overlay by hand.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            include_video_action.setVisibility(View.GONE);
        }
    };

    /**
     * Set to 0 in onPlaySuc when a channel starts playing.
     */
    private int playAVChannel = -1;
    /**
     * Set once the device-offline dialog has been shown; the offline, sleep and frame-error
     * handlers test it together with AONIAppManager.existActivity before showing another dialog.
     */
    private boolean deviceOfflinePrompt = false;

    @Override
    protected void init() {

        layoutId = R.layout.activity_camera_play;
        uid = getIntent().getStringExtra("uid");
        // The loop does not break, so if two entries share the uid the last one wins; with no
        // match mCamera stays null.
        for (int i = 0; i < AusdomApplication.cameraList.size(); i++) {
            if (uid.equals(AusdomApplication.cameraList.get(i).getDeviceId())) {
                mCamera = AusdomApplication.cameraList.get(i);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPermissionHelper = new PermissionHelper(this, this);
            mPermissionHelper.requestPermissions();
        }
        context = this;
        sp = new SharePreferenceUtil(this);
        AusdomApplication.playing_video = true;
    }

    @Override
    protected void initViews() {
        config = getResources().getConfiguration();
        controlRel = (RelativeLayout) findViewById(R.id.aoni_device_play_control_rel);
        tvRight.setText(getResources().getString(R.string.full_screen));
        tvRight.setVisibility(View.VISIBLE);
        fullDuplexBtn = (TextView) findViewById(R.id.aoni_device_play_full_duplex_btn);
        // finish() does not return here, so the method returns after it and the lines below,
        // which read mCamera, do not run for a null camera.
        if (mCamera != null) {
            tvTitle.setText(mCamera.getDeviceName());
        } else {
            finish();
            return;
        }
        // The unlock panel is shown only when both the remote-unlock flag and the master flag
        // equal 1.
        if (1 == mCamera.getRemoteUnlock() && 1 == mCamera.getMaster()) {
            unlockEnable_ll.setVisibility(View.VISIBLE);
        } else {
            unlockEnable_ll.setVisibility(View.GONE);
        }
        // talkEnable 1 shows the push-to-talk row; 2 shows the full-duplex button and hides that
        // row; any other value hides the row and leaves the full-duplex button as the layout set
        // it.
        if (1 == mCamera.getTalkEnable()) {
            takeTalk.setVisibility(View.VISIBLE);
        } else if (2 == mCamera.getTalkEnable()) {
            fullDuplexBtn.setVisibility(View.VISIBLE);
            takeTalk.setVisibility(View.GONE);
        } else {
            takeTalk.setVisibility(View.GONE);
        }
        fullDuplexBtn.setOnClickListener(this);
        mPlaySoundBtn = (ImageView) findViewById(R.id.aoni_device_play_sound_btn);
        // The sound button stays hidden until uiHandler handles VIDEO_STREAM_OK.
        mPlaySoundBtn.setVisibility(View.GONE);
        mPlaySoundBtn.setOnClickListener(this);

        ((AnimationDrawable) recordImg.getBackground()).start();

        // 输入开锁密码后发送远程开锁指令
        mPetPwd.setOnInputFinishListener(new PwdEditText.OnInputFinishListener() {
            @Override
            public void onInputFinish(String pwd) {
                pwdString = pwd;
                long time = 0;
                String hashString = null;
                try {
                    time = DateUtil.getSecondTimestampTwo(new Date());
                    hashString = Base64Encoder.sign(uid, time, pwdString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mCamera.sendIOCtrl(0, 262301,
                        AVIOCtrlDefine.SMsgAVIOCtrlSetDBPasswdReq.parseContent(hashString, time + "", pwdString));
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (HttpUtil.isNetworkAvailable(this)) {
            if (HttpUtil.isWifiConnected(this)) {
                if (mCamera != null) {
                    connectAvStream();
                    takeTalk.setOnTouchListener(btnTalkOnTouchListener);
                }
            } else {
                if (sp.getWifiUse().equals("1")) {
                    UIUtil.showDialog(this, getResources().getString(R.string.mobile_network_title), getResources().getString(R.string.mobile_network_content),
                            "", getResources().getString(R.string.go_on), getResources().getString(R.string.aoni_cancel), 0, false, new DialogCallback() {

                                @Override
                                public void onTextClick() {

                                }

                                @Override
                                public void onRightClick() {
                                    finish();
                                    sp.setWifiUse("1");
                                }

                                @Override
                                public void onLeftClick() {
                                    if (mCamera != null) {
                                        connectAvStream();
                                        takeTalk.setOnTouchListener(btnTalkOnTouchListener);
                                    }
                                    sp.setWifiUse("0");
                                }
                            });
                } else {
                    if (mCamera != null) {
                        connectAvStream();
                        takeTalk.setOnTouchListener(btnTalkOnTouchListener);
                    }
                }
            }
        } else {
            showShortToast(getResources().getString(R.string.network_useless));
        }
        // playBeep is worked out again on every start from the ringer mode, and initBeepSound
        // builds the shutter player only if beeping is allowed and no player exists yet.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }

        initBeepSound();

        //屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        isPlayOk = false;
        Log.e(":------------------","--------------onResume--------:" + isPlayOk);
        mAONIDevPlayViewLayout = (AONIDevPlayLayout) findViewById(R.id.aoni_device_play_view_layout);
        // Channel 0 is read on the next line, so an empty channel list ends the activity instead.
        if (1 > mCamera.mAVChannels.size()) {
            finish();
            return;
        }
        mAONIDevPlayViewLayout.setDatas(mCamera.mAVChannels.get(0),mCamera);
        mAONIDevPlayViewLayout.playVideo();
        mAONIDevPlayViewLayout.setAONIDevPlayLoyoutPlayCallBack(this);
        mAONIDevPlayViewLayout.setmAONIDevPlayLoyoutSingleTapUp(() -> showVideoAction());
        if (mCamera != null) {
            AONILogUtils.e("register IOTC listener   palyActivity");
            mCamera.registerIOTCListener(this);
            mCamera.registerOnlineNumListner(this);
        }
        //双向对讲开启时恢复监听
        if (fullDuplexOpen) {
            mCamera.startListening(0);
        }

    }

    @Override
    public void onPause() {
        isPlayOk = false;
        super.onPause();
        if (mIsRecording) {
            if (takeVideo != null) {
                takeVideo.setBackground(getResources().getDrawable(R.drawable.selector_playback_click));
                takeVideoBtn.setBackground(getResources().getDrawable(R.drawable.videotape_icon));
            }
            recordMark.setVisibility(View.GONE);
            record_tv.setTextColor(getResources().getColor(R.color.aoni_main_color));
            mCamera.stopRecording(0);
            mIsRecording = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mAONIDevPlayViewLayout.stopVideo();
        mAONIDevPlayViewLayout.setAONIDevPlayLoyoutPlayCallBackNull();
        if (mCamera != null) {
            mCamera.stopShowCameraStream(0);
            AONILogUtils.e("register IOTC listener   unregisterIOTCListener   palyActivity");
            mCamera.unregisterIOTCListener(this);
            mCamera.stopSpeaking(0);
            mCamera.StopSound(0);
            mCamera.stopListening(0);
            mCamera.unregisterOnlineNumListner(this);
            AONILogUtils.e("--------->重大情况，停止拉流");
        } else {
            AONILogUtils.e("--------->重大情况，居然不停止拉流");
        }
        if (myHandler != null) {
            myHandler = null;
        }

    }


    @Override
    public void onBackPressed() {
        if (mIsRecording) {
            showShortToast(getResources().getString(R.string.aoni_stop_record));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveDeviceThumbnail();
            }
        }).start();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AusdomApplication.playing_video = false;
        cancleMyToast();
        isShowDialog = true;
    }

    @OnClick({
            // Click handler bound through the xUtils @OnClick annotation. The view is kept in
            // mView so the unlock reply handlers in ctrlhandler can hide the keyboard for it.
            R.id.imageback, R.id.rebackPortrait, R.id.takevideo_ll, R.id.take_video,
            R.id.takephoto, R.id.takephoto_ll, R.id.textviewright,R.id.unlock_cancel,
            R.id.unlock_ll
    })
    public void onClickListener(View v) {
        this.mView = v;
        switch (v.getId()) {
            case R.id.imageback:
                hideInputMethod(v);
                if (mIsRecording) {
                    showShortToast(getResources().getString(R.string.aoni_stop_record));
                    return;
                }
                onBackPressed();
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;
            case R.id.rebackPortrait:
                exitFullScreen();
                break;
            case R.id.unlock_ll:
                // lockEnable comes from the device's password-state reply. When it is true, the
                // inline password entry replaces the unlock button and gets focus and the
                // keyboard; otherwise the user must first confirm the account password and then
                // set a lock password.
                if (lockEnable) {
                    unlock_ll.setVisibility(View.GONE);
                    unlock_pwd_ll.setVisibility(View.VISIBLE);
                    mPetPwd.setFocusable(true);
                    mPetPwd.setFocusableInTouchMode(true);
                    mPetPwd.requestFocus();
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    //弹出软键盘
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(mPetPwd, 2);
                    inputManager.toggleSoftInput(2, 1);
                } else {
                    showInputPwdDialog();
                }
                break;
            case R.id.unlock_cancel:
                unlock_ll.setVisibility(View.VISIBLE);
                unlock_pwd_ll.setVisibility(View.GONE);
                break;
            case R.id.take_video:
            case R.id.takevideo_ll:
                // The storage check applies only on API 23 to 28. The tap is used to start a
                // storage-only request, mPermissionType 2 with a new helper, so the user has to
                // tap again once access is granted.
                if (!isWriteExternal && Build.VERSION.SDK_INT >= 23 && (Build.VERSION.SDK_INT < 29)) {
                    mPermissionType = 2;
                    mPermissionHelper = new PermissionHelper(this, this);
                    mPermissionHelper.requestPermissions();
                    return;
                }
                if(!isPlayOk){
                    return ;
                }

                // canClickRecord false tells the RECORDCLICK handler to lock both record buttons
                // for one second, so repeated taps cannot start and stop recording in quick
                // succession.
                canClickRecord = false;
                takeVideo();
                uiHandler.sendEmptyMessage(RECORDCLICK);
                break;
            case R.id.takephoto:
            case R.id.takephoto_ll:
                if (!isWriteExternal && Build.VERSION.SDK_INT >= 23 && (Build.VERSION.SDK_INT < 29)) {
                    mPermissionType = 1;
                    mPermissionHelper = new PermissionHelper(this, this);
                    mPermissionHelper.requestPermissions();
                    return;
                }
                if(!isPlayOk){
                    return ;
                }

                // The photo buttons stay unclickable until one of the three photo-result messages,
                // or a new frame size in onPlayFormat, makes them clickable again.
                takePhotoLL.setClickable(false);
                takePhotoIB.setClickable(false);
                takePhoto();
                break;
            case R.id.textviewright:
                fullScreen();
                break;
        }
    }

    /**
     * Asks for the account password and checks it with sp.isEmailPwd; only a match opens the
     * dialog that sets the unlock password.
     */
    private void showInputPwdDialog() {
        View dialog_view = LayoutInflater.from(this).inflate(R.layout.dialog_inputpwd_view, null);
        final Dialog dialog = new Dialog(this, R.style.noAnimaDialog);
        dialog.setContentView(dialog_view);
        TextView cancel_btn = (TextView) dialog_view.findViewById(R.id.cancel);
        TextView ok_btn = (TextView) dialog_view.findViewById(R.id.ok);
        final EditText loginEdit = (EditText) dialog_view.findViewById(R.id.pwd_edit);
        cancel_btn.setOnClickListener(v -> dialog.dismiss());
        ok_btn.setOnClickListener(v -> {
            if (sp.isEmailPwd(loginEdit.getText().toString())) {
                settingUnlockPassword();
                dialog.dismiss();
            } else {
                showShortToast(getResources().getString(R.string.input_right_pwd));
            }
        });
        dialog.show();
    }

    /**
     * Dialog for setting the device's unlock password. Finishing the six-box entry signs the
     * password as the unlock request does, sends message type 262299 and closes the dialog;
     * ctrlhandler's 262300 case updates lockEnable from the device's reply.
     */
    private void settingUnlockPassword() {
        View dialog_view = LayoutInflater.from(this).inflate(R.layout.setting_unlock_dialog_view, null);
        final Dialog dialog = new Dialog(this, R.style.noAnimaDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(dialog_view);
        TextView title = (TextView) dialog_view.findViewById(R.id.setting_dialog_title);
        title.setText(getResources().getString(R.string.unlock_setting_pwd_title));
        PwdEditText pwdEditText = (PwdEditText) dialog_view.findViewById(R.id.pet_pwd);
        final TextView unlockEnable_btn = (TextView) dialog_view.findViewById(R.id.gray_text_btn);
        final TextView cancel_btn = (TextView) dialog_view.findViewById(R.id.green_text_btn);
        unlockEnable_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pwdString is shared with the inline unlock entry, so this button closes the
                // dialog whenever any earlier entry left a six-character value.
                if (pwdString != null && pwdString.length() == 6) {
                    dialog.dismiss();
                } else {
                    showShortToast(getResources().getString(R.string.please_input_loginpwd));
                }
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        pwdEditText.setOnInputFinishListener(new PwdEditText.OnInputFinishListener() {
            @Override
            public void onInputFinish(String pwd) {
                pwdString = pwd;
                long time = 0;
                String hashString = null;
                try {
                    time =  DateUtil.getSecondTimestampTwo(new Date());
                    hashString = Base64Encoder.sign(uid, time, pwdString);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mCamera.sendIOCtrl(0, 262299,
                        AVIOCtrlDefine.SMsgAVIOCtrlSetDBPasswdReq.parseContent(hashString, time + "", pwdString));
                dialog.dismiss();
            }
        });

    }

    /**
     * Below API 23 nothing is requested; from 23 on, mPermissionType 3 makes getPermissions ask
     * only for RECORD_AUDIO.
     */
    private void getAudioPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            mPermissionType = 3;
            mPermissionHelper = new PermissionHelper(this, this);
            mPermissionHelper.requestPermissions();
        }
    }

    /**
     * Saves the current frame as an image. Once the frame size is known, it plays the shutter
     * sound and does the file work on a new thread. Every path on that thread posts exactly one of
     * the OK, failure or no-SD messages, and each of them makes the photo buttons clickable again.
     * The early return for an unknown size posts nothing, so the buttons then wait for
     * onPlayFormat.
     */
    private void takePhoto() {
        if (mVideoHeight == 0 && mVideoWidth == 0) {
            return;
        }
        showSnapLight();
        //播放拍照声音
        playBeepSoundAndVibrate();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (FileUtils.isCanUseSD()) {
                    File file = new File(FileUtils.getImageFileDir() + "/"
                            + mCamera.getDevice_sn());
                    // Each device serial gets its own folder under the image directory; mkdir
                    // creates only this last level, so the image directory itself must already
                    // exist.
                    if (!file.exists()) {
                        try {
                            file.mkdir();
                        } catch (SecurityException e) {
                        }
                    }
                    String fileName = file.getAbsoluteFile() + "/"
                            + FileUtils.getFileNameWithTime("IMG");
                    Bitmap bmp = mAONIDevPlayViewLayout.takePhoto();
                    if (bmp != null) {
                        if (FileUtils.saveImage(CameraPlayActivity.this, fileName, bmp)) {
                            Message msg = handler.obtainMessage();
                            msg.what = TAKE_PHOTO_OK_TOAST;
                            uiHandler.sendMessage(msg);
                            // The media scanner broadcast with a file URI makes the new image show
                            // up in gallery apps.
                            sendBroadcast(new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.parse("file://" + fileName.toString())));
                        } else {
                            uiHandler.sendEmptyMessage(TAKE_PHOTO_FAILE_TOAST);
                        }
                    } else {
                        uiHandler.sendEmptyMessage(TAKE_PHOTO_FAILE_TOAST);
                    }
                } else {
                    uiHandler.sendEmptyMessage(TAKE_PHOTO_NOSD_TOAST);
                }
            }
        }).start();
    }

    /**
     * Plays the prepared shutter sound when beeping is allowed and the player was built; it does
     * nothing else.
     */
    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * 初始化拍照提示音
     */
    private void initBeepSound() {
        // The player uses the music stream, which the activity's volume keys also control. The raw
        // resource's descriptor is closed once setDataSource has it. An IOException drops the
        // player, so later shutter calls stay silent.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.camera);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }


    private void takeVideo() {

        EncAAC encAac = new EncAAC();
        boolean ret = encAac.init(8000, 1);
        Log.e("llcTest0707", "--------------- encAac.init:" + ret);
        if(!ret){
            return;
        }

        if (mCamera == null || !mCamera.isChannelConnected(0)) {
            if(mCamera != null){
                if(mIsRecording){
                    mCamera.stopRecording(0);
                    if (takeVideo != null) {
                        takeVideo.setBackground(getResources().getDrawable(R.drawable.selector_playback_click));
                        takeVideoBtn.setBackground(getResources().getDrawable(R.drawable.videotape_icon));
                    }
                    recordMark.setVisibility(View.GONE);
                    mIsRecording = false;
                }
            }
            return;
        }
        // The file goes in the video directory under a folder named by the device serial, with a
        // time-stamped name that starts with VIDEO.
        String fileName = FileUtils.getVideoFileDir() + "/"
                + mCamera.getDevice_sn() + "/"
                + FileUtils.getFileNameWithTime("VIDEO");

        if (!mIsRecording) {
            if (!FileUtils.isCanUseSD()) {
                showShortToast(getResources().getString(
                        R.string.phone_sdcard_useless));
                return;
            }
            if (mVideoHeight == 0 && mVideoWidth == 0) {
                return;
            }
            // The frame size and current audio setting are handed to the camera; the sound button
            // is hidden while recording and shown again on stop, unless the device uses remote
            // unlock.
            mCamera.startRecording(0, fileName, mVideoWidth, mVideoHeight,canPlaySound);
            if (takeVideo != null) {
                takeVideo.setBackground(getResources().getDrawable(R.drawable.selector_playback_down_click));
                takeVideoBtn.setBackground(getResources().getDrawable(R.drawable.videotape_icon_active));
            }
            // Starts the one-second ticker; uiHandler posts it again every 1000 ms while
            // mIsRecording is true and on the first tick after a stop clears the time label and
            // the counter.
            uiHandler.sendEmptyMessage(STS_RECORDING_TIME_TICKER);
            recordMark.setVisibility(View.VISIBLE);
            record_tv.setTextColor(getResources().getColor(R.color.red_pre));
            mIsRecording = true;
            mPlaySoundBtn.setVisibility(View.GONE);
        } else {
            mCamera.stopRecording(0);
            if (takeVideo != null) {
                takeVideo.setBackground(getResources().getDrawable(R.drawable.selector_playback_click));
                takeVideoBtn.setBackground(getResources().getDrawable(R.drawable.videotape_icon));
            }
            recordMark.setVisibility(View.GONE);
            record_tv.setTextColor(getResources().getColor(R.color.aoni_main_color));
            mIsRecording = false;
            if (mCamera.getRemoteUnlock() != 1) {
                mPlaySoundBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showSnapLight() {
    }
    /**
     * 强制为横屏
     */
    public void fullScreen() {
        // isLandscape makes onConfigurationChanged and showVideoAction use the landscape layout
        // even when the reported configuration is still portrait.
        isLandscape = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * 强制为竖屏
     */
    public void exitFullScreen() {
        // Clearing isLandscape lets the reported configuration decide the layout again.
        isLandscape = false;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 更新录像时间
     */
    private void updateRecordTime() {
        // Example: recordingTime 125 gives min 2 and second 125 - 120 = 5, shown as "02:05", after
        // which the counter becomes 126. %02d sets only a minimum width, so 6000 seconds or more
        // shows three minute digits.
        int min = recordingTime / 60;
        String minStr = String.format("%02d", min);
        int second = recordingTime - (recordingTime / 60 * 60);
        String secondStr = String.format("%02d", second);
        recordtimetv.setText(minStr + ":" + secondStr);
        recordingTime++;
    }

    // 开启旋转传感
    private OrientationEventListener mOrientationListener;
    private final void startOrientationChangeListener() {
        // Divides the sensor angle into bands: 0 to 45, 135 to 225 and 315 up count as portrait,
        // and 46 to 134 and 226 to 314 count as landscape. OrientationEventListener reports -1
        // when the device lies flat, which falls in neither band and changes nothing. With system
        // auto-rotate on, the matching orientation is requested and sersorAuto is set. With it
        // off, NOSENSOR is requested once if sersorAuto was set, and the flag is cleared.
        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {
                if( ((rotation >= 0) && (rotation <= 45) ) || (rotation >= 315) || ( (rotation >= 135) && (rotation <= 225)) ) {
                    AONILogUtils.d("Screen orientation changed from Landscape to Portrait!");
                    boolean isAutoRotateOn = Settings.System.getInt(getContentResolver(),
                            Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
                    if (isAutoRotateOn) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        sersorAuto = true;
                    } else if (sersorAuto){
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                        sersorAuto = false;
                    }

                } else if ( ( (rotation > 45) && (rotation < 135) ) || ( (rotation > 225) && (rotation < 315))){
                    boolean isAutoRotateOn = Settings.System.getInt(getContentResolver(),
                            Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
                    if (isAutoRotateOn) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        sersorAuto = true;
                    } else if (sersorAuto){
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                        sersorAuto = false;
                    }
                    AONILogUtils.d("Screen orientation changed from Portrait to Landscape");
                }
            }
        };
        mOrientationListener.enable();

        // sersorAuto starts from the current system auto-rotate setting, so turning the setting
        // off later triggers the one NOSENSOR request.
        boolean isAutoRotateOn = Settings.System.getInt(getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
        if (isAutoRotateOn) {
            sersorAuto = true;
        }
    }

    /**
     * 屏幕方向变化回调
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A forced full screen through isLandscape wins over the reported orientation; otherwise
        // the actual configuration picks the layout.
        super.onConfigurationChanged(newConfig);

        if (isLandscape || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            OrientationLandscape();
        } else {
            OrientationPorttait();
        }
    }

    /**
     * 竖屏界面布局修改
     */
    private void OrientationPorttait() {
        // Portrait layout: the video frame is 200dp tall, the title bar and bottom controls come
        // back and the overlay is hidden. This also clears the keep-screen-on flag that onStart
        // added, so after going back to portrait the screen may turn off again. On API 19 and
        // later the status bar view is shown again; any exception there is ignored.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int height = 200;
        UIUtil.scaleValue(this, AONIUIUtils.dip2px(height));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, AONIUIUtils.dip2px(200));
        videoFrame.setLayoutParams(params);
        topView.setVisibility(View.VISIBLE);
        include_video_action.setVisibility(View.GONE);
        controlRel.setVisibility(View.VISIBLE);
        try {
            if (Build.VERSION.SDK_INT > 18) {
                findViewById(R.id.aoni_statebar).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 横屏界面修改
     */
    private void OrientationLandscape(){
        // Landscape layout: keep-screen-on and fullscreen window flags are set, the video fills
        // the window, the title bar and controls are hidden, and the overlay is shown and hidden
        // again after 8000 ms.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        videoFrame.setLayoutParams(params);
        include_video_action.setVisibility(View.VISIBLE);
        topView.setVisibility(View.GONE);
        controlRel.setVisibility(View.GONE);
        try {
            if (Build.VERSION.SDK_INT > 18) {
                findViewById(R.id.aoni_statebar).setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
        handler.postDelayed(runnable, 8000);
    }

    /**
     * 视屏界面上方显示隐藏
     */
    private void showVideoAction() {
        // A single tap on the video switches the overlay only in landscape; showing it schedules
        // the hide after 8000 ms and hiding it by hand cancels that pending hide. Taps in portrait
        // are ignored.
        if (isLandscape || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (include_video_action.getVisibility() == View.GONE) {
                include_video_action.setVisibility(View.VISIBLE);
                handler.postDelayed(runnable, 8000);
            } else {
                handler.removeCallbacks(runnable);
                include_video_action.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设备在线时请求监控画面，否则提示设备休眠或离线
     */
    private void connectAvStream() {
        // Status 2 starts the stream on channel 0 and sends the 802 request. The 262293 request is
        // sent as well when remote unlock is 1; its reply is handled by ctrlhandler's 262294 case.
        // The 327768 request is sent when remote wakeup is 1 and the package name differs from the
        // one named here; its reply is the 327769 battery case. Status 0 shows the sleep dialog
        // and any other status the offline dialog.
        if (mCamera.getDeviceStatus() == 2) {
            // listening before asking: the replies may come before onResume registers again
            mCamera.registerIOTCListener(this);
            mCamera.startShowCameraStream(0);
            mCamera.sendIOCtrl(0, 802, AVIOCtrlDefine.SMsgAVIOCtrlGetStreamCtrlReq.parseContent(0));
            if (mCamera.remoteUnlock == 1) {
                mCamera.sendIOCtrl(0, 262293, AVIOCtrlDefine.SMsgAVIOCtrlGetReq.parseContent());
            }
            if (mCamera.getRemoteWakeup() == 1 && !getApplicationContext().getPackageName().equals("cc.mivito.klqlock")) {
                mCamera.sendIOCtrl(0, 327768, AVIOCtrlDefine.SMsgAVIOCtrlGetReq.parseContent());
            }
        } else if (mCamera.getDeviceStatus() == 0) {
            showOfflineDialog(getResources().getString(R.string.aoni_device_sleep));
        } else {
            showOfflineDialog(getResources().getString(R.string.aoni_device_offline));
        }
    }

    /**
     * sdk连接hander
     */
    private Handler ctrlhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            Bundle bundle = msg.getData();
            byte[] data = bundle.getByteArray("data");
            switch (msg.what) {
                // Type 0 marks the device as status 0 and passes a DEVICE_SLEEPED_CALLBACK with
                // status 0 to uiHandler, which shows the sleep dialog.
                case 0:
                    Bundle statusBundle = new Bundle();
                    statusBundle.putInt("status", 0);
                    Message statusMsg = new Message();
                    mCamera.setDeviceStatus(0);
                    statusMsg.what = DEVICE_SLEEPED_CALLBACK;
                    statusMsg.setData(statusBundle);
                    uiHandler.sendMessage(statusMsg);
                    break;
                case 327769://电池状态
                    // The payload holds two little-endian ints, at offsets 0 and 4, so it must be
                    // at least 8 bytes. A first value of 0 picks a level icon from the second: for
                    // example 65 is at least 60 but below 80, giving level_60, and anything under
                    // 20 gives level_10. Values 1, 2 and 3 pick fixed icons, and any other value
                    // leaves the icon unchanged.
                    int length = Packet.byteArrayToInt_Little(data, 0);
                    int level  = Packet.byteArrayToInt_Little(data, 4);
                    Log.e("调试",length+","+level);
                    if(length==0){
                        batteryStatus.setVisibility(View.VISIBLE);
                        if(level>=80){
                            batteryStatus.setImageDrawable(getResources().getDrawable(R.drawable.level_80));
                        }else if(level>=60){
                            batteryStatus.setImageDrawable(getResources().getDrawable(R.drawable.level_60));
                        }else if(level>=40){
                            batteryStatus.setImageDrawable(getResources().getDrawable(R.drawable.level_40));
                        }else if(level>=20){
                            batteryStatus.setImageDrawable(getResources().getDrawable(R.drawable.level_20));
                        }else{
                            batteryStatus.setImageDrawable(getResources().getDrawable(R.drawable.level_10));
                        }
                    }else if(length==1){
                        batteryStatus.setVisibility(View.VISIBLE);
                        batteryStatus.setImageDrawable(getResources().getDrawable(R.drawable.usb_insert));
                    }else if(length==2){
                        batteryStatus.setVisibility(View.VISIBLE);
                        batteryStatus.setImageDrawable(getResources().getDrawable(R.drawable.usb_charge));
                    }else if(length==3){
                        batteryStatus.setVisibility(View.VISIBLE);
                        batteryStatus.setImageDrawable(getResources().getDrawable(R.drawable.battery_full));
                    }
                    break;
                case 8://设备离线
                    AONILogUtils.e(" AVAPIs.avRecvIOCtrl状态  playActivity CONNECTION_STATE_CONNECT_FAILED11111");
                    // The offline prompt is shown when AONIAppManager still lists this activity or
                    // no offline prompt has been shown yet. A running recording is stopped first,
                    // and the dialog's exit button finishes the activity.
                    if (AONIAppManager.existActivity(CameraPlayActivity.class) || !deviceOfflinePrompt) {
                        AONILogUtils.e(" AVAPIs.avRecvIOCtrl状态  playActivity CONNECTION_STATE_CONNECT_FAILED11111222222");
                        if (mIsRecording) {
                            mCamera.stopRecording(0);
                        }
                        deviceOfflinePrompt = true;
                        UIUtil.showDialog(CameraPlayActivity.this, "",
                                getResources().getString(R.string.aoni_device_offline_prompt),
                                "", "",
                                getResources().getString(R.string.out_video_play), 0,
                                true, new DialogCallback() {

                                    @Override
                                    public void onTextClick() {
                                    }

                                    @Override
                                    public void onRightClick() {
                                        finish();
                                    }

                                    @Override
                                    public void onLeftClick() {
                                    }
                                });

                    }
                    break;
                case 262294://远程开锁密码状态
                    // A first int of 0 means the device has no unlock password, so the label
                    // offers setup and the unlock tap goes to the setup dialogs; any other value
                    // enables the inline unlock entry.
                    if (Packet.byteArrayToInt_Little(data, 0) == 0) {
                        lockEnable = false;
                        lockEnableTv.setText(getResources().getString(R.string.camera_setting_tv));
                    } else {
                        lockEnable = true;
                        lockEnableTv.setText(getResources().getString(R.string.unlock_text));
                    }
                    break;
                case 262300://设置开锁密码结果
                    // 0 means the password was stored; either way lockEnable and the label follow
                    // the result so the next unlock tap takes the right path.
                    if (Packet.byteArrayToInt_Little(data, 0) == 0) {
                        showShortToast(getResources().getString(R.string.setting_lockpwd_successed));
                        lockEnable = true;
                        lockEnableTv.setText(getResources().getString(R.string.unlock_text));
                    } else {
                        showShortToast(getResources().getString(R.string.setting_lockpwd_failed));
                        lockEnable = false;
                        lockEnableTv.setText(getResources().getString(R.string.camera_setting_tv));
                    }
                    hideInputMethod(mView);
                    break;
                case 262302://远程开锁结果
                    // The entry is cleared on every reply. 0 closes the entry and shows the unlock
                    // button again; -1 and -2 have their own toasts; any other code is added to
                    // the wrong-password toast, and code 5 also shows the attempt-limit toast.
                    int statusInt = Packet.byteArrayToInt_Little(data, 0);
                    mPetPwd.setText("");
                    if (statusInt == 0) {
                        showShortToast(getResources().getString(R.string.open_lock_successed));
                        unlock_pwd_ll.setVisibility(View.GONE);
                        unlock_ll.setVisibility(View.VISIBLE);
                    } else if (statusInt == -1) {
                        showShortToast(getResources().getString(R.string.open_lockpwd_error));
                    } else if (statusInt == -2) {
                        showShortToast(getResources().getString(R.string.remote_openlock_disabled));
                    } else {
                        showShortToast(getResources().getString(R.string.open_lockpwd_error) + statusInt);
                        if (statusInt == 5) {
                            showShortToast(getResources().getString(R.string.open_lock_errorlimit));
                        }
                    }
                    hideInputMethod(mView);
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Chooses between inline unlock and password setup when the unlock button is tapped; set only
     * from the 262294 and 262300 replies.
     */
    private boolean lockEnable = false;

    /**
     * Cleared on each record tap; the RECORDCLICK handler uses it to start a one-second lock on
     * the record buttons.
     */
    private boolean canClickRecord = true;

    private final int RECORDCLICK = 4441;

    private final int REFRESF_DEVICE_THUMBNAIL = 3321;

    /**
     * Main-thread handler for UI work posted by the photo thread, the play and device callbacks,
     * and its own delayed messages. "status" defaults to 0 when the bundle lacks it, which is the
     * case for devicehandler's empty message, so both senders shown reach the sleep branch of
     * DEVICE_SLEEPED_CALLBACK.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            int status = msg.getData().getInt("status");
            switch (msg.what) {
                case VIDEO_STREAM_OK:
                    // The sound button appears only when talkEnable is at least 0 and the device
                    // does not use remote unlock, and its image is reset to the "colse" drawable.
                    if (mCamera.talkEnable >= 0) {
                        if (mCamera.getRemoteUnlock() != 1) {
                            mPlaySoundBtn.setVisibility(View.VISIBLE);
                        }
                        mPlaySoundBtn.setImageResource(R.drawable.colse);
                    }

                    isPlayOk = true;
                    loadingBar.setVisibility(View.GONE);
                    break;
                case DEVICEONLINENUM:
                    if (isFirstOnlineNum) {
                        isFirstOnlineNum = false;
                        showShortToast(getResources()
                                .getString(R.string.aoni_device_online_playing_prompt_number));
                    } else {
                        if (myHandler == null) {
                            myHandler = new Handler();
                            myHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showShortToast(getResources()
                                            .getString(R.string.aoni_device_online_playing_prompt_number));
                                    myHandler = null;
                                }
                            }, 12000);
                        }
                    }
                    break;

                case TAKE_PHOTO_OK:
                    snapLightView.setVisibility(View.GONE);
                    break;
                case TAKE_PHOTO_OK_TOAST:
                    takePhotoLL.setClickable(true);
                    takePhotoIB.setClickable(true);
                    showShortToast(getResources().getString(R.string.take_photo_success));
                    break;
                case TAKE_PHOTO_FAILE_TOAST:
                    takePhotoLL.setClickable(true);
                    takePhotoIB.setClickable(true);
                    showShortToast(getResources().getString(R.string.take_photo_fail));
                    break;
                case TAKE_PHOTO_NOSD_TOAST:
                    takePhotoLL.setClickable(true);
                    takePhotoIB.setClickable(true);
                    showShortToast(getResources().getString(R.string.no_sdcard));
                    break;
                case STS_RECORDING_TIME_TICKER:
                    if (mIsRecording) {
                        // Reschedules itself every second while recording; the first tick after
                        // recording stops blanks the time label and resets the counter.
                        uiHandler.sendEmptyMessageDelayed(STS_RECORDING_TIME_TICKER, 1000);
                    } else {
                        recordtimetv.setText("");
                        recordingTime = 0;
                    }
                    break;
                case DEVICE_SLEEPED_CALLBACK:
                    // The same guard as the offline case. Status 0 stops a running recording and
                    // shows the sleep dialog; any other status offers to continue or leave.
                    if (AONIAppManager.existActivity(CameraPlayActivity.class) || !deviceOfflinePrompt) {
                        if (status == 0) {
                            if (mIsRecording) {
                                mCamera.stopRecording(0);
                            }
                            showOfflineDialog(getResources().getString(R.string.device_sleeped_description));
                        } else {
                            UIUtil.showDialog(CameraPlayActivity.this, getResources().getString(R.string.network_delay_title), getResources().getString(R.string.network_delay_content),
                                    "", getResources().getString(R.string.go_on), getResources().getString(R.string.out_video_play), 0, false, new DialogCallback() {

                                        @Override
                                        public void onTextClick() {

                                        }

                                        @Override
                                        public void onRightClick() {
                                            finish();
                                        }

                                        @Override
                                        public void onLeftClick() {
                                        }
                                    });
                        }
                    }
                    break;
                case AVFRAME_ERROR:
                    if (AONIAppManager.existActivity(CameraPlayActivity.class) || !deviceOfflinePrompt) {
                        // isShowDialog allows only one frame-error dialog at a time: "continue"
                        // clears it so a later error can show the dialog again, "exit" finishes,
                        // and onDestroy sets it to block the dialog during teardown.
                        if (!isShowDialog) {
                            isShowDialog = true;
                            UIUtil.showDialog(CameraPlayActivity.this, getResources().getString(R.string.network_delay_title), getResources().getString(R.string.network_delay_content),
                                    "", getResources().getString(R.string.go_on), getResources().getString(R.string.out_video_play), 0, false, new DialogCallback() {

                                        @Override
                                        public void onTextClick() {

                                        }

                                        @Override
                                        public void onRightClick() {
                                            finish();
                                        }

                                        @Override
                                        public void onLeftClick() {
                                            isShowDialog = false;
                                        }
                                    });
                        }
                    }
                    break;
                case RECORDCLICK:
                    // Two passes: a tap clears canClickRecord, so the first message locks the
                    // buttons, sets the flag back and repeats after 1000 ms; the second pass finds
                    // the flag set and unlocks them.
                    if (canClickRecord) {
                        takeVideo.setClickable(true);
                        takeVideoBtn.setClickable(true);
                    } else {
                        canClickRecord = true;
                        takeVideo.setClickable(false);
                        takeVideoBtn.setClickable(false);

                        uiHandler.sendEmptyMessageDelayed(RECORDCLICK, 1000);
                    }
                    break;
                case REFRESF_DEVICE_THUMBNAIL:
                    // Here the thumbnail is saved on the main thread, right after VIDEO_STREAM_OK,
                    // unlike the back-press save, which uses its own thread.
                    saveDeviceThumbnail();
                    break;

                default:
                    break;

            }
            super.handleMessage(msg);
        }
    };
    /**
     * Takes the channel status codes that receiveChannelInfo forwards and stores them on mCamera.
     * Code 0 also triggers the sleep dialog. Code 2 asks for the stream and lock state again and
     * removes any dialog. Code 66 shares this value range and controls the low frame-rate marker.
     */
    private Handler devicehandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (mCamera != null) {
                        mCamera.setDeviceStatus(1);
                    }
                    break;
                case 0:
                    mCamera.setDeviceStatus(0);
                    uiHandler.sendEmptyMessage(DEVICE_SLEEPED_CALLBACK);
                    break;
                case 3:
                    if (mCamera != null) {
                        mCamera.setDeviceStatus(3);
                    }
                    break;
                case 4:
                    if (mCamera != null) {
                        mCamera.setDeviceStatus(4);
                    }
                    break;
                case 5:
                    if (mCamera != null) {
                        mCamera.setDeviceStatus(5);
                    }
                    break;
                case 6:
                    if (mCamera != null) {
                        mCamera.setDeviceStatus(6);
                    }
                    break;
                case 2:
                    if (mCamera != null) {
                        mCamera.setDeviceStatus(2);
                    }
                    // 请求监控画面
                    isSleeping = false;
                    if (mCamera != null && mCamera.getDeviceStatus() == 2) {
                        mCamera.startShowCameraStream(0);
                        mCamera.sendIOCtrl(0, 802,
                                AVIOCtrlDefine.SMsgAVIOCtrlGetStreamCtrlReq
                                        .parseContent(0));
                        if (1 == mCamera.remoteUnlock) {
                            mCamera.sendIOCtrl(0, 262293, AVIOCtrlDefine.SMsgAVIOCtrlGetReq.parseContent());
                        }

                    }
                    // 请求监控画面 end
                    removeDialog();
                    break;
                case 8:
                    if (mCamera != null) {
                        mCamera.setDeviceStatus(8);
                    }
                    break;
                case STS_CHANGE_CHANNEL_STREAMINFO:
                    Log.e("", "值" + mVideoFPS);
                    // Below 5 frames per second the delay marker is shown, the first time only
                    // after a 10-second wait; 5 or more hides it. With mVideoFPS 3 on the first
                    // report, the marker appears ten seconds later.
                    if (mVideoFPS < 5) {
                        if (isFirst) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isFirst = false;
                                    delay_mark.setVisibility(View.VISIBLE);
                                }
                            }, 10000);
                        } else {
                            delay_mark.setVisibility(View.VISIBLE);
                        }
                    } else {
                        delay_mark.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Restored in onResume by restarting listening; onClick switches it and the microphone
     * together.
     */
    private boolean fullDuplexOpen = false;
    private boolean fullDuplexBtnClick = false;
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aoni_device_play_full_duplex_btn:
                fullDuplexBtnClick = true;
                if (!fullDuplexOpen) {
                    fullDuplexOpen = true;
                    fullDuplexBtn.setText(getResources().getString(R.string.aoni_device_play_close_talk));
                    fullDuplexBtn.setTextColor(this.getResources().getColor(R.color.red_pre));
                    mCamera.startSpeaking(0);
                } else {
                    fullDuplexOpen = false;
                    fullDuplexBtn.setText(getResources().getString(R.string.aoni_device_play_talk));
                    fullDuplexBtn.setTextColor(this.getResources().getColor(R.color.text_gray_color));
                    mCamera.stopSpeaking(0);
                }
                break;
            case R.id.aoni_device_play_sound_btn:
                if (canPlaySound) {
                    mPlaySoundBtn.setImageResource(R.drawable.colse);
                    canPlaySound = false;
                    mCamera.stopListening(0);
                    mCamera.StopSound(0);

                    if (fullDuplexOpen) {
                        mCamera.stopSpeaking(0);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mCamera.startSpeaking(0);
                            }
                        }, 200);
                    }
                } else {
                    canPlaySound = true;
                    mPlaySoundBtn.setImageResource(R.drawable.prompt_tone);
                    mCamera.startListening(0);
                    mCamera.PlaySound(0);

                    if (fullDuplexOpen) {
                        mCamera.stopSpeaking(0);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mCamera.startSpeaking(0);
                            }
                        }, 200);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayFail() {

    }

    @Override
    public void onPlaySuc(AVChannel mAVChannel) {
        AONILogUtils.e("111111111111111222222 onPlaySuc");
        stream_ok = true;
        Message msg = uiHandler.obtainMessage();
        msg.what = VIDEO_STREAM_OK;
        uiHandler.sendMessage(msg);
        playAVChannel = 0;
        Message msgStart = uiHandler.obtainMessage();
        msgStart.what = REFRESF_DEVICE_THUMBNAIL;
        msgStart.obj = mAVChannel;
        uiHandler.sendMessage(msgStart);

    }

    @Override
    public void onPlayFormat(int width, int height) {
        if (width != mVideoWidth || height != mVideoHeight) {
            mVideoWidth = width;
            mVideoHeight = height;
            AONILogUtils.e("mVideoWidth=" + mVideoWidth + ",mVideoHeight=" + mVideoHeight);
            takePhotoLL.setClickable(true);
            takePhotoIB.setClickable(true);
        }
    }

    @Override
    public void onMoveUp(int step) {
        // Every direction sends message type 0x40023 with a fixed 32 in one of two byte arguments,
        // and the step argument is ignored. Up and down use the second argument, left and right
        // the first. Up and left send +32, down and right -32.
        mCamera.sendIOCtrl(0, 0x40023, AVIOCtrlDefine.SMsgAVIoctrlSetPtzStatusRep.parseContent((byte) 0, (byte) 32));
    }

    @Override
    public void onMoveDown(int step) {
        mCamera.sendIOCtrl(0, 0x40023, AVIOCtrlDefine.SMsgAVIoctrlSetPtzStatusRep.parseContent((byte) 0, (byte) -32));
    }

    @Override
    public void onMoveLeft(int step) {
        mCamera.sendIOCtrl(0, 0x40023, AVIOCtrlDefine.SMsgAVIoctrlSetPtzStatusRep.parseContent((byte) 32, (byte) 0));
    }

    @Override
    public void onMoveRight(int step) {
        mCamera.sendIOCtrl(0, 0x40023, AVIOCtrlDefine.SMsgAVIoctrlSetPtzStatusRep.parseContent((byte) -32, (byte) 0));
    }

    @Override
    public void OnlineNumCallback(int num) {
    }

    private void saveDeviceThumbnail() {
        // Overwrites the thumbnail named by the device serial with the current frame. After a
        // successful save the image loader's cached copy is evicted and reloaded, and every
        // registered listener gets receiveChannelInfo with code 2. That includes this activity
        // while it is registered, so devicehandler asks for the stream again. Any exception is
        // logged and the save is skipped.
        if (FileUtils.isCanUseSD()) {
            File file = new File(FileUtils.getThumbnailFileDir());
            if (!file.exists()) {
                try {
                    file.mkdir();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
            String fileName = file.getAbsoluteFile() + "/" + mCamera.getDevice_sn() + ".jpg";
            try {
                Bitmap bmp = mAONIDevPlayViewLayout.takePhoto();
                if (bmp != null) {
                    if (FileUtils.saveImage(CameraPlayActivity.this, fileName, bmp)) {
                        AONIImageLoader.getInstance().removeBitmapToLruCache(fileName);
                        AONIImageLoader.getInstance().load(fileName);
                        for (int i = 0; i < mCamera.mIOTCListeners.size(); i++) {
                            mCamera.mIOTCListeners.get(i).receiveChannelInfo(mCamera, 0, 2);
                        }
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileName.toString())));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
                                 int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {

    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
        Bundle data = new Bundle();
        data.putString("requestDevice", ((CameraBean) camera).getDeviceId());
        Message msg = devicehandler.obtainMessage();
        msg.what = resultCode;
        msg.setData(data);
        devicehandler.sendMessage(msg);
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, final int avIOCtrlMsgType, byte[] data) {

        // Replies from other cameras are dropped by reference comparison before being passed to
        // ctrlhandler.
        if (mCamera != camera) {
            return;
        }
        AONILogUtils.e("CameraPlayActivity   receiveIOCtrlData avIOCtrlMsgType=" + avIOCtrlMsgType);
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);
        Message message = new Message();
        message.what = avIOCtrlMsgType;
        message.setData(bundle);
        ctrlhandler.sendMessage(message);
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
        Log.e("缩略图：", "值：" + bmp);
        // Frame sizes from this camera update the stored dimensions without making the photo
        // buttons clickable, so a later onPlayFormat reporting the same size does not unlock them
        // either.
        if (mCamera == camera) {
            if (bmp.getWidth() != mVideoWidth
                    || bmp.getHeight() != mVideoHeight) {
                mVideoWidth = bmp.getWidth();
                mVideoHeight = bmp.getHeight();
            }
        }
    }

    @Override
    public void receiveFrameYuvData(Camera camera, int avChannel, byte[] im, int width, int height) {
    }

    @Override
    public void errorReback(){
        Message msg = uiHandler.obtainMessage();
        msg.what = AVFRAME_ERROR;
        uiHandler.sendMessage(msg);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // When the helper claims the request code, each denied microphone or storage permission
        // clears its flag; grants do not set flags here, since requestPermissionsSuccess does
        // that.
        if (mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            for (int i = 0; i < grantResults.length; i++) {
                if (permissions[i].equals(Manifest.permission.RECORD_AUDIO)) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        isrecordAudio = false;
                    }
                } else if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        isWriteExternal = false;
                    }
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public String[] getPermissions() {
        // Types 1 and 2 ask for storage only and type 3 for the microphone only. The default
        // startup set is the microphone alone on API 29 and later, and storage plus microphone
        // below that.
        if (mPermissionType == 1 || mPermissionType == 2) {
            return new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        } else if (mPermissionType == 3) {
            return new String[]{Manifest.permission.RECORD_AUDIO};
        } else {
            if (Build.VERSION.SDK_INT >= 29) {
                return new String[]{Manifest.permission.RECORD_AUDIO};
            } else {
                return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO};
            }
        }
    }

    @Override
    public int getPermissionsRequestCode() {
        return 10004;
    }

    @Override
    public void requestPermissionsSuccess() {
        if (mPermissionType == 1 || mPermissionType == 2) {
            isWriteExternal = true;
        } else if (mPermissionType == 3) {
            isrecordAudio = true;
        } else {
            isWriteExternal = true;
            isrecordAudio = true;
        }
    }

    @Override
    public void requestPermissionsFail(boolean alwaysFailed) {
        if (alwaysFailed) {
            if (mPermissionType == 1 || mPermissionType == 2) {
                UIUtil.showPremissionDialog(this,
                        getResources().getString(R.string.aoni_storage_permission_title),
                        getResources().getString(R.string.aoni_storage_permission_content),
                        new DialogCallback() {
                            @Override
                            public void onTextClick() {

                            }

                            @Override
                            public void onRightClick() {


                            }

                            @Override
                            public void onLeftClick() {
                                getAppDetailSettingIntent(CameraPlayActivity.this);
                            }
                        });
            } else if (mPermissionType == 3) {
                UIUtil.showPremissionDialog(this,
                        getResources().getString(R.string.aoni_microphone_permission_title),
                        getResources().getString(R.string.aoni_microphone_permission_content),
                        new DialogCallback() {
                            @Override
                            public void onTextClick() {

                            }

                            @Override
                            public void onRightClick() {


                            }

                            @Override
                            public void onLeftClick() {
                                getAppDetailSettingIntent(CameraPlayActivity.this);
                            }
                        });
            }
        }
    }

    // 跳转到应用详情设置页
    private void getAppDetailSettingIntent(Context context) {
        // On API 9 and later the app details settings screen is opened for this package; older
        // versions use the legacy settings component. FLAG_ACTIVITY_NEW_TASK starts it as a
        // separate task.
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(localIntent);
    }

    @Override
    protected void initEvents() {
    }
}
