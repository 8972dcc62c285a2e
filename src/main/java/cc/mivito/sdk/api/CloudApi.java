package cc.mivito.sdk.api;

import cc.mivito.sdk.result.CloudStoragePagination;

/**
 * 摄像头已经连接到第三方云存储API
 */

public interface CloudApi {

    /**
     * 获得指定录像的文件列表
     *
     * @param token
     * @param userId
     * @param cam_id 摄像头ID
     * @return JSON 类型值：CloudStoragePagination
     * @see {@link cc.mivito.sdk.result.CloudStoragePagination}
     */
    CloudStoragePagination list(String token, String userId, String cam_id);

}
