/*
 * Handles JPush custom messages; the other receiver callbacks only log or delegate to the
 * superclass. An "OTA" message parses model, rom and changes, then shows a firmware notification.
 * Any other message is parsed into an event, saved as a PushLog and checked against the
 * do-not-disturb setting. If the user is logged in and the device is stored, it shows an alarm
 * notification; unless do-not-disturb stopped it first, it then broadcasts the event inside the
 * app. The parsed values live in instance fields shared by onMessage and the two show methods, so
 * parsing must come before building a notification.
 */
package cc.mivito.ausdom.jpush;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import cc.mivito.ausdom.MainActivity;
import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.db.CameraList;
import cc.mivito.ausdom.db.DBHelper;
import cc.mivito.ausdom.db.DisturbPeriod;
import cc.mivito.ausdom.db.PushLog;
import cc.mivito.ausdom.user.SplashActivity;
import cc.mivito.ausdom.utils.DateUtil;
import cc.mivito.ausdom.utils.FileUtils;
import cc.mivito.ausdom.utils.PushSharePreferenceUtil;
import cc.mivito.ausdom.utils.SharePreferenceUtil;
import cc.mivito.ausdom.utils.SystemUtil;
import cc.mivito.klqlock.R;
import cc.mivito.sdk.alarm.AlarmManager;
import cc.mivito.sdk.alarm.AlarmSet;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.lidroid.xutils.exception.DbException;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PushMessageReceiver extends JPushMessageReceiver {
	private static final String TAG = "llcTestJpush1018";

	/**
	 * onMessage writes these fields and the show methods read them. If parsing throws partway,
	 * later fields keep whatever value this instance held before.
	 */
	private String state = "";
	private String uid = "";
	private String type = "";
	private String time = "";
	/**
	 * The raw integer event type, forwarded in the broadcast; type holds its display text.
	 */
	private int event_type;//推送事件类型

	private List<CameraList> db_cameraList;
	private List<DisturbPeriod> db_disturbPeriod;
	private List<CameraList> deviceLists;
	public static final String FROM_WHERE = "notify_alarm";

	/**
	 * Filled from an OTA payload; only rom appears in the notification text.
	 */
	private String model;
    private String rom = "";
    private String changes;

	@Override
	public void onNotifyMessageOpened(Context context,
			NotificationMessage message) {
		// This callback and the five below only log what they receive.
		Log.e(TAG, "[onNotifyMessageOpened] " + message);
	}

	@Override
	public void onNotifyMessageArrived(Context context,
			NotificationMessage message) {
		Log.e(TAG, "[onNotifyMessageArrived] " + message);
	}

	@Override
	public void onNotifyMessageDismiss(Context context,
			NotificationMessage message) {
		Log.e(TAG, "[onNotifyMessageDismiss] " + message);
	}

	@Override
	public void onRegister(Context context, String registrationId) {
		Log.e(TAG, "[onRegister] " + registrationId);
	}

	@Override
	public void onConnected(Context context, boolean isConnected) {
		Log.e(TAG, "[onConnected] " + isConnected);
	}

	@Override
	public void onCommandResult(Context context, CmdMessage cmdMessage) {
		Log.e(TAG, "[onCommandResult] " + cmdMessage);
	}

	

	@Override
	public void onMessage(Context context, CustomMessage customMessage) {
		Log.e(TAG, "[onMessage] "+customMessage);

		Log.e(TAG, "-----------------------------------目前采用这种自定义推送消息的方式:");

		//获取用户的免打扰配置
		SharePreferenceUtil sh = new SharePreferenceUtil(context);

		//获取推送内容
		String extras =customMessage.extra;
		// The comparison ignores case, so "ota" also selects the firmware branch.
		if (customMessage.message.equalsIgnoreCase("OTA")){

			Log.e(TAG, "-----------------------------------固件新版推送:");

			JSONTokener jsonTokener = new JSONTokener(extras);
			JSONObject jsonObject;
			try {
				// A missing key makes getString throw JSONException. The catch only logs it, so
				// fields after the missing key stay unchanged.
				jsonObject = (JSONObject) jsonTokener.nextValue();
				model = jsonObject.getString("model");
				rom = jsonObject.getString("rom");
				changes = jsonObject.getString("changes");

				Log.e("推送的来源是：", model+","+rom+","+changes);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Shown even when parsing failed; rom is then left at its earlier value, or empty for
			// a fresh instance.
			showOTANotification(context);

		}else{

			Log.e(TAG, "-----------------------------------接收到日志推送:");

			JSONTokener jsonTokener = new JSONTokener(extras);
			JSONObject jsonObject;

			try {

				jsonObject = (JSONObject) jsonTokener.nextValue();
				uid = jsonObject.getString("uid");
				time = jsonObject.getString("time");//秒级utc 时间，注意缺0
				event_type = Integer.parseInt(jsonObject.getString("type"));
				type = FileUtils.intTypeToString(context,Integer.parseInt(jsonObject.getString("type")));
				// The status text depends on both the type code and the state code.
				state = FileUtils.intStatusToString(context,Integer.parseInt(jsonObject.getString("type")), Integer.parseInt(jsonObject.getString("state")));

                Log.e(TAG, "推送内容：uid="+uid+",time="+time+",type="+Integer.parseInt(jsonObject.getString("type"))+",state="+Integer.parseInt(jsonObject.getString("state"))+"时间戳："+jsonObject.getString("time"));

				//推送日志存入数据库
				PushLog pushlog = new PushLog();
				pushlog.setDeviceId(uid);

				// Stored in seconds as sent; the notification code multiplies by 1000 later.
				pushlog.setCreateTime(Long.valueOf(time));
				pushlog.setLogType(type);
				pushlog.setPushType(Integer.parseInt(jsonObject.getString("type")));
				pushlog.setPushStatus(Integer.parseInt(jsonObject.getString("state")));

				try {
					// getString throws when media or recfps is missing, which lands in the catch
					// below. That catch records the defaults 25 and mp4.
					if (jsonObject.getString("media") != null && jsonObject.getString("recfps") != null) {
						pushlog.setFileRecfps(jsonObject.getString("recfps"));
						pushlog.setFileType(jsonObject.getString("media"));
					}
				}catch (Exception e){
                    pushlog.setFileRecfps("25");
                    pushlog.setFileType("mp4");
                }

				// Both branches derive the status text from the same type and state codes.
				if (Integer.parseInt(jsonObject.getString("state"))<100){
					pushlog.setStatus(state);
				}else{
					pushlog.setStatus(FileUtils.intStatusToString(context,Integer.parseInt(jsonObject.getString("type")), Integer.parseInt(jsonObject.getString("state"))));
				}
				try {
					// A save failure is only logged; notification handling continues.
					DBHelper.getInstance(context).save(pushlog);
				} catch (DbException e1) {
					e1.printStackTrace();
				}

			} catch (JSONException e) {
				    e.printStackTrace();
			}
			Log.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + customMessage.message);

			//根据免打扰事件配置进行设置通知策略
			if (sh.getDisturbType()==0){
				//不做免打扰处理
			}else if (sh.getDisturbType()==1){
				// Disturb type 1 returns after the log is saved, so neither a notification nor the
				// broadcast is sent.
				return;
			}else if (sh.getDisturbType()==2){
				AlarmManager alarmManager = new AlarmManager();
				AlarmSet alarmAt = new AlarmSet();
				//设置闹钟时刻的代码（一定要以AlarmSet类设置该事件的周期、起止时间）
				alarmAt.setStartTime("08:00");
				alarmAt.setEndTime("18:00");
				alarmAt.setWeek(new int[]{1,1,1,1,1,1,1});
				alarmManager.addAlarmSet(alarmAt);

				// A true isAlarm result ends handling here, skipping both the notification and the
				// broadcast.
				if (alarmManager.isAlarm()) {
                    return;
				}
			}else{
				//用户根据日期和时间段自定义免接收通知的时段
				AlarmManager alarmManager = new AlarmManager();
				try {
					db_disturbPeriod = DBHelper.getInstance(context).findAll(DisturbPeriod.class);

					for (int i=0;db_disturbPeriod!=null && i<db_disturbPeriod.size();i++){
						AlarmSet alarmAt = new AlarmSet();
						// Slot 0 takes getSelectedSeventh, and slots 1 to 6 take getSelectedOne
						// through getSelectedSix in that order.
						alarmAt.setWeek(new int[]{db_disturbPeriod.get(i).getSelectedSeventh(), db_disturbPeriod.get(i).getSelectedOne(), db_disturbPeriod.get(i).getSelectedTwo(),
								db_disturbPeriod.get(i).getSelectedthree(), db_disturbPeriod.get(i).getSelectedFour(), db_disturbPeriod.get(i).getSelectedFive(), db_disturbPeriod.get(i).getSelectedSix()});
						// Hour and minute are joined without zero padding; for example, hour 8 and
						// minute 5 give "8:5".
						alarmAt.setStartTime(db_disturbPeriod.get(i).getStartHour()+":"+db_disturbPeriod.get(i).getStartMin());
						alarmAt.setEndTime(db_disturbPeriod.get(i).getEndHour()+":"+db_disturbPeriod.get(i).getEndMin());
						alarmManager.addAlarmSet(alarmAt);//设置给闹钟管理器
					}

				} catch (DbException e) {
					e.printStackTrace();
				}

				if (alarmManager.isAlarm()) {
					return;
				}
			}

			//如果用户登录
            AusdomApplication.accessToken = sh.getUserAccessToken();
			// The token is reloaded from preferences into the static field on each message. A
			// notification needs a token, a stored camera whose id matches uid, and a non-null
			// cameraList.
			if (AusdomApplication.accessToken != null) {
				if (deviceInDB(context, uid)) {
                    if (AusdomApplication.cameraList != null) {
						showAlarmNotification(context, uid);
						//记录该设备的报警
						PushSharePreferenceUtil pushSharePreferenceUtil = new PushSharePreferenceUtil(context);
						// Records the alarm for this uid only when a notification was actually
						// shown.
						pushSharePreferenceUtil.addAlarm(uid);

                    }
				}
			}

			//发送广播处理推送之后自定义事件消息
			String pushMessage="发送广播";
			// The action is this literal string, so a receiver must register that exact action.
			// setPackage keeps the broadcast inside this app.
			Intent pushMessageIntent = new Intent(pushMessage);
			pushMessageIntent.putExtra("uid",uid);
			pushMessageIntent.putExtra("event_type",event_type);
			pushMessageIntent.setPackage(context.getPackageName());
			// Sent whether or not a notification was shown. If parsing failed, uid and event_type
			// still hold values from an earlier message on this instance.
			context.sendBroadcast(pushMessageIntent);
		}

	}

	// 显示并设置NotificationManager属性
	@TargetApi(Build.VERSION_CODES.O)
	private void showAlarmNotification(Context context, String alarmuid) {
		SharePreferenceUtil sh = new SharePreferenceUtil(context);
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		//获取通知Builder
		Notification.Builder mBuilder;
		//适配安卓8.0通知渠道
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The channel id is the device uid, so each device gets its own notification channel.
			NotificationChannel channel = new NotificationChannel(alarmuid,
					"Primary Channel", NotificationManager.IMPORTANCE_DEFAULT);
			channel.setLightColor(Color.GREEN);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
			notificationManager.createNotificationChannel(channel);
			//渠道构造器参数
			mBuilder = new Notification.Builder(context, alarmuid);
		}else {
			mBuilder = new Notification.Builder(context);
		}

		//设置推送时间（按系统语言以中文或英文格式显示）
		if (SystemUtil.getSystemLanguage().equals("zh")){
			// time is in seconds and the date helpers take milliseconds; for example, "1600000000"
			// becomes 1600000000000.
			mBuilder.setContentInfo(DateUtil.utcTimestampToDateString_CN(Long.parseLong(time) * 1000));
		}else{
			mBuilder.setContentInfo(DateUtil.utcTimestampToDateString_EN(Long.parseLong(time) * 1000));
		}

		mBuilder.setContentText(state);
        //设置监控设备名称为推送标题
		try {
			deviceLists = DBHelper.getInstance(context).findAll(
					CameraList.class);
			// Scans every stored camera, so the title comes from the last one matching alarmuid.
			// If none matches, no title is set.
			for (int i = 0; i < deviceLists.size(); i++) {
				if (deviceLists.get(i).getDeviceId() != null) {
                    if (deviceLists.get(i).getDeviceId().toString().trim()
                            .equals(alarmuid)) {
						mBuilder.setContentTitle(deviceLists.get(i).getDeviceName());
                    }
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		mBuilder.setSmallIcon(R.drawable.app_icon);
		mBuilder.setTicker(context.getResources().getString(
				R.string.receiver_new_msg));// 显示的提示文字
		// 设置打开该通知，该通知自动消失
		mBuilder.setAutoCancel(true);
		mBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + sh.getNoticeVoice()));

		// 点击notification后的行为
		Intent resultIntent;

		//前台(跳转到MainActivity)
		if (!isApplicationBroughtToBackground(context)) {
			resultIntent = new Intent(context,
                    MainActivity.class);
			resultIntent.putExtra("from", FROM_WHERE);
			resultIntent.putExtra("alarm_uid", alarmuid);
			resultIntent
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

			// Request code 0 with FLAG_UPDATE_CURRENT means every alarm shares one PendingIntent.
			// Each new notification replaces its extras, such as alarm_uid.
			PendingIntent resultPendingIntent = PendingIntent.getActivity(
					context, 0, resultIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			mBuilder.setContentIntent(resultPendingIntent);
			//后台(跳转到SplashActivity)
		} else {
			// In the background, taps open SplashActivity with no alarm extras.
			resultIntent = new Intent(context, SplashActivity.class);
			resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

			PendingIntent resultPendingIntent = PendingIntent.getActivity(
					context, 0, resultIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			mBuilder.setContentIntent(resultPendingIntent);
		}

		mBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;

		Notification notification = mBuilder.build();

		// The alarm and OTA notifications both use id 0, so each new notification replaces the one
		// shown before.
		AusdomApplication.manager.notify(0, notification);
	}

	private void showOTANotification(Context context) {
		SharePreferenceUtil sh = new SharePreferenceUtil(context);

		//获取通知Builder
		Notification.Builder mBuilder;
		mBuilder = new Notification.Builder(context);
		// time here is whatever the last non-OTA message left, or empty for a fresh instance.
		mBuilder.setContentInfo(time);

		mBuilder.setContentText(
				context.getResources().getString(R.string.notice_ota_newvesion)+this.rom);
		mBuilder.setContentTitle(context.getResources().getString(R.string.notice_ota_title));
		mBuilder.setSmallIcon(R.drawable.app_icon);
		mBuilder.setTicker(context.getResources().getString(
				R.string.receiver_new_msg));// 显示的提示文字
		// 设置打开该通知，该通知自动消失
		mBuilder.setAutoCancel(true);
		mBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + sh.getNoticeVoice()));

		Intent resultIntent = new Intent(context, MainActivity.class);
		// The "notify_ota" value lets MainActivity tell this notification apart from the alarm
		// one, which sends "notify_alarm".
		resultIntent.putExtra("from", "notify_ota");

		resultIntent
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
				0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.setContentIntent(resultPendingIntent);

		mBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;

		Notification notification = mBuilder.build();

		AusdomApplication.manager.notify(0, notification);
	}

	
	/**
	 * Returns true only when the top task belongs to another package. A null or empty task list
	 * counts as foreground.
	 */
	public boolean isApplicationBroughtToBackground(final Context context) {      
	    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);      
	    List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);      
	    if (tasks != null && !tasks.isEmpty()) {      
	        ComponentName topActivity = tasks.get(0).topActivity;      
	        if (!topActivity.getPackageName().equals(context.getPackageName())) {      
	            return true;      
	        }      
	    }      
	    return false;      
	}
	
	/**
	 * Returns false inside the window and true outside it. For example, with start 2 and end 5:
	 * 3:00 gives false, 2:00 true, 2:10 false, 5:00 false and 5:10 true.
	 */
	private boolean dayIsAlarm(int startTime, int endTime) {
		// 获取当前系统时间
		Calendar cal = Calendar.getInstance(); // 当时的日历时间
		// Calendar.HOUR is the 12-hour field, so hour runs from 0 to 11.
		int hour = cal.get(Calendar.HOUR); // 小时
		int minute = cal.get(Calendar.MINUTE); // 分钟
		// 当系统时间大于开始时间，并且小于截至时间即代表通知无效
		if (hour > startTime && hour < endTime) {
			return false;
		} else {
			if (hour == startTime) {
				if (minute > 0) {
					return false;
				}
			} else if (hour == endTime) {
				if (minute > 0) {
				} else {
					return false;
				}
			}
			return true; // 通知有效
		}
	}

	/**
	 * 摄像头设备是否存在数据库
	 * 
	 * @param context
	 * @param deviceUID
	 * @return
	 */
	private boolean deviceInDB(Context context, String deviceUID) {
		// 首先从数据库中获取
		try {
			// Compares each stored id, trimmed, with deviceUID exactly; deviceUID itself is not
			// trimmed. A null list or a database error gives false.
			db_cameraList = DBHelper.getInstance(context).findAll(
					CameraList.class);

			if (db_cameraList == null) {
				return false;
			} else {
				for (int i = 0; i < db_cameraList.size(); i++) {
					if (db_cameraList.get(i).getDeviceId() != null) {
                        if (db_cameraList.get(i).getDeviceId().toString()
                                .trim().equals(deviceUID)) {
							return true;
                        }
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

    /**
     * The tag, alias and mobile-number result callbacks only delegate to the superclass.
     */
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
        Log.e(TAG, "[onNotificationSettingsCheck] isOn:"+isOn+",source:"+source);
    }

    /**
     * Clicks on notification action buttons are ignored.
     */
    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
    }
}
