package cc.mivito.sdk.vo;

import java.io.Serializable;

/**
 * A user: the logged-in user's id; the console's user lists add the user name (the e-mail).
 */
public class UserVo implements Serializable {

    private static final long serialVersionUID = -2381976503196753630L;

    private long id;

    /**
     * Filled only in the console's user lists; the logged-in user's record carries just the id.
     */
    private String username;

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
}
