/*
 * Runs the runtime permission flow for one Activity. requestPermissions asks the system only for
 * listed permissions that are not yet granted. requestPermissionsResult is forwarded from the
 * Activity's result callback and turns the answer into a success or failure callback on the
 * PermissionInterface. Both methods read the request code from that interface, so a result is
 * handled only while it keeps returning the code used for the request.
 */
package cc.mivito.ausdom.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

public class PermissionHelper {

	private Activity mActivity;
	private PermissionInterface mPermissionInterface;

	public PermissionHelper(Activity activity, PermissionInterface permissionInterface) {
		mActivity = activity;
		mPermissionInterface = permissionInterface;
	}

	/**
	 *  请求权限
	 */
	public void requestPermissions() {
		Log.e("------2-------","----------requestPermissions------:");
		// getDeniedPermissions returns null both when everything is granted and below Android 6.0,
		// so either case goes straight to the success callback without any system dialog.
		String[] deniedPermissions = PermissionUtil.getDeniedPermissions(mActivity, mPermissionInterface.getPermissions());
		if (deniedPermissions != null && deniedPermissions.length > 0) {
			Log.e("------2-------","----------if------请求权限:");
			PermissionUtil.requestPermissions(mActivity, deniedPermissions, mPermissionInterface.getPermissionsRequestCode());
		} else {
			Log.e("------2-------","----------else------requestPermissionsSuccess:");
			mPermissionInterface.requestPermissionsSuccess();//已经同意过权限
		}
	}

	/**
	 *  请求权限结果，对应Activity的onRequestPermissionsResult()方法
	 * @param requestCode  请求码
	 * @param permissions  请求权限的Manifest
	 * @param grantResults 权限结果
	 * @return 请求码匹配时返回true
	 */
	public boolean requestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		boolean shouldShowRequestPermissionRationale = false;
		Log.e("------2-------","----------getPermissionsRequestCode------:"+mPermissionInterface.getPermissionsRequestCode());
		Log.e("------2-------","----------requestCode------requestCode:");
		// A different code belongs to another request; returning false lets the caller pass the
		// result elsewhere.
		if (requestCode == mPermissionInterface.getPermissionsRequestCode()) {
			boolean isAllGranted = true;//判断是否已经赋予权限
			// Only the first denied permission sets the flag. An empty grantResults leaves
			// isAllGranted true, so success is reported.
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					isAllGranted = false;
					//判断是否勾选禁止后不再询问（点击了拒绝在询问的情况）
					shouldShowRequestPermissionRationale = !ActivityCompat.shouldShowRequestPermissionRationale(mActivity,permissions[i]);
					break;
				}
			}
			Log.e("------2-------","----------isAllGranted------:"+isAllGranted);

			if (isAllGranted) {
				mPermissionInterface.requestPermissionsSuccess();//同意了权限
			} else {
				mPermissionInterface.requestPermissionsFail(shouldShowRequestPermissionRationale);//拒绝了权限
			}
			return true;
		} else {
			return false;
		}
	}
}
