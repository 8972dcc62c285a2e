/*
 * Registers a push alias with JPush and retries it on timeout. setAlias stores the application
 * context in a static field and posts a message to a static Handler. handleMessage then calls
 * JPushInterface.setAliasAndTags with one shared callback. On code 6002 the callback reposts the
 * same message a minute later while a network is connected. Retries therefore repeat until
 * success, a different error or loss of network. The handler and callback read mContext, so
 * setAlias must run first.
 */
package cc.mivito.ausdom.jpush;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JpushSetAlias {
	
	
	private static final String TAG = "llcTestJpush1018";

    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

    private static Context mContext;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that first loads this
     * class, so alias calls run on that thread.
     */
    private static final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_SET_ALIAS:
                Log.d(TAG, "Set alias in handler.");
                Log.e("llcTest","--------------------mAlias:"+(String) msg.obj);
                JPushInterface.setAliasAndTags(mContext, (String) msg.obj, null, mAliasCallback);
                break;
            default:
                Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

    private static final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
            case 0:
                Log.i(TAG, "Set tag and alias success");
                Log.e(TAG,"----------------Registration------:"+JPushInterface.getRegistrationID(mContext));
                break;
            case 6002:
                // timeout: retry after one minute if the network is available
                Log.i(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
                if (isConnected(mContext)) {
                    // Reposts the alias that JPush reported back, with a delay of 60,000 ms.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                } else {
                    Log.i(TAG, "No network");
                }
                break;
            default:
                Log.e(TAG, "Failed with errorCode = " + code);
            }
        }

    };

    public static  void setAlias(Context context,String alias){
        // The application context is kept, so the static field holds no Activity.
        mContext = context.getApplicationContext();
        Log.e("llcTest","---------alias-----------:" +alias);
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    public static boolean isValidTagAndAlias(String s) {
        // Accepts one or more CJK ideographs in U+4E00 to U+9FA5, digits, ASCII letters and
        // _!@#$&*+=.| characters. An empty string fails because + needs at least one character.
        // The pattern is compiled again on every call.
        Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");
        Matcher m = p.matcher(s);
        return m.matches();
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        // A null active network counts as not connected.
        return (info != null && info.isConnected());
    }

}
