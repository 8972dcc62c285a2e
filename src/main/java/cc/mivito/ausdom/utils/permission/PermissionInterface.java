package cc.mivito.ausdom.utils.permission;

/**
 * Callback contract used by PermissionHelper, which supplies the request code, the list to ask for
 * and the two outcome callbacks.
 */
public interface PermissionInterface {
	/**
	 * 获取权限的请求码
	 */
	int getPermissionsRequestCode();

	/**
	 *  用户自己设置需要申请的权限
	 */
	String[] getPermissions();


	/**
	 * 请求权限成功
	 */
	void requestPermissionsSuccess();


	/**
	 * 请求权限失败
	 * @param isNoMoreTips  已勾选不再提示
	 */
	void requestPermissionsFail(boolean isNoMoreTips);
}
