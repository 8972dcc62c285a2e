package cc.mivito.sdk.vo;

import java.io.Serializable;

/**
 * The logged-in user.
 */
public class UserVo implements Serializable {

    private static final long serialVersionUID = -2381976503196753630L;

    private long id;

    public long getId () {
        return id;
    }

    public void setId (long id) {
        this.id = id;
    }

}
