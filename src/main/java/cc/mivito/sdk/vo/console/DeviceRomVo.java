/*
 * Serializable bean with no logic; its accessors store and return each value unchanged, and the
 * flags read false and the numbers 0 until set.
 */
package cc.mivito.sdk.vo.console;

import java.io.Serializable;

/**
 * A ROM (firmware) of a device model: its version, release notes, upgrade rules, whether it is
 * published, and its file when asked for.
 */
public class DeviceRomVo implements Serializable {

    private static final long serialVersionUID = 1531670626999185013L;

    private long id;

    /**
     * The id of the DeviceModelVo this ROM belongs to, the model whose roms list can hold it.
     */
    private long modelId;

    private String version;

    private String changes;

    /**
     * The upgrade rules are two independent values; the bean neither ties mustUpgrade to
     * minimumBuild nor checks either of them.
     */
    private boolean mustUpgrade;

    private int minimumBuild;

    /**
     * Defaults to false, so a bean built without setPublished reads as unpublished.
     */
    private boolean published;

    /**
     * When the file is not asked for, fileName stays null and fileSize stays 0, so a size of 0
     * alone does not mean an empty file.
     */
    private String fileName;

    private long fileSize;

    public long getId () {
        return id;
    }

    public void setId (long id) {
        this.id = id;
    }

    public long getModelId () {
        return modelId;
    }

    public void setModelId (long modelId) {
        this.modelId = modelId;
    }

    public String getVersion () {
        return version;
    }

    public void setVersion (String version) {
        this.version = version;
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

    public int getMinimumBuild () {
        return minimumBuild;
    }

    public void setMinimumBuild (int minimumBuild) {
        this.minimumBuild = minimumBuild;
    }

    public boolean isPublished () {
        return published;
    }

    public void setPublished (boolean published) {
        this.published = published;
    }

    public String getFileName () {
        return fileName;
    }

    public void setFileName (String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize () {
        return fileSize;
    }

    public void setFileSize (long fileSize) {
        this.fileSize = fileSize;
    }
}
