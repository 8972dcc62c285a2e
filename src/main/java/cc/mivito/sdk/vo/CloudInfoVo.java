/*
 * Plain serializable description of a camera's cloud-recording plan, as carried by
 * DeviceCVRResult.
 */
package cc.mivito.sdk.vo;

import java.io.Serializable;

/**
 * Cloud-recording package bound to a camera; payTime and expireTime are epoch seconds.
 */
public class CloudInfoVo implements Serializable {

    private static final long serialVersionUID = 2625893450950314893L;

    private String name;

    private String details;

    private String image;

    /**
     * Both times are int seconds; multiply by 1000L, not 1000, for milliseconds, since an int
     * product overflows, e.g. 1700000000 * 1000L = 1700000000000.
     */
    private int payTime;

    /**
     * Days left follow as (expireTime - now in seconds) / 86400, e.g. 172800 seconds gives 2.
     */
    private int expireTime;

    public String getName () {
        return name;
    }

    public void setName (String name) {
        this.name = name;
    }

    public String getDetails () {
        return details;
    }

    public void setDetails (String details) {
        this.details = details;
    }

    public String getImage () {
        return image;
    }

    public void setImage (String image) {
        this.image = image;
    }

    public int getPayTime () {
        return payTime;
    }

    public void setPayTime (int payTime) {
        this.payTime = payTime;
    }

    public int getExpireTime () {
        return expireTime;
    }

    public void setExpireTime (int expireTime) {
        this.expireTime = expireTime;
    }

}
