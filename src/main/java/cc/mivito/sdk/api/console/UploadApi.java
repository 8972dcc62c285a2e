/*
 * Declares two upload calls that each send a platform part and a multipart file; appVersion also
 * takes a version string.
 */
package cc.mivito.sdk.api.console;

import cc.mivito.sdk.result.UploadResult;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public interface UploadApi {
    UploadResult version(String v, RequestBody platform, MultipartBody.Part file, String t);

    UploadResult appVersion(String v, RequestBody platform, MultipartBody.Part file, String t, String version);

}
