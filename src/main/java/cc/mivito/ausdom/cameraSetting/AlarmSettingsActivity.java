/*
 * Shows and edits a camera's alarm options: motion detection, alarm recording and alarm push.
 * Motion detection appears either as an on/off switch or as a three- or five-level sensitivity.
 * Starting values come from the shared CameraSettingActivity.bean and the record_realTime intent
 * extra. User changes go out through Camera.sendIOCtrl, and each set reply the handler recognises
 * schedules a matching read request one second later. Replies enter through receiveIOCtrlData and
 * are posted to the handler, which writes them back into the shared bean and the views. The
 * listener is registered at the end of initViews and removed in onDestroy, and onBackPressed
 * returns the current record_realTime with result code 131.
 */
package cc.mivito.ausdom.cameraSetting;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.deviceManager.control.Camera;
import cc.mivito.ausdom.deviceManager.listener.IRegisterIOTCListener;
import cc.mivito.ausdom.deviceManager.utils.AVIOCtrlDefine;
import cc.mivito.ausdom.deviceManager.utils.Packet;
import cc.mivito.ausdom.model.CameraBean;
import cc.mivito.ausdom.utils.AONILogUtils;
import cc.mivito.klqlock.R;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;

/**
 * Alarm screen that is also the camera's IO-control listener; of the listener callbacks only
 * receiveIOCtrlData does any work.
 */
public class AlarmSettingsActivity extends BaseActivity implements IRegisterIOTCListener {

    @ViewInject(R.id.texttviewtitle)
    private TextView titleText;
    @ViewInject(R.id.checkbox_detection)
    private CheckBox checkBox_detection;
    @ViewInject(R.id.stall_mode_rl)
    private RelativeLayout stallMode;

    @ViewInject(R.id.checkalarmrecord)
    private CheckBox checkBox_record;
    @ViewInject(R.id.checkalarmpush)
    private CheckBox checkBox_push;
    @ViewInject(R.id.alarm_push_rl)
    private RelativeLayout alarmPush_rl;
    @ViewInject(R.id.alarm_record_rl)
    private RelativeLayout alarmRecord_rl;
    @ViewInject(R.id.motion_status_tv)
    private TextView motionStatus;
    @ViewInject(R.id.motion_progressbar)
    private ProgressBar motion_pb;
    @ViewInject(R.id.switch_mode_rl)
    private RelativeLayout switchMode;

    /**
     * Camera whose device id matches uid, taken from AusdomApplication.cameraList; every sender
     * below reads it, and when it is null init finishes the activity.
     */
    private CameraBean cameraItem;

    /**
     * Device id from the "uid" extra; used for the camera lookup and forwarded unchanged to
     * AlarmPushSettingsActivity.
     */
    private String uid;

    /**
     * Record state from the caller, -1 when the extra is absent. Values 2 and 3 show the record
     * box checked; onCheckedListener moves it between 0, 1, 2 and 3, and onBackPressed hands it
     * back.
     */
    private int record_realTime=-1;

    /**
     * Level index shown in motionStatus and used to preselect a radio button in the level dialogs;
     * 0 means off, and the top is 3 or 5 depending on the sensitivity flag. It starts at 0 and
     * keeps its old value when a reading matches no range.
     */
    private int motionDetectionValue;
    /**
     * Level labels indexed by motionDetectionValue; loaded only for sensitivity flags 3 and 5, and
     * only those branches read it, so it stays null for flag 1.
     */
    private String[] mdetectionList;

    @Override
    protected void init() {
        layoutId = R.layout.activity_alarm_settings;
        // The camera is looked up by device id in the shared list. If several entries match, the
        // last match wins. With no match the activity finishes and initViews skips its setup.
        uid = getIntent().getStringExtra("uid");
        // A missing extra gives -1, which initViews treats like 0 or 1: the record box is left
        // unchecked.
        record_realTime = getIntent().getIntExtra("record_realTime", -1);
        for (int i = 0; i < AusdomApplication.cameraList.size(); i++) {
            if (AusdomApplication.cameraList.get(i).getDeviceId().equals(uid)) {
                cameraItem = AusdomApplication.cameraList.get(i);
            }
        }
        AONILogUtils.e("record_realTime="+record_realTime);
        if (cameraItem==null){
            finish();
        }
    }

    @Override
    protected void initViews() {
        if (cameraItem == null) {
            return;
        }
        titleText.setText(getResources().getString(R.string.aoni_alarm_settings_title));
        //设置功能
        if (cameraItem.getSensitivityFlag() == 1) {
            switchMode.setVisibility(View.VISIBLE);
            // Detection counts as on only when both the pir and move values are nonzero; either
            // one being 0 clears the box.
            if (CameraSettingActivity.bean.getPir_detect() == 0 || CameraSettingActivity.bean.getMove_detect() == 0) {//关闭
                checkBox_detection.setChecked(false);
            } else {
                checkBox_detection.setChecked(true);
            }
        } else if (cameraItem.getSensitivityFlag() == 3) {
            stallMode.setVisibility(View.VISIBLE);
            mdetectionList = getResources().getStringArray(R.array.three_stall_detection);
            // Three-level mapping: 0 is off, 1–50 is level 1, 51–99 is level 2 and 100 is level 3.
            // Each test ORs the pir range with the move range and earlier tests win, so pir 40
            // with move 70 gives level 1.
            if (CameraSettingActivity.bean.getPir_detect() == 0 || CameraSettingActivity.bean.getMove_detect() == 0) {
                motionDetectionValue = 0;
            } else if ((CameraSettingActivity.bean.getPir_detect() >= 1 && CameraSettingActivity.bean.getPir_detect() < 51) || (CameraSettingActivity.bean.getMove_detect() >= 1
                    && CameraSettingActivity.bean.getMove_detect() < 51)) {
                motionDetectionValue = 1;
            } else if ((CameraSettingActivity.bean.getPir_detect() >= 51 && CameraSettingActivity.bean.getPir_detect() < 100) || (CameraSettingActivity.bean.getMove_detect() >= 51 && CameraSettingActivity.bean.getMove_detect() < 100)) {
                motionDetectionValue = 2;
            } else if (CameraSettingActivity.bean.getPir_detect() == 100 || CameraSettingActivity.bean.getMove_detect() == 100) {
                motionDetectionValue = 3;
            }
            // The index must stay inside three_stall_detection, which needs at least four entries
            // for index 3. The label replaces the progress bar at once because the values are
            // already known.
            motionStatus.setText(mdetectionList[motionDetectionValue]);
            motion_pb.setVisibility(View.GONE);
            motionStatus.setVisibility(View.VISIBLE);
        } else if (cameraItem.getSensitivityFlag() == 5) {
            stallMode.setVisibility(View.VISIBLE);
            mdetectionList = getResources().getStringArray(R.array.five_stall_detection);
            // Five-level mapping: 0 is off, 1–25, 26–50, 51–75 and 76–99 give levels 1 to 4, and
            // 100 gives 5. For example, move 30 with pir 80 first matches the 26–50 test and shows
            // level 2. The last test looks at the pir value alone.
            if (CameraSettingActivity.bean.getPir_detect() == 0 || CameraSettingActivity.bean.getMove_detect() == 0) {
                motionDetectionValue = 0;
            } else if ((CameraSettingActivity.bean.getPir_detect() >= 1 && CameraSettingActivity.bean.getPir_detect() < 26) || (CameraSettingActivity.bean.getMove_detect() >= 1
                    && CameraSettingActivity.bean.getMove_detect() < 26)) {
                motionDetectionValue = 1;
            } else if ((CameraSettingActivity.bean.getPir_detect() >= 26 && CameraSettingActivity.bean.getPir_detect() < 51) || (CameraSettingActivity.bean.getMove_detect() >= 26 && CameraSettingActivity.bean.getMove_detect() < 51)) {
                motionDetectionValue = 2;
            } else if ((CameraSettingActivity.bean.getPir_detect() >= 51 && CameraSettingActivity.bean.getPir_detect() < 76) || (CameraSettingActivity.bean.getMove_detect() >= 51 && CameraSettingActivity.bean.getMove_detect() < 76)) {
                motionDetectionValue = 3;
            } else if ((CameraSettingActivity.bean.getPir_detect() >= 76 && CameraSettingActivity.bean.getPir_detect() < 100) || (CameraSettingActivity.bean.getMove_detect() >= 76 && CameraSettingActivity.bean.getMove_detect() < 100)) {
                motionDetectionValue = 4;
            } else if (CameraSettingActivity.bean.getPir_detect() == 100) {
                motionDetectionValue = 5;
            }
            // five_stall_detection needs at least six entries for index 5.
            motionStatus.setText(mdetectionList[motionDetectionValue]);
            motion_pb.setVisibility(View.GONE);
            motionStatus.setVisibility(View.VISIBLE);
        }

        //录像
        if (record_realTime>=2) {
            checkBox_record.setChecked(true);
        }else {
            checkBox_record.setChecked(false);
        }
        //推送
        if (CameraSettingActivity.bean.getAlarm_push() == 1) {
            checkBox_push.setChecked(true);
        } else {
            checkBox_push.setChecked(false);
        }

        if (cameraItem != null) {
            // From here on, IO-control replies from this camera reach receiveIOCtrlData; this
            // pairs with unregisterIOTCListener in onDestroy.
            cameraItem.registerIOTCListener(this);
        }
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cameraItem != null) {
            // Removes the listener added in initViews. cameraItem is null only when init found no
            // match, and in that case initViews never registered.
            cameraItem.unregisterIOTCListener(this);
        }
    }


    /**
     * Opens the three-level dialog with four radio buttons (off plus three levels), preselected
     * from motionDetectionValue. Confirming sends the chosen raw value and hides the label behind
     * the progress bar until the read-back reply maps it again.
     */
    private void settingThtreeDetection() {
        View view = LayoutInflater.from(this).inflate(R.layout.setting_motion_dialog_view, null);
        final Dialog dialog = new Dialog(this, R.style.noAnimaDialog);
        // Tapping outside closes the dialog without sending anything.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        TextView dialog_title = (TextView) view.findViewById(R.id.setting_dialog_title);
        final RadioButton btn0 = (RadioButton) view.findViewById(R.id.radio_level0);
        final RadioButton btn1 = (RadioButton) view.findViewById(R.id.radio_level1);
        final RadioButton btn2 = (RadioButton) view.findViewById(R.id.radio_level2);
        final RadioButton btn3 = (RadioButton) view.findViewById(R.id.radio_level3);
        dialog_title.setText(getResources().getString(R.string.motion_detection_title));
        // The four buttons use strings level0, level2, level3 and level4; level1 appears only in
        // the five-level dialog.
        btn0.setText(getResources().getString(R.string.motion_detection_level0));
        btn1.setText(getResources().getString(R.string.motion_detection_level2));
        btn2.setText(getResources().getString(R.string.motion_detection_level3));
        btn3.setText(getResources().getString(R.string.motion_detection_level4));
        // Any index other than 1–3 preselects the off button.
        if (motionDetectionValue == 3) {
            btn3.setChecked(true);
        } else if (motionDetectionValue == 2) {
            btn2.setChecked(true);
        } else if (motionDetectionValue == 1) {
            btn1.setChecked(true);
        } else {
            btn0.setChecked(true);
        }
        TextView text1 = (TextView) view.findViewById(R.id.gray_text_btn);
        TextView text2 = (TextView) view.findViewById(R.id.green_text_btn);
        // In this dialog the gray button applies the choice and the green one only closes it.
        text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Each level sends a raw value inside its own read-back range, so the round trip
                // is stable. For example, btn2 sends 51; the reply 51 falls in 51–99 and shows
                // level 2 again. With nothing checked the value stays 0.
                int more_detection = 0;
                if (btn1.isChecked()) {
                    more_detection = 1;
                } else if (btn2.isChecked()) {
                    more_detection = 51;
                } else if (btn3.isChecked()) {
                    more_detection = 100;
                } else if (btn0.isChecked()) {
                    more_detection = 0;
                }
                if (cameraItem != null) {
                    // When remoteWakeup is 1, the same payload goes out as type 262256 instead of
                    // the named set request. The handler answers both 262257 and the named set
                    // reply with a delayed read.
                    if (cameraItem.getRemoteWakeup() == 1) {
                        cameraItem.sendIOCtrl(0, 262256
                                , AVIOCtrlDefine.SMsgAVIOCtrlSetMotionDetectReq.parseContent(0, more_detection));
                    } else {
                        cameraItem.sendIOCtrl(0, AVIOCtrlDefine.IOTYPE_USER_IPCAM_SET_MOTIONDETECT_REQ
                                , AVIOCtrlDefine.SMsgAVIOCtrlSetMotionDetectReq.parseContent(0, more_detection));
                    }
                }
                // The spinner stays until a read reply in the handler swaps it back for the label;
                // if no reply arrives, the label stays hidden.
                motion_pb.setVisibility(View.VISIBLE);
                motionStatus.setVisibility(View.GONE);
            }
        });

        text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same flow as the three-level dialog, but with six buttons: off plus five levels.
     */
    private void settingFiveDetection() {
        View view = LayoutInflater.from(this).inflate(R.layout.setting_motion_five_dialog_view, null);
        final Dialog dialog = new Dialog(this, R.style.noAnimaDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        TextView dialog_title = (TextView) view.findViewById(R.id.setting_dialog_title);
        final RadioButton btn0 = (RadioButton) view.findViewById(R.id.radio_level0);
        final RadioButton btn1 = (RadioButton) view.findViewById(R.id.radio_level1);
        final RadioButton btn2 = (RadioButton) view.findViewById(R.id.radio_level2);
        final RadioButton btn3 = (RadioButton) view.findViewById(R.id.radio_level3);
        final RadioButton btn4 = (RadioButton) view.findViewById(R.id.radio_level4);
        final RadioButton btn5 = (RadioButton) view.findViewById(R.id.radio_level5);
        dialog_title.setText(getResources().getString(R.string.motion_detection_title));
        btn0.setText(getResources().getString(R.string.motion_detection_level0));
        btn1.setText(getResources().getString(R.string.motion_detection_level1));
        btn2.setText(getResources().getString(R.string.motion_detection_level2));
        btn3.setText(getResources().getString(R.string.motion_detection_level3));
        btn4.setText(getResources().getString(R.string.motion_detection_level4));
        btn5.setText(getResources().getString(R.string.motion_detection_level5));
        if (motionDetectionValue == 1) {
            btn1.setChecked(true);
        } else if (motionDetectionValue == 2) {
            btn2.setChecked(true);
        } else if (motionDetectionValue == 3) {
            btn3.setChecked(true);
        } else if (motionDetectionValue == 4) {
            btn4.setChecked(true);
        } else if (motionDetectionValue == 5) {
            btn5.setChecked(true);
        } else {
            btn0.setChecked(true);
        }
        TextView text1 = (TextView) view.findViewById(R.id.gray_text_btn);
        TextView text2 = (TextView) view.findViewById(R.id.green_text_btn);
        // Here the roles are reversed: gray only closes, green applies.
        text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Raw values 0, 1, 26, 51, 76 and 100 each sit at the start of a read-back range.
                // For example, btn4 sends 76, which reads back in 76–99 as level 4.
                int more_detection = 0;
                if (btn1.isChecked()) {
                    more_detection = 1;
                } else if (btn2.isChecked()) {
                    more_detection = 26;
                } else if (btn3.isChecked()) {
                    more_detection = 51;
                } else if (btn4.isChecked()) {
                    more_detection = 76;
                } else if (btn5.isChecked()) {
                    more_detection = 100;
                } else if (btn0.isChecked()) {
                    more_detection = 0;
                }
                if (cameraItem != null) {
                    if (cameraItem.getRemoteWakeup() == 1) {
                        cameraItem.sendIOCtrl(0, 262256
                                , AVIOCtrlDefine.SMsgAVIOCtrlSetMotionDetectReq.parseContent(0, more_detection));
                    } else {
                        cameraItem.sendIOCtrl(0, AVIOCtrlDefine.IOTYPE_USER_IPCAM_SET_MOTIONDETECT_REQ
                                , AVIOCtrlDefine.SMsgAVIOCtrlSetMotionDetectReq.parseContent(0, more_detection));
                    }
                }
                motion_pb.setVisibility(View.VISIBLE);
                motionStatus.setVisibility(View.GONE);
            }
        });
        dialog.show();
    }

    @OnClick({
            R.id.imageback,
            R.id.stall_mode_rl,
            R.id.arming_policy_rl
    })
    public void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.imageback:
                onBackPressed();
                break;
                case R.id.arming_policy_rl:
                    // Only the uid is passed on; right_in and right_out animate the switch to the
                    // push screen.
                    Intent pushIntent=new Intent(this,AlarmPushSettingsActivity.class);
                    pushIntent.putExtra("uid",uid);
                    startActivity(pushIntent);
                    overridePendingTransition(R.anim.right_in, R.anim.right_out);
                    break;
            case R.id.stall_mode_rl:
                // The level row is made visible only for flags 3 and 5; any other flag falls
                // through without opening a dialog.
                if (cameraItem.getSensitivityFlag() == 3) {
                    settingThtreeDetection();
                } else if (cameraItem.getSensitivityFlag() == 5) {
                    settingFiveDetection();
                }
                break;
            default:
                break;
        }
    }

    @OnCompoundButtonCheckedChange({
            R.id.checkbox_detection,
            R.id.checkalarmrecord,
            R.id.checkalarmpush
    })
    public void onCheckedListener(CompoundButton v, boolean isChecked) {
        int id = v.getId();
        // setChecked calls from initViews and the handler also fire this listener, but isPressed
        // is false for them. So only user taps send commands, and values read from the camera are
        // not sent straight back.
        if (!v.isPressed()) {
            return;
        }
        switch (id) {
            case R.id.checkbox_detection:
                // The switch sends only the extremes: 100 when on and 0 when off. It uses type
                // 262256 when remoteWakeup is 1 and the named set request otherwise.
                if (cameraItem.remoteWakeup == 1) {
                    if (isChecked) {
                        cameraItem.sendIOCtrl(0, 262256
                                , AVIOCtrlDefine.SMsgAVIOCtrlSetMotionDetectReq.parseContent(0, 100));
                    } else {
                        cameraItem.sendIOCtrl(0, 262256
                                , AVIOCtrlDefine.SMsgAVIOCtrlSetMotionDetectReq.parseContent(0, 0));
                    }
                } else {
                    if (isChecked) {
                        cameraItem.sendIOCtrl(0, AVIOCtrlDefine.IOTYPE_USER_IPCAM_SET_MOTIONDETECT_REQ
                                , AVIOCtrlDefine.SMsgAVIOCtrlSetMotionDetectReq.parseContent(0, 100));
                    } else {
                        cameraItem.sendIOCtrl(0, AVIOCtrlDefine.IOTYPE_USER_IPCAM_SET_MOTIONDETECT_REQ
                                , AVIOCtrlDefine.SMsgAVIOCtrlSetMotionDetectReq.parseContent(0, 0));
                    }
                }
                break;
            case R.id.checkalarmpush:
                // Push takes 1 for on and 0 for off, sent as type 262303; the handler's 262304 and
                // 262306 cases read the state back and redraw the box.
                if (isChecked) {
                    cameraItem.sendIOCtrl(0, 
                            262303, 
                            AVIOCtrlDefine.SMsgAVIOCtrlSetPushReq.parseContent(1));
                } else {
                    cameraItem.sendIOCtrl(0, 
                            262303, 
                            AVIOCtrlDefine.SMsgAVIOCtrlSetPushReq.parseContent(0));
                }
                break;
            case R.id.checkalarmrecord:

                // With no card (a size of 0 or less) a toast warns, but the command below is still
                // sent.
                if (CameraSettingActivity.bean.getSdcard_Size() <= 0) {
                    showShortToast(getResources().getString(R.string.aoni_sd_total_title_nosd));
                }

                // Checking from 1 or more sends and stores 3, and from 0 or -1 sends and stores 2.
                // Unchecking maps 3 to 1 and 2 to 0, and any other value sends nothing. For
                // example, 1 → checked → 3 → unchecked → 1.
                if (isChecked) {//开启
                    if (record_realTime >= 1) {
                        cameraItem.sendIOCtrl(0, AVIOCtrlDefine.IOTYPE_USER_IPCAM_SETRECORD_REQ
                                , AVIOCtrlDefine.SMsgAVIOCtrlSetRecordReq.parseContent(0, 3));
                        record_realTime=3;
                    } else {
                        cameraItem.sendIOCtrl(0, AVIOCtrlDefine.IOTYPE_USER_IPCAM_SETRECORD_REQ
                                , AVIOCtrlDefine.SMsgAVIOCtrlSetRecordReq.parseContent(0, 2));
                        record_realTime=2;
                    }
                } else {//关闭
                    if (record_realTime==2) {
                        cameraItem.sendIOCtrl(0, AVIOCtrlDefine.IOTYPE_USER_IPCAM_SETRECORD_REQ
                                , AVIOCtrlDefine.SMsgAVIOCtrlSetRecordReq.parseContent(0, 0));
                        record_realTime=0;
                    } else if (record_realTime==3) {
                        cameraItem.sendIOCtrl(0, AVIOCtrlDefine.IOTYPE_USER_IPCAM_SETRECORD_REQ
                                , AVIOCtrlDefine.SMsgAVIOCtrlSetRecordReq.parseContent(0, 1));
                        record_realTime=1;
                    }
                }
                break;
            default:
                break;
        }
    }



    @Override
    public void onBackPressed() {
        Intent intent = new Intent(AlarmSettingsActivity.this, CameraSettingActivity.class);
        intent.putExtra("record_realTime", record_realTime);
        setResult(131, intent);
        finish();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity.
     * receiveIOCtrlData posts every reply here, so views and shared state are changed only on that
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The "data" key matches the one receiveIOCtrlData writes into the bundle.
            byte[] data = msg.getData().getByteArray("data");
            if (cameraItem == null) {
                return;
            }
            switch (msg.what) {
                // After a motion set reply it waits one second, then asks for the current move
                // value; the case below handles that read reply.
                case AVIOCtrlDefine.IOTYPE_USER_IPCAM_SET_MOTIONDETECT_RESP:
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The camera is checked again because the delayed run happens a second
                            // later.
                            if (cameraItem != null) {
                                cameraItem.sendIOCtrl(0, AVIOCtrlDefine.IOTYPE_USER_IPCAM_GET_MOTIONDETECT_REQ,
                                        AVIOCtrlDefine.SMsgAVIOCtrlGetMotionDetectReq.parseContent(0));
                            }
                        }
                    }, 1000);
                    break;
                case AVIOCtrlDefine.IOTYPE_USER_IPCAM_GET_MOTIONDETECT_RESP: //移动侦测设置返回
                    // Sensitivity is the little-endian int at byte offset 4. It is stored in the
                    // shared bean so CameraSettingActivity sees the new value.
                    int more_sensitive = Packet.byteArrayToInt_Little(data, 4);
                    CameraSettingActivity.bean.setMove_detect(more_sensitive);
                    // Same mapping as initViews, but on the move value alone. For example, 33
                    // under flag 5 falls in 26–50 and shows level 2.
                    if (cameraItem.getSensitivityFlag() == 1) {
                        if (more_sensitive == 0) {
                            checkBox_detection.setChecked(false);
                        } else {
                            checkBox_detection.setChecked(true);
                        }
                    } else if (cameraItem.getSensitivityFlag() == 3) {
                        if (more_sensitive == 0) {
                            motionDetectionValue = 0;
                        } else if (more_sensitive >= 1 && more_sensitive < 51) {
                            motionDetectionValue = 1;
                        } else if (more_sensitive >= 51 && more_sensitive < 100) {
                            motionDetectionValue = 2;
                        } else if (more_sensitive == 100) {
                            motionDetectionValue = 3;
                        }
                        // Once the value is known, the label shows the level again and the spinner
                        // goes away.
                        motionStatus.setText(mdetectionList[motionDetectionValue]);
                        motion_pb.setVisibility(View.GONE);
                        motionStatus.setVisibility(View.VISIBLE);
                    } else if (cameraItem.getSensitivityFlag() == 5) {
                        if (more_sensitive == 0) {
                            motionDetectionValue = 0;
                        } else if (more_sensitive >= 1 && more_sensitive < 26) {
                            motionDetectionValue = 1;
                        } else if (more_sensitive >= 26 && more_sensitive < 51) {
                            motionDetectionValue = 2;
                        } else if (more_sensitive >= 51 && more_sensitive < 76) {
                            motionDetectionValue = 3;
                        } else if (more_sensitive >= 76 && more_sensitive < 100) {
                            motionDetectionValue = 4;
                        } else if (more_sensitive == 100) {
                            motionDetectionValue = 5;
                        }
                        motionStatus.setText(mdetectionList[motionDetectionValue]);
                        motion_pb.setVisibility(View.GONE);
                        motionStatus.setVisibility(View.VISIBLE);
                    }

                    break;
                // Handled like the named set reply: after one second a read request goes out with
                // type 262258.
                case 262257:
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (cameraItem != null) {
                                cameraItem.sendIOCtrl(0, 262258,
                                        AVIOCtrlDefine.SMsgAVIOCtrlGetMotionDetectReq.parseContent(0));
                            }
                        }
                    }, 1000);
                    break;
                case 262259:
                    // Read as the little-endian int at offset 4 and stored as the pir value, then
                    // mapped to the switch or level just like the move reply.
                    int pir_sensitive = Packet.byteArrayToInt_Little(data, 4);
                    CameraSettingActivity.bean.setPir_detect(pir_sensitive);
                    if (cameraItem.getSensitivityFlag() == 1) {
                        if (pir_sensitive == 0) {
                            checkBox_detection.setChecked(false);
                        } else {
                            checkBox_detection.setChecked(true);
                        }
                    } else if (cameraItem.getSensitivityFlag() == 3) {
                        if (pir_sensitive == 0) {
                            motionDetectionValue = 0;
                        } else if (pir_sensitive >= 1 && pir_sensitive < 51) {
                            motionDetectionValue = 1;
                        } else if (pir_sensitive >= 51 && pir_sensitive < 100) {
                            motionDetectionValue = 2;
                        } else if (pir_sensitive == 100) {
                            motionDetectionValue = 3;
                        }
                        motionStatus.setText(mdetectionList[motionDetectionValue]);
                        motion_pb.setVisibility(View.GONE);
                        motionStatus.setVisibility(View.VISIBLE);
                    } else if (cameraItem.getSensitivityFlag() == 5) {
                        if (pir_sensitive == 0) {
                            motionDetectionValue = 0;
                        } else if (pir_sensitive >= 1 && pir_sensitive < 26) {
                            motionDetectionValue = 1;
                        } else if (pir_sensitive >= 26 && pir_sensitive < 51) {
                            motionDetectionValue = 2;
                        } else if (pir_sensitive >= 51 && pir_sensitive < 76) {
                            motionDetectionValue = 3;
                        } else if (pir_sensitive >= 76 && pir_sensitive < 100) {
                            motionDetectionValue = 4;
                        } else if (pir_sensitive == 100) {
                            motionDetectionValue = 5;
                        }
                        motionStatus.setText(mdetectionList[motionDetectionValue]);
                        motion_pb.setVisibility(View.GONE);
                        motionStatus.setVisibility(View.VISIBLE);
                    }
                    break;
                case 262304:
                    // After one second the push state is requested with type 262305.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (cameraItem != null) {
                                cameraItem.sendIOCtrl(0, 262305,
                                        AVIOCtrlDefine.SMsgAVIOCtrlGetReq.parseContent());
                            }
                        }
                    }, 1000);
                    break;

                case 262306:
                    // The push flag is the little-endian int at offset 0; 1 checks the box and any
                    // other value clears it.
                    int push = Packet.byteArrayToInt_Little(data, 0);
                    CameraSettingActivity.bean.setAlarm_push(push);
                    if (push == 1) {
                        checkBox_push.setChecked(true);
                    } else {
                        checkBox_push.setChecked(false);
                    }
                    break;
                case AVIOCtrlDefine.IOTYPE_USER_IPCAM_SETRECORD_RESP:
                    // Record set replies also schedule a read, one second later, using
                    // GETRECORD_REQ with SMsgAVIOCtrlGetMotionDetectReq.parseContent(0) as the
                    // payload.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (cameraItem != null) {
                                cameraItem.sendIOCtrl(0, AVIOCtrlDefine.IOTYPE_USER_IPCAM_GETRECORD_REQ
                                        , AVIOCtrlDefine.SMsgAVIOCtrlGetMotionDetectReq.parseContent(0));
                            }
                        }
                    }, 1000);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Empty callbacks: this screen acts only on IO-control replies.
     */
    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {

    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {

    }

    @Override
    public void receiveFrameYuvData(Camera camera, int avChannel, byte[] img, int width, int height) {

    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
        // The identity check drops replies from any other camera. The message type becomes
        // msg.what so the handler's switch picks the case, and views are left to the handler
        // rather than touched here.
        if (cameraItem == camera) {
            Bundle bundle = new Bundle();
            bundle.putByteArray("data", data);
            Message msg = new Message();
            msg.what = avIOCtrlMsgType;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {

    }

    @Override
    public void errorReback() {

    }

}
