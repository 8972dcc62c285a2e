/*
 * Response carrying a single TimeZonesVo alongside whatever BaseResult holds.
 */
package cc.mivito.sdk.result;

import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.vo.TimeZonesVo;

public class TimeZonesVoResult extends BaseResult{

    /**
     * Fixed so serialized forms stay compatible while the fields are unchanged.
     */
    private static final long serialVersionUID = -7749280053129738396L;
    
    private TimeZonesVo timeZone;

    public TimeZonesVo getTimeZone () {
        return timeZone;
    }

    public void setTimeZone (TimeZonesVo timeZone) {
        this.timeZone = timeZone;
    }

    

}
