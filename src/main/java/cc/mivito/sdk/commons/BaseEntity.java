/*
 * JPA mapped superclass that gives entities a generated id, an enable flag, a last-update time and
 * a source server number, each with a plain getter and setter.
 */
package cc.mivito.sdk.commons;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * 基础抽象模型
 */
@MappedSuperclass
public class BaseEntity implements Serializable {
    private static final long serialVersionUID = 7925528080147802748L;
    @Id
    @GeneratedValue
    protected Long id;
    /**
     * Defaults to -1 and is left out of Jackson JSON output.
     */
    @JsonIgnore
    @Column(name = "SOURCE_SERVER_ID")
    protected int sourceServerId = -1;
    /**
     * New entities start enabled. The primitive boolean can never be null, so it always meets the
     * non-null column rule.
     */
    @Column(name = "IS_ENABLE", nullable = false)
    protected boolean enable = true;
    @Column(name = "LAST_UPDATE_TIME")
    protected Date lastUpdateTime;

    public int getSourceServerId() {
        return sourceServerId;
    }

    public void setSourceServerId(int sourceServerId) {
        this.sourceServerId = sourceServerId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public Date getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Date lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
