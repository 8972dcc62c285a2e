package cc.mivito.sdk.vo;

import java.io.Serializable;

/**
 * A time zone that live devices support.
 */
public class TimeZonesVo implements Serializable {

    private static final long serialVersionUID = -2248420756777280660L;

}
