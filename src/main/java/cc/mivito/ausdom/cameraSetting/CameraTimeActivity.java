/*
 * Shows and changes a camera's clock settings: a time mode and a whole-hour GMT zone together with
 * the date and time. The camera is looked up in the application's camera list by the "uid" extra,
 * and this activity registers as its IOTC listener and sends two read requests. Replies arrive in
 * receiveIOCtrlData and are forwarded as Messages, keyed by message type, to a Handler that
 * updates the mode text, the zone text and the shared calendar field. Until the first reply of
 * type 262227 fills calendar, both zone-setting paths return without sending anything. Choosing a
 * mode or a zone sends a set request and shows a progress indicator that a later reply hides
 * again.
 */
package cc.mivito.ausdom.cameraSetting;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import cc.mivito.ausdom.adapter.TimeZoneAdapter;
import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.customView.dateView.DatePickDialog;
import cc.mivito.ausdom.customView.dateView.MyTimePickerDialog;
import cc.mivito.ausdom.customView.dateView.TimePicker;
import cc.mivito.ausdom.deviceManager.control.Camera;
import cc.mivito.ausdom.deviceManager.listener.IRegisterIOTCListener;
import cc.mivito.ausdom.deviceManager.utils.AVIOCtrlDefine;
import cc.mivito.ausdom.deviceManager.utils.Packet;
import cc.mivito.ausdom.model.CameraBean;
import cc.mivito.ausdom.model.TimezoneBean;
import cc.mivito.klqlock.R;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class CameraTimeActivity extends BaseActivity implements IRegisterIOTCListener {
    private String uid;
    /**
     * Null when no camera in the list matches uid; every send and the listener registration are
     * skipped in that case.
     */
    private CameraBean cameraItem;
    @ViewInject(R.id.automatic_time_rl)
    private LinearLayout automaticTimeRl;
    @ViewInject(R.id.time_zone_name)
    private TextView select_timezone;
    @ViewInject(R.id.timezone_progressbar)
    private ProgressBar timeZone_pb;
    @ViewInject(R.id.texttviewtitle)
    private TextView titleText;
    @ViewInject(R.id.select_date)
    private TextView select_date;
    @ViewInject(R.id.select_time)
    private TextView selectedTimeTv;
    @ViewInject(R.id.time_mode_tv)
    private TextView timeModeTv;
    @ViewInject(R.id.timetype_progressbar)
    private ProgressBar timeType_pb;

    /**
     * Despite its name, this holds the picked month as 1 to 12 (monthOfYear + 1) and is used only
     * to build the date label.
     */
    private int showYear;

    /**
     * Stays null until a 262227 reply arrives. It then holds the device's reported date and time
     * in the reported zone and is reused by the zone dialog and the phone-sync button.
     */
    private Calendar calendar;
    /**
     * Mode reported by the device in a 262263 reply; the values 0, 1 and 2 decide which radio
     * button the mode dialog checks first.
     */
    private int timeMode = 0;

    private String[] mTimeModeList;

    private String[] timeZoneList;
    /**
     * Twenty-six whole-hour zones, from GMT-12:00 to GMT+13:00, in order, so a zone's position
     * equals its offset in hours plus 12. Position 0 is GMT-12:00 and position 20 is GMT+08:00.
     * The same index is sent to and read back from the device.
     */
    TimezoneBean[] zones = new TimezoneBean[]{
            new TimezoneBean("GMT-12:00"),
            new TimezoneBean("GMT-11:00"),
            new TimezoneBean("GMT-10:00"),
            new TimezoneBean("GMT-09:00"),
            new TimezoneBean("GMT-08:00"),
            new TimezoneBean("GMT-07:00"),
            new TimezoneBean("GMT-06:00"),
            new TimezoneBean("GMT-05:00"),
            new TimezoneBean("GMT-04:00"),
            new TimezoneBean("GMT-03:00"),
            new TimezoneBean("GMT-02:00"),
            new TimezoneBean("GMT-01:00"),
            new TimezoneBean("GMT-00:00"),
            new TimezoneBean("GMT+01:00"),
            new TimezoneBean("GMT+02:00"),
            new TimezoneBean("GMT+03:00"),
            new TimezoneBean("GMT+04:00"),
            new TimezoneBean("GMT+05:00"),
            new TimezoneBean("GMT+06:00"),
            new TimezoneBean("GMT+07:00"),
            new TimezoneBean("GMT+08:00"),
            new TimezoneBean("GMT+09:00"),
            new TimezoneBean("GMT+10:00"),
            new TimezoneBean("GMT+11:00"),
            new TimezoneBean("GMT+12:00"),
            new TimezoneBean("GMT+13:00")};
    /**
     * Copy of zones used both as the adapter data for the zone dialog and to turn the device's
     * zone byte back into a name.
     */
    private List<TimezoneBean> list;
    /**
     * Name of the last zone clicked in the zone dialog. The field keeps its value between openings
     * of the dialog, so confirming without a new click reuses the earlier choice.
     */
    private String currentValue;
    private int currentId;

    @Override
    protected void init() {
        // layoutId is set here, so the base class can presumably inflate this layout before the
        // annotated views are used in initViews.
        layoutId = R.layout.activity_camera_time;
        uid = getIntent().getStringExtra("uid");
        // The loop has no break, so if several cameras share the id, the last one in the list
        // wins.
        for (int i = 0; i < AusdomApplication.cameraList.size(); i++) {
            if (AusdomApplication.cameraList.get(i).getDeviceId().equals(uid)) {
                cameraItem = AusdomApplication.cameraList.get(i);
            }
        }
    }

    @Override
    protected void initViews() {
        titleText.setText(getResources().getString(R.string.camera_setting_tv));

        if (cameraItem != null) {
            // The listener is registered before the requests go out, so their replies reach
            // receiveIOCtrlData.
            cameraItem.registerIOTCListener(this);
            // Two read requests are sent: type 262262 with a GetTimeReq body, answered through the
            // 262263 case, and type 262226 with a GetReq body, answered through the 262227 case.
            cameraItem.sendIOCtrl(0,
                    262262, AVIOCtrlDefine.SMsgAVIOCtrlGetTimeReq.parseContent(0));

            cameraItem.sendIOCtrl(
                    0,
                    262226,
                    AVIOCtrlDefine.SMsgAVIOCtrlGetReq.parseContent()
            );
        }
        mTimeModeList = getResources().getStringArray(R.array.time_mode);
        timeZoneList = getResources().getStringArray(R.array.timezone);

        list = new ArrayList<>();
        for (TimezoneBean zone : zones) {
            list.add(zone);
        }

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further callbacks. Nulling cameraItem makes a delayed re-request
        // still queued on the handler skip its send.
        if (cameraItem != null) {
            cameraItem.unregisterIOTCListener(this);
            cameraItem = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // finish() is called, and the event is still passed to the superclass, which also
            // handles the back key.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.select_time_rl, R.id.date_rl, R.id.time_rl, R.id.time_zoon_rl, R.id.imageback, R.id.synchronised_phonetime})
    public void onClickListener(View view) {
        switch (view.getId()) {
            // 显示日期对话框
            case R.id.date_rl:
                showDatePicker(view);
                break;
            // 显示时间对话框
            case R.id.time_rl:
                showTimePicker(view);
                break;
            case R.id.imageback:
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;
            case R.id.select_time_rl:
                settingTimeType();
                break;
            case R.id.time_zoon_rl:
                settingTimeZone();
                break;
            case R.id.synchronised_phonetime:
                // calendar is null until the device has reported its zone. Without a known zone
                // there is nothing to sync against, so the click is ignored.
                if (calendar == null) {
                    return;
                }
                // The zone name shown in select_timezone decides the offset that is sent. The
                // phone's current time is then read in that zone.
                calendar.setTimeZone(TimeZone.getTimeZone(select_timezone.getText().toString()));
                calendar.setTimeInMillis(System.currentTimeMillis());
                // Raw offset in milliseconds becomes whole hours plus 12, the position in zones.
                // For GMT+08:00, 28,800,000 / 1000 / 60 / 60 = 8, giving index 20. For GMT-05:00
                // it is -5, giving index 7.
                int index = (12 + (calendar.getTimeZone().getRawOffset() / 1000) / 60 / 60);
                int year = calendar.get(Calendar.YEAR);
                // Calendar months run 0 to 11, so 1 is added before sending.
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                int second = calendar.get(Calendar.SECOND);
                Log.i("send: ", "时区：" + TimeZone.getTimeZone(select_timezone.getText().toString()) +
                        "," + year + ", " + month + ", " + day + ", " + hour + ", " + minute + ", " + second);
                if (cameraItem != null) {
                    // The first argument 1 is the same value the zone dialog sends. The loading
                    // dialog shown below is removed by the 262225 case of the handler.
                    cameraItem.sendIOCtrl(0, 262224,
                            AVIOCtrlDefine.SMsgAVIOCtrlSetNtpConfigReq.parseContent(1,
                                    year, month, day, hour, minute, second, index));
                }
                showLoadDialog(getResources().getString(R.string.set_timezone));
                break;
        }
    }


    /**
     * 回调自接口
     */
    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {

    }

    @Override
    public void receiveFrameYuvData(Camera camera, int avChannel, byte[] buffer, int width, int height) {

    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {

    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {

    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
        // Replies from other cameras are dropped. The payload travels in the Message's Bundle
        // under "data", and msg.what carries the message type that the handler switches on.
        if (cameraItem == camera) {
            Bundle bd = new Bundle();
            bd.putByteArray("data", data);
            Message msg = new Message();
            msg.what = avIOCtrlMsgType;
            msg.setData(bd);
            handler.sendMessage(msg);
        }
    }

    /**
     * 回调自接口 错误回调
     */
    @Override
    public void errorReback() {
    }

    /**
     * 设置监听
     */
    @OnCompoundButtonCheckedChange({R.id.check_manual, R.id.check_automatic})
    public void onCheckedListener(CompoundButton compoundButton, boolean isChecked) {
        // Only the automatic button is handled: checking it shows the automatic-time row, and
        // unchecking it hides the row. The manual button falls through with no effect.
        switch (compoundButton.getId()) {
            case R.id.check_automatic:
                if (isChecked) {
                    automaticTimeRl.setVisibility(View.VISIBLE);
                } else {
                    automaticTimeRl.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 显示时间对话框
     */
    public void showTimePicker(View view) {
        // 获取Calendar对象
        Calendar calendar = Calendar.getInstance();
        // 创建一个时间对话框，并且创建一个接口对象 时间监听器,并显示对话框
        new MyTimePickerDialog(this, new MyTimePickerDialog.OnTimeSetListener() {
            // 重写时间监听接口
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int mMinute, int mSeconds) {
                // 更新显示
                String time = String.format("%02d", hourOfDay) + ":"
                        + String.format("%02d", mMinute) + ":"
                        + String.format("%02d", mSeconds);
                // Each part is zero-padded to two digits. The time only updates the label and is
                // not sent to the camera.
                selectedTimeTv.setText(time);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND), true).show();
    }

    /**
     * 显示日期对话框  使用自定义dialog
     */
    public void showDatePicker(View view) {
        new DatePickDialog(this, new DatePickDialog.IgetDate() {
            @Override
            public void getDate(int year, int monthOfYear, int dayOfMonth) {
                showYear = monthOfYear + 1;
                // The month is shown without padding, so a month index of 2 appears as 3. Like the
                // time picker, this only changes the label.
                select_date.setText(year + "-" + showYear + "-" + dayOfMonth);
            }
        }, getResources().getString(R.string.date_picker_dialog_title), getResources().getString(R.string.aoni_sure), getResources().getString(R.string.aoni_cancel)).show();
    }


    /**
     * 修改时间类型
     */
    private void settingTimeType() {
        View dialogView = LayoutInflater.from(CameraTimeActivity.this).inflate(R.layout.setting_dialog_view, null);
        final Dialog dialog = new Dialog(CameraTimeActivity.this, R.style.noAnimaDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(dialogView);

        TextView title = (TextView) dialogView.findViewById(R.id.setting_dialog_title);
        final RadioButton Level1 = (RadioButton) dialogView.findViewById(R.id.radio_level1);
        final RadioButton Level2 = (RadioButton) dialogView.findViewById(R.id.radio_level2);
        final RadioButton Level3 = (RadioButton) dialogView.findViewById(R.id.radio_level3);
        title.setText(getResources().getString(R.string.selected_timetype));
        Level1.setText(getResources().getString(R.string.time_type_1));
        Level2.setText(getResources().getString(R.string.time_type_2));
        Level3.setText(getResources().getString(R.string.time_type_3));
        // The radio matching the last reported mode is pre-checked; any other value leaves all
        // three unchecked.
        if (timeMode == 0) {
            Level1.setChecked(true);
        } else if (timeMode == 1) {
            Level2.setChecked(true);
        } else if (timeMode == 2) {
            Level3.setChecked(true);
        }

        TextView grayButton = (TextView) dialogView.findViewById(R.id.gray_text_btn);
        TextView greenButton = (TextView) dialogView.findViewById(R.id.green_text_btn);
        grayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        greenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mode starts at 1, so if no radio is checked, mode 1 is sent.
                int mode = 1;
                if (Level1.isChecked()) {
                    mode = 0;
                } else if (Level2.isChecked()) {
                    mode = 1;
                } else if (Level3.isChecked()) {
                    mode = 2;
                }

                if (cameraItem != null) {
                    // The mode is sent as a single byte in a SetTimeReq body under type 262260.
                    cameraItem.sendIOCtrl(0, 262260,
                            AVIOCtrlDefine.SMsgAVIOCtrlSetTimeReq.parseContent(0, (byte) mode));
                }
                // The mode text is hidden behind a progress bar until a 262263 reply writes the
                // new mode and swaps them back.
                timeType_pb.setVisibility(View.VISIBLE);
                timeModeTv.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 修改时区
     */
    private void settingTimeZone() {
        View dialogView = LayoutInflater.from(CameraTimeActivity.this).inflate(R.layout.settingtimezone_dialog_view,
                null);
        final Dialog dialog = new Dialog(CameraTimeActivity.this, R.style.noAnimaDialog);
        dialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
        dialog.setContentView(dialogView);

        ListView listView = (ListView) dialogView.findViewById(R.id.time_zone_list);
        final TimeZoneAdapter listAdapter = new TimeZoneAdapter(this);
        listAdapter.setList(list);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // Clicking only highlights the row and remembers its name and position. Nothing is
                // sent until the green button is pressed.
                listAdapter.select(position);
                TimezoneBean bean = (TimezoneBean) listAdapter.getItem(position);
                currentValue = bean.getTimezoneName();
                currentId = position;
            }
        });

        TextView grayButton = (TextView) dialogView.findViewById(R.id.gray_text_btn);
        TextView greenButton = (TextView) dialogView.findViewById(R.id.green_text_btn);
        grayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        greenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a clicked or earlier-remembered zone, confirming just closes the dialog.
                if (currentValue != null) {
                    select_timezone.setText(currentValue);
                    if (calendar == null) {
                        return;
                    }
                    // Unlike the sync button, this does not reset the time to now. It sends the
                    // calendar's stored instant, read in the newly chosen zone, with the same
                    // hours-plus-12 index.
                    calendar.setTimeZone(TimeZone.getTimeZone(select_timezone.getText().toString()));
                    int index = (12 + (calendar.getTimeZone().getRawOffset() / 1000) / 60 / 60);
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);
                    int second = calendar.get(Calendar.SECOND);
                    Log.i("send: ", "时区：" + TimeZone.getTimeZone(select_timezone.getText().toString()) +
                            "," + year + ", " + month + ", " + day + ", " + hour + ", " + minute + ", " + second);
                    if (cameraItem != null) {
                        cameraItem.sendIOCtrl(0, 262224,
                                AVIOCtrlDefine.SMsgAVIOCtrlSetNtpConfigReq.parseContent(1,
                                        year, month, day, hour, minute, second, index));
                    }
                    // The zone label is hidden behind a progress bar until the next 262227 reply
                    // shows it again.
                    select_timezone.setVisibility(View.GONE);
                    timeZone_pb.setVisibility(View.VISIBLE);
                    showLoadDialog(getResources().getString(R.string.set_timezone));
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Created with no Looper argument, so it binds to the thread that builds the activity. All
     * view updates in handleMessage therefore run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            Bundle bd = msg.getData();
            byte[] byteContent = bd.getByteArray("data");
            switch (msg.what) {
                /**
                 * 控制命令
                 */
                case 262261:
                    // After a 262261 message, the mode is requested again one second later, and
                    // the reply arrives as 262263.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (cameraItem != null) {
                                cameraItem.sendIOCtrl(0, 262262,
                                        AVIOCtrlDefine.SMsgAVIOCtrlGetTimeReq.parseContent(0));
                            }
                        }
                    }, 1000);
                    break;
                case 262225:
                    // The first little-endian int is checked for 0 before the zone and time are
                    // read again with type 262226. The loading dialog is removed and the success
                    // toast shown whatever that value is.
                    if (Packet.byteArrayToInt_Little(byteContent, 0) == 0 && cameraItem != null) {
                        cameraItem.sendIOCtrl(0, 262226,
                                AVIOCtrlDefine.SMsgAVIOCtrlGetReq.parseContent());
                    }
                    removeDialog();
                    showShortToast(getResources().getString(R.string.set_timezone_successful));
                    break;
                case 262263:
                    // The byte is widened with its sign, so a byte above 127 becomes negative and
                    // fails the range check. Only 0 to 2 update the text.
                    CameraTimeActivity.this.timeMode = byteContent[0];
                    if (CameraTimeActivity.this.timeMode >= 0 && CameraTimeActivity.this.timeMode <= 2) {
                        timeModeTv.setText(mTimeModeList[CameraTimeActivity.this.timeMode]);
                        timeType_pb.setVisibility(View.GONE);
                        timeModeTv.setVisibility(View.VISIBLE);
                    }
                    break;
                case 262227:
                    // The payload is read as little-endian ints: the first int at offset 0, then
                    // year through second at offsets 36 to 56, four bytes apart. The zone is a
                    // single byte at offset 60.
                    int enable = Packet.byteArrayToInt_Little(byteContent, 0);
                    int year = Packet.byteArrayToInt_Little(byteContent, 36);
                    int month = Packet.byteArrayToInt_Little(byteContent, 40);
                    int day = Packet.byteArrayToInt_Little(byteContent, 44);
                    int hour = Packet.byteArrayToInt_Little(byteContent, 48);
                    int minute = Packet.byteArrayToInt_Little(byteContent, 52);
                    int second = Packet.byteArrayToInt_Little(byteContent, 56);
                    int timeZone = byteContent[60];
                    // A fresh Calendar replaces any earlier one, so later zone and sync actions
                    // use the latest report.
                    calendar = Calendar.getInstance();
                    // The month is stored 1-based on the device and converted to Calendar's
                    // 0-based month.
                    calendar.set(year, month - 1, day, hour, minute, second);
                    // The zone byte is used directly as a position in list. For example, 20
                    // selects GMT+08:00.
                    calendar.setTimeZone(TimeZone.getTimeZone(list.get(timeZone).getTimezoneName()));
                    select_timezone.setText(list.get(timeZone).getTimezoneName());
                    select_timezone.setVisibility(View.VISIBLE);
                    timeZone_pb.setVisibility(View.GONE);
                    Log.i("receive: ", byteContent.length + "," + year + ", " + month + ", " + day + ", " + hour + ", " + minute + ", " + second
                            + ",timezone=" + timeZone + ", mode=" + enable);
                    break;
                default:
                    break;
            }
        }
    };
}
