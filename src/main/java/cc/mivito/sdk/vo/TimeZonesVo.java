package cc.mivito.sdk.vo;

import java.io.Serializable;

/**
 * A time zone that live devices support: its id (as TimeZone names it) and its standard UTC
 * offset, hour and minute as setupTimeZone takes them (the minute takes the hour's sign).
 */
public class TimeZonesVo implements Serializable {

    private static final long serialVersionUID = -2248420756777280660L;

    private String id;

    private int hour;

    /**
     * Carries the hour's sign: an offset of -03:30 is hour -3, minute -30, and +05:45 is 5 and 45.
     */
    private int minute;

    public String getId () {
        return id;
    }

    public void setId (String id) {
        this.id = id;
    }

    public int getHour () {
        return hour;
    }

    public void setHour (int hour) {
        this.hour = hour;
    }

    public int getMinute () {
        return minute;
    }

    public void setMinute (int minute) {
        this.minute = minute;
    }
}
