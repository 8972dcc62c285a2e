/*
 * Response carrying one CloudInfoVo alongside whatever BaseResult holds.
 */
package cc.mivito.sdk.result;

import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.vo.CloudInfoVo;

public class CloudInfoVoResult extends BaseResult{

    /**
     * Fixed so serialized forms stay compatible while the fields are unchanged.
     */
    private static final long serialVersionUID = 7841456946755157791L;

    
    private CloudInfoVo cloudInfo;

    public CloudInfoVo getCloudInfo () {
        return cloudInfo;
    }

    public void setCloudInfo (CloudInfoVo cloudInfo) {
        this.cloudInfo = cloudInfo;
    }

}
