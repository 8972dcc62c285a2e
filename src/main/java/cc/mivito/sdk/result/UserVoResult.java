/*
 * Login-style response holding a UserVo and an access and refresh token pair that buildToken
 * creates. Each token is the SHA-1 hex of the current time, the user id and a fresh random salt,
 * so the two tokens differ even for the same user and moment.
 */
package cc.mivito.sdk.result;

import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.vo.UserVo;

import java.security.SecureRandom;

import org.apache.commons.codec.digest.DigestUtils;

public class UserVoResult extends BaseResult{

    private static final long serialVersionUID = -8017448040513303349L;

    /**
     * One shared generator for all instances; SecureRandom is safe for concurrent use.
     */
    private static final SecureRandom RANDOM = new SecureRandom ();

    private String accessToken;

    private String refreshToken;

    private UserVo userVo;

    /**
     * userVo must be set first, or getId fails with a NullPointerException; each token comes out
     * as 40 hex characters.
     */
    public void buildToken () {
        this.accessToken = DigestUtils.sha1Hex (String.format ("%s,%d,%s", System.currentTimeMillis (), userVo.getId (), nextSalt ()));
        // The field order differs from the access token and the salt is drawn again, so the
        // refresh token never equals the access token.
        this.refreshToken = DigestUtils.sha1Hex (String.format ("%d,%s,%s", userVo.getId (), System.currentTimeMillis (), nextSalt ()));
    }

    // unpredictable part so that tokens cannot be derived from time and user id alone
    private static String nextSalt () {
        // Sixteen random bytes are hashed, so the salt is always 40 hex characters whatever bytes
        // are drawn.
        byte[] bytes = new byte[16];
        RANDOM.nextBytes (bytes);
        return DigestUtils.sha1Hex (bytes);
    }

    
    public String getAccessToken () {
        return accessToken;
    }

    
    public void setAccessToken (String accessToken) {
        this.accessToken = accessToken;
    }

    
    public String getRefreshToken () {
        return refreshToken;
    }

    
    public void setRefreshToken (String refreshToken) {
        this.refreshToken = refreshToken;
    }

    
    public UserVo getUserVo () {
        return userVo;
    }

    
    public void setUserVo (UserVo userVo) {
        this.userVo = userVo;
    }

}
