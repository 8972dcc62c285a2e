/*
 * Serializable bean with no logic: accessors store and return each string unchanged, so null and
 * empty values pass through as given.
 */
package cc.mivito.sdk.vo.console;

import java.io.Serializable;

/**
 * A feedback record: who sent it, the contact and content they gave, and the console's remark.
 */
public class FeedbackVo implements Serializable {

    private static final long serialVersionUID = 5033179710399378101L;

    private long id;

    /**
     * The sender's user name, which, as in UserVo, is the e-mail.
     */
    private String username;

    private String contact;

    private String content;

    /**
     * Set on the console's side, apart from what the sender wrote in contact and content; null
     * until set.
     */
    private String remark;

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

    public String getContact () {
        return contact;
    }

    public void setContact (String contact) {
        this.contact = contact;
    }

    public String getContent () {
        return content;
    }

    public void setContent (String content) {
        this.content = content;
    }

    public String getRemark () {
        return remark;
    }

    public void setRemark (String remark) {
        this.remark = remark;
    }
}
