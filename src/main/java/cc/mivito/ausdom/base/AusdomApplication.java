/*
 * Keeps process-wide state in static fields: the instance, the cloud identity, the access token,
 * the camera list and screen flags. onCreate fills these and initializes the camera SDK before
 * reading its two version strings. Screens register through addActivity so that exit can finish
 * all of them at once. toExitAccount builds on that: it clears the saved login, starts the login
 * screen in a fresh task and then calls exit.
 */
package cc.mivito.ausdom.base;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cc.mivito.ausdom.deviceManager.control.Camera;
import cc.mivito.ausdom.model.CameraBean;
import cc.mivito.ausdom.user.LoginActivity;
import cc.mivito.ausdom.utils.SharePreferenceUtil;
import cc.mivito.klqlock.BuildConfig;

import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口：保存全局登录信息、摄像头列表，管理打开的界面
 */
public class AusdomApplication extends Application {

    /**
     * Set in onCreate; getInstance returns null before the application object has been created.
     */
    private static AusdomApplication instance;

    /**
     * Client identity sent with every cloud request.
     */
    public static String openid;
    public static String appid;
    public static String accessToken;

    public static List<CameraBean> cameraList;
    public static boolean refresh_device_list = false;
    public static boolean DELETE_DEVICE_FLAG = false;
    public static boolean playing_video = false;
    public static NotificationManager manager;

    public static String IOTCAPIsVerison;
    public static String AVAPIsVersion;

    private final List<Activity> activityList = new LinkedList<>();

    public static AusdomApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appid = getPackageName();
        // appid is the package name and openid is the build flavor name, both fixed for the life
        // of the process.
        openid = BuildConfig.FLAVOR;
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The SDK is initialized once per process here; onTerminate undoes it with Camera.uninit
        // after closing each camera.
        Camera.init();
        IOTCAPIsVerison = IOTCAPIs.IOTC_Get_Version_String();
        AVAPIsVersion = AVAPIs.avGetAVApiVersionString();
    }

    /**
     * Called only where the process is emulated (tests run many apps in one JVM), where the end of
     * the process would otherwise leave the cameras connected: closes them and the camera SDK.
     */
    @Override
    public void onTerminate() {
        if (cameraList != null) {
            for (CameraBean camera : cameraList) {
                camera.disconnectCamera();
            }
            cameraList = null;
        }
        Camera.uninit();
        super.onTerminate();
    }

    public void addActivity(Activity activity) {
        // The contains check keeps duplicates out, so a screen registered twice is finished only
        // once; the check scans the whole list.
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    /**
     * 关闭所有界面，退出应用
     */
    public void exit() {
        for (Activity activity : activityList) {
            // Screens that are already finishing are skipped, so finish is not called on them a
            // second time.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Emptying the list drops the references to the finished screens, and a later exit starts
        // from nothing.
        activityList.clear();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // If the package lookup fails, this returns an empty name, and getVersionCode returns 0,
        // instead of throwing.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 清除本地登录信息，关闭所有界面，回到登录界面
     */
    public static void toExitAccount(Context context) {
        SharePreferenceUtil sp = new SharePreferenceUtil(context);
        // Clears the token and user id both in saved preferences and in memory, so neither
        // survives a restart.
        sp.setUserAccessToken(null);
        sp.setUserId(null);
        accessToken = null;
        cameraList = null;
        Intent intent = new Intent(context.getApplicationContext(), LoginActivity.class);
        // NEW_TASK is required when context is not an activity. CLEAR_TASK drops the old back
        // stack, so pressing back on the login screen cannot return to a closed screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        // Runs after startActivity and finishes every registered screen.
        getInstance().exit();
    }
}
