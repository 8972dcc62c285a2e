/*
 * Builds a device and app description once, when the class is first loaded, escapes it to
 * printable ASCII and passes it to BaseAdapter as the user agent. It also holds a list of server
 * hosts. getApiUrl picks the API base URL from a system property if one is set, or else from a
 * stored service flag.
 */
package cc.mivito.ausdom.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.utils.SharePreferenceUtil;
import cc.mivito.sdk.commons.BaseAdapter;

import okhttp3.internal.Version;

public class URLConstants {

	static {
		// The static block runs once per class load, so the user agent is set before the first use
		// of any member of this class.
		Context ctx = AusdomApplication.getInstance().getApplicationContext();
		PackageManager pm = ctx.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(ctx.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String ua = String.format(
				"%s: %s %s; Android: %s, API %d; APP: %s, %s; SDK: %s, %d, %s",
				Build.MANUFACTURER, Build.BRAND, Build.MODEL,
				Build.VERSION.RELEASE, Build.VERSION.SDK_INT, pi.versionName,
				pi.versionCode, "AONICloud-SDK/1.3.12",
				20180608, Version.userAgent());

		// non-printable characters are escaped as \\uXXXX
		StringBuilder b = new StringBuilder();
		for (int i = 0, segs = ua.length(); i < segs; i++) {
			char c = ua.charAt(i);
			if (c > 0x1F && c < 0x7F) {
				b.append(c);
			} else {
				b.append(String.format("\\u%04x", (int) c));
			}
		}
		BaseAdapter.setUserAgent(b.toString());
	}

	public static String[] serverAdd = new String[] {
				"203.0.113.10"  , "main.service.example",
			    "region1.service.example", "region2.service.example", "region3.service.example", "region4.service.example"

	};

	/**
	 * Get the basic active url
	 *
	 * @return active url about request server
	 */
	public static String getApiUrl() {
		// -Dcloud.api.url=URL points the app at the backend stand-in (stubs.backend.BackendServer)
		if (System.getProperty("cloud.api.url") != null) return System.getProperty("cloud.api.url");
		String apiUrl = "";
		// The flag defaults to 1 when it is unset. 0 selects the local-network host and 1 to 6
		// share one host. Any other value matches no case and returns the empty string.
		switch (SharePreferenceUtil.getInt(AusdomApplication.getInstance(),
				"service_flag", 1)) {
			case 0:
				apiUrl = "http://192.168.7.160:7778";
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				apiUrl = "http://203.0.113.10:7778";
				break;
		}
		return apiUrl;
	}

}
