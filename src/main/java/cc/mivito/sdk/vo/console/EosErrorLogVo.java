/*
 * Serializable bean with no logic whose accessors pass each value through unchanged; none is
 * checked or parsed.
 */
package cc.mivito.sdk.vo.console;

import java.io.Serializable;

/**
 * A failed request about a camera: the camera's uid, the path, the code and message answered,
 * and when (ms).
 */
public class EosErrorLogVo implements Serializable {

    private static final long serialVersionUID = -7713223942010691645L;

    private long id;

    private String uid;

    private String path;

    /**
     * Held as a long and never checked, so any code, negative ones included, is kept as it came.
     */
    private long code;

    /**
     * The message as answered; null when it was never set.
     */
    private String msg;

    /**
     * Milliseconds, as in the other log beans of this package; 0 while unset.
     */
    private long timestamp;

    public long getId () {
        return id;
    }

    public void setId (long id) {
        this.id = id;
    }

    public String getUid () {
        return uid;
    }

    public void setUid (String uid) {
        this.uid = uid;
    }

    public String getPath () {
        return path;
    }

    public void setPath (String path) {
        this.path = path;
    }

    public long getCode () {
        return code;
    }

    public void setCode (long code) {
        this.code = code;
    }

    public String getMsg () {
        return msg;
    }

    public void setMsg (String msg) {
        this.msg = msg;
    }

    public long getTimestamp () {
        return timestamp;
    }

    public void setTimestamp (long timestamp) {
        this.timestamp = timestamp;
    }
}
