/*
 * Wraps the Android runtime permission calls. Below API 23, where permissions are granted at
 * install, checks report granted and requests do nothing.
 */
package cc.mivito.ausdom.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

public class PermissionUtil {

	public static boolean hasPermission(Context context, String permission) {
		if (Build.VERSION.SDK_INT < 23) {//系统版本低于android 6.0
			return true;
		} else {
			return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
		}
	}

	/**
	 * On older versions no request is made, so no result callback ever arrives.
	 */
	public static void requestPermissions(Activity activity, String permissions[], int requestCode) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			activity.requestPermissions(permissions, requestCode);
		}
	}

	/**
	 * 得到被拒绝的权限
	 * @param permissions  请求的权限
	 * @return 未被允许的权限，null表示全都允许了
	 */
	public static String[] getDeniedPermissions(Context context, String permissions[]) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//系统版本不低于android 6.0
			ArrayList<String> deniedList = new ArrayList<>();
			for (String permission : permissions) {
				//判断是否有权限，没有的话就添加到被拒列表
				if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					deniedList.add(permission);
				}
			}
			// An empty list becomes null rather than a zero-length array. For example, CAMERA and
			// RECORD_AUDIO with only CAMERA granted gives {RECORD_AUDIO}, and with both granted
			// gives null.
			if (deniedList.size() > 0) {
				return deniedList.toArray(new String[deniedList.size()]);
			}
		}

		return null;
	}

}
