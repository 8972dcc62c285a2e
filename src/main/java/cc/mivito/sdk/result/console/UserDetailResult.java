/*
 * Response for one user: the UserVo sits in user, null until set, next to the inherited code,
 * message and request id.
 */
package cc.mivito.sdk.result.console;

import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.vo.UserVo;

/**
 * Single user wrapped with the base result fields.
 */
public class UserDetailResult extends BaseResult {

    private static final long serialVersionUID = -1279014645202736799L;

    private UserVo user;

    public UserVo getUser () {
        return user;
    }

    public void setUser (UserVo user) {
        this.user = user;
    }

}
