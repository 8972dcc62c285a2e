/*
 * Response carrying one AppVersionVo alongside whatever BaseResult holds.
 */
package cc.mivito.sdk.result;

import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.vo.AppVersionVo;

public class AppVersionVoResult extends BaseResult {

    /**
     * Fixed so serialized forms stay compatible while the fields are unchanged.
     */
    private static final long serialVersionUID = 2990965859119592783L;
    
    private AppVersionVo appVersion;

    public AppVersionVo getAppVersion () {
        return appVersion;
    }

    public void setAppVersion (AppVersionVo appVersion) {
        this.appVersion = appVersion;
    }

}
