/*
 * Keeps a process-wide stack of activities that callers can query, remove from or finish all at
 * once, and picks a server by ping time. The stack is created lazily by the first addActivity, so
 * currentActivity and finishAllActivity need at least one earlier addActivity.
 * firstOpenAppSelectServer pings each entry of URLConstants.serverAdd on a new thread through
 * pingSuccessTime and stores the fastest in shared preferences.
 */
package cc.mivito.ausdom.manager;

import android.app.Activity;

import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.http.URLConstants;
import cc.mivito.ausdom.utils.AONILogUtils;
import cc.mivito.ausdom.utils.SharePreferenceUtil;

import java.io.IOException;
import java.util.Stack;

/**
 * 管理activity的栈，用于退出时结束所有activity
 */
public class AONIAppManager {
    /**
     * Shared by all static methods; null until the first addActivity.
     */
    private static Stack<Activity> activityStack;

    private AONIAppManager() {
    }

    public static void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }

    public static void removeActivity(Activity activity) {
        if (activityStack != null && activityStack.size() > 0) {
            if (activityStack.contains(activity)) {
                activityStack.remove(activity);
            }
        }
    }

    /**
     * Returns the most recently added activity still on the stack; lastElement throws when the
     * stack is empty.
     */
    public static Activity currentActivity() {
        Activity activity = activityStack.lastElement();
        return activity;
    }

    /**
     * Matches the exact runtime class only, so an instance of a subclass of activityClass does not
     * count.
     */
    public static boolean existActivity(Class<?> activityClass) {
        if (activityStack == null) {
            return false;
        }
        for (Activity a : activityStack) {
            if (a.getClass().equals(activityClass)) {
                return true;
            }
        }
        return false;
    }

    public static void finishAllActivity() {
        int size = activityStack.size();
        for (int i = 0; i < size; i++) {
            if (null != activityStack.get(i)) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    /**
     * 首次打开app 根据ping选择要切换的url目标服务器地址
     */
    public static void firstOpenAppSelectServer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // min starts above the failure value 55554, so if every ping fails index 0 wins,
                // and ties keep the earlier server. Example: times 120, 55554, 80 give pos 2.
                int pos = 0;
                long min = 55555;
                for (int i = 0; i < URLConstants.serverAdd.length; i++) {
                    long pingtime = pingSuccessTime(URLConstants.serverAdd[i]);
                    AONILogUtils.e("ping time" + pingtime + ",i=" + i);
                    if (pingtime < min) {
                        min = pingtime;
                        pos = i;
                    }
                }
                // Stores a 1-based index, so the example above saves 3.
                SharePreferenceUtil.saveInt(AusdomApplication.getInstance(), "service_flag", pos + 1);
                SharePreferenceUtil.saveBoolean(AusdomApplication.getInstance(), "first_open_app_select_server", true);
                AONILogUtils.e("ping 最短" + pos);
            }
        }).start();
    }

    /**
     * 调用此方法前要注意必须写在子线程中。
     * 定义一个ping的方法来判断是否ping成功
     **/
    public static long pingSuccessTime(String url) {
        // Blocks on waitFor, so callers must be on a background thread; the measured time includes
        // starting the ping process, not only the round trip.
        Runtime r = Runtime.getRuntime();
        long time = System.currentTimeMillis();
        Process p = null;
        try {
            String command = "ping -c 1 -w 1 " + url;// 将要执行的ping命令
            System.out.println(command);
            p = r.exec(command);// 执行ping指令
            int status = p.waitFor();// 等待ping结束
            // Exit status 0 means a reply arrived within the one-second deadline set by -w 1.
            if (status == 0) {
                long v = System.currentTimeMillis() - time;
                AONILogUtils.e("ping " + url + v);
                return v;// ping通则返回耗时
            } else {
                AONILogUtils.e("ping " + url + "pingSuccesstime:55554");
                return 55554L;// ping不通
            }
        } catch (IOException e) {// 捕获由于命令执行引发的异常
            e.printStackTrace();
        } catch (InterruptedException e) { // 捕获由于线程中断引发的异常
            e.printStackTrace();
        } finally {
            if (p != null) {
                p.destroy(); // 销毁子进程
            }
        }
        // Reached only after an IOException or InterruptedException, giving the same 55554 as an
        // unreachable host.
        AONILogUtils.e("ping " + url + "pingSuccesstime:55554");
        return 55554L;// ping失败
    }
}
