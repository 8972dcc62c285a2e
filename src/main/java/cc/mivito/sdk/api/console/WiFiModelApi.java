package cc.mivito.sdk.api.console;

import cc.mivito.sdk.result.console.WiFiModelPagination;

/**
 * WiFi接口
 */
public interface WiFiModelApi {


    /**
     * 查询WiFi模组
     */
    WiFiModelPagination selectList(String v, String t);
}
