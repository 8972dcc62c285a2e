/*
 * Serializable bean with no logic: getters and setters pass the camera's uid, its status text and
 * its timestamp through unchanged, with nothing checked.
 */
package cc.mivito.sdk.vo.console;

import java.io.Serializable;

/**
 * One power report of a camera: online, offline or sleeping, and when (ms).
 */
public class DeviceOnlineLogVo implements Serializable {

    private static final long serialVersionUID = 7445192904385862319L;

    private String uid;

    /**
     * Kept as free text; the bean does not limit it to the three states the class comment names.
     */
    private String status;

    private long timestamp;

    public String getUid () {
        return uid;
    }

    public void setUid (String uid) {
        this.uid = uid;
    }

    public String getStatus () {
        return status;
    }

    public void setStatus (String status) {
        this.status = status;
    }

    public long getTimestamp () {
        return timestamp;
    }

    public void setTimestamp (long timestamp) {
        this.timestamp = timestamp;
    }
}
