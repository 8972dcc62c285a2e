/*
 * Holds one sharing authorization record: an email account, a creation value and an id, each
 * exposed through unchecked getters and setters.
 */
package cc.mivito.ausdom.model;

/**
 * 授权共享数据
 */
public class AuthorizationBean {
    private String email_account;
    /**
     * Stored as a raw long with no unit or conversion in this class. It stays 0 until
     * setCreate_data is called.
     */
    private long create_data;
    private long authorization_id;

    public String getEmail_account() {
        return email_account;
    }

    public void setEmail_account(String email_account) {
        this.email_account = email_account;
    }

    public long getCreate_data() {
        return create_data;
    }

    public void setCreate_data(long create_data) {
        this.create_data = create_data;
    }

    public long getAuthorization_id() {
        return authorization_id;
    }

    public void setAuthorization_id(long authorization_id) {
        this.authorization_id = authorization_id;
    }
}
