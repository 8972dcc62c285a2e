/*
 * Response listing WLAN authentication types as WLANParameterVo entries alongside whatever
 * BaseResult holds.
 */
package cc.mivito.sdk.result;

import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.vo.WLANParameterVo;

import java.util.List;

public class WLANParameterResult  extends BaseResult{

    private static final long serialVersionUID = -8031200246215952287L;

    /**
     * Exposed under the name authType, which a serializer using the getters would also use as the
     * property name.
     */
    private List<WLANParameterVo> authType;

    
    public List<WLANParameterVo> getAuthType () {
        return authType;
    }

    
    public void setAuthType (List<WLANParameterVo> authType) {
        this.authType = authType;
    }

    
    

}
