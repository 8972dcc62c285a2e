/*
 * Serializable bean with no logic; its getters and setters pass each value through unchanged and
 * check nothing.
 */
package cc.mivito.sdk.vo.console;

import java.io.Serializable;

/**
 * One login of a user: the client (openid, appid) it came from and when (ms).
 */
public class UserLoginLogVo implements Serializable {

    private static final long serialVersionUID = 3569344147395159427L;

    private long id;

    /**
     * The UserVo id of the user who logged in; 0 while unset.
     */
    private long userId;

    /**
     * openid and appid are two separate strings that together name the client; nothing here checks
     * either one or that they match.
     */
    private String openid;

    private String appid;

    /**
     * Milliseconds, as in the other log beans of this package.
     */
    private long timestamp;

    public long getId () {
        return id;
    }

    public void setId (long id) {
        this.id = id;
    }

    public long getUserId () {
        return userId;
    }

    public void setUserId (long userId) {
        this.userId = userId;
    }

    public String getOpenid () {
        return openid;
    }

    public void setOpenid (String openid) {
        this.openid = openid;
    }

    public String getAppid () {
        return appid;
    }

    public void setAppid (String appid) {
        this.appid = appid;
    }

    public long getTimestamp () {
        return timestamp;
    }

    public void setTimestamp (long timestamp) {
        this.timestamp = timestamp;
    }
}
