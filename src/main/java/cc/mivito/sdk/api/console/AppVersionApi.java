package cc.mivito.sdk.api.console;

import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.result.AppVersionPagination;
import cc.mivito.sdk.result.AppVersionVoResult;

/**
 * App versions of the console: paged query, detail, adding a version and checking a build.
 */
public interface AppVersionApi {

    /**
     * App version paged query
     *
     * @param keywords search keywords
     * @param pageNo   current page
     * @param pageSize page size
     */
    AppVersionPagination list(String openId, String appId, String keywords, int pageNo, int pageSize);

    /**
     * App version detail
     *
     * @param id database id
     */
    AppVersionVoResult detail(String openId, String appId, long id);

    /**
     * Adds an app version
     *
     * @param customerAppId app the version belongs to
     * @param type          platform type
     * @param version       version name
     * @param minVersion    lowest version that may stay without upgrading
     * @param build         build number
     * @param filename      installer file name
     * @param size          installer size
     * @param downloadURL   installer address
     * @param changes       release notes
     * @param isMustUpgrade whether the upgrade is mandatory
     * @return code 0 on success
     */
    BaseResult add(String openId, String customerAppId, String type, String version, String minVersion, String build, String filename, String size, String downloadURL, String changes, boolean isMustUpgrade);

    /**
     * Checks whether a build of the app already exists
     *
     * @param customerAppId app the version belongs to
     * @param type          platform type
     * @param build         build number
     */
    BaseResult versionExist(String openId, String customerAppId, String type, String build);
}
