package cc.mivito.sdk.api;

import cc.mivito.sdk.result.AppUpgradeResult;

/**
 * Asks the server for update information for the installed app.
 */
public interface AppVersionApi {

    /**
     * 获得App的最新更新信息
     *
     * @param appKey      应用项目编号
     * @param packageName 安装包名
     * @param version     当前安装版本信息
     * @param platform    当前平台ID
     * @return JSON 类型值：AppUpgradeResult
     * @see {@link cc.mivito.sdk.result.AppUpgradeResult}
     */
    AppUpgradeResult upgrade(String appKey, String packageName, String version, int platform);

}
