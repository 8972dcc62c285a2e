/*
 * Plain serializable record of one app release with getters and setters only; nothing validates or
 * relates the fields, so keeping them consistent is up to whoever fills the object.
 */
package cc.mivito.sdk.vo;

import java.io.Serializable;

/**
 * An app version record of the console: which app and platform, its version and build, the
 * installer file and its address, the release notes and whether the upgrade is mandatory.
 */
public class AppVersionVo implements Serializable {

    private static final long serialVersionUID = 878203059499396458L;

    /**
     * Primitive long, so an unset id reads 0.
     */
    private long id;

    /**
     * Text id, unlike the numeric id of the record itself.
     */
    private String customerAppId;

    private String type;

    private String version;

    /**
     * Versions are plain strings and no comparison happens here; ordering version against
     * minVersion is left to the caller.
     */
    private String minVersion;

    private String build;

    private String filename;

    /**
     * Text, not a number as in FileInfoVo.size, so it must be parsed before any arithmetic.
     */
    private String size;

    private String downloadURL;

    private String changes;

    /**
     * Primitive boolean: an unset value reads false, which treats the release as optional.
     */
    private boolean mustUpgrade;

    public long getId () {
        return id;
    }

    public void setId (long id) {
        this.id = id;
    }

    public String getCustomerAppId () {
        return customerAppId;
    }

    public void setCustomerAppId (String customerAppId) {
        this.customerAppId = customerAppId;
    }

    public String getType () {
        return type;
    }

    public void setType (String type) {
        this.type = type;
    }

    public String getVersion () {
        return version;
    }

    public void setVersion (String version) {
        this.version = version;
    }

    public String getMinVersion () {
        return minVersion;
    }

    public void setMinVersion (String minVersion) {
        this.minVersion = minVersion;
    }

    public String getBuild () {
        return build;
    }

    public void setBuild (String build) {
        this.build = build;
    }

    public String getFilename () {
        return filename;
    }

    public void setFilename (String filename) {
        this.filename = filename;
    }

    public String getSize () {
        return size;
    }

    public void setSize (String size) {
        this.size = size;
    }

    public String getDownloadURL () {
        return downloadURL;
    }

    public void setDownloadURL (String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public String getChanges () {
        return changes;
    }

    public void setChanges (String changes) {
        this.changes = changes;
    }

    public boolean isMustUpgrade () {
        return mustUpgrade;
    }

    public void setMustUpgrade (boolean mustUpgrade) {
        this.mustUpgrade = mustUpgrade;
    }
}
