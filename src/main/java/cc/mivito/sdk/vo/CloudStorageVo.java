package cc.mivito.sdk.vo;

import java.io.Serializable;

/**
 * A cloud storage account bound to the user (type: its service, such as baidu; bindTime in ms).
 */
public class CloudStorageVo implements Serializable {

    /**
     * Keep this value; serialized instances depend on it.
     */
    private static final long serialVersionUID = 3475529182040971689L;

    private long id;

    private String type;

    /**
     * Already milliseconds, unlike the seconds in CloudInfoVo; pass it to new Date unchanged.
     */
    private long bindTime;

    public long getId () {
        return id;
    }

    public void setId (long id) {
        this.id = id;
    }

    public String getType () {
        return type;
    }

    public void setType (String type) {
        this.type = type;
    }

    public long getBindTime () {
        return bindTime;
    }

    public void setBindTime (long bindTime) {
        this.bindTime = bindTime;
    }
}
