/*
 * Page of time zones, adding a typed list of TimeZonesVo, named timeZones rather than list, to the
 * BasePagination fields.
 */
package cc.mivito.sdk.result;

import cc.mivito.sdk.commons.BasePagination;
import cc.mivito.sdk.vo.TimeZonesVo;

import java.util.List;

public class TimeZonesVoPagination extends BasePagination{

    /**
     * Fixed so serialized pages stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = -467454597134548075L;
    
    private List<TimeZonesVo> timeZones;

    public List<TimeZonesVo> getTimeZones () {
        return timeZones;
    }

    public void setTimeZones (List<TimeZonesVo> timeZones) {
        this.timeZones = timeZones;
    }

    
}
