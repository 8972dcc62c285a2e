package cc.mivito.sdk.vo;

import java.io.Serializable;

/**
 * One account a camera is shared with; id is the authorization id that removal takes.
 */
public class LiveAuthorizationVo implements Serializable {

    /**
     * Changing this breaks reading instances serialized under the old value; fields added later
     * simply read as their defaults.
     */
    private static final long serialVersionUID = 2421591306720250101L;

    private long id;

    private String username;

    private long timestamp;

    public long getId () {
        return id;
    }

    public void setId (long id) {
        this.id = id;
    }

    public String getUsername () {
        return username;
    }

    public void setUsername (String username) {
        this.username = username;
    }

    public long getTimestamp () {
        return timestamp;
    }

    public void setTimestamp (long timestamp) {
        this.timestamp = timestamp;
    }

}
