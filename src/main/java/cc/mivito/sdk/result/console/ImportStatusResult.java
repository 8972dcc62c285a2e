package cc.mivito.sdk.result.console;

import cc.mivito.sdk.commons.BaseResult;

/**
 * State of a device import, by the imported file's name: how many lines it had, how many
 * devices were added and how many lines failed.
 */
public class ImportStatusResult extends BaseResult {

    /**
     * Keep this value; changing it makes serialized instances unreadable.
     */
    private static final long serialVersionUID = 1930037260199133437L;

    /**
     * Name of the imported file that this status belongs to.
     */
    private String filename;

    /**
     * The counts are 0 until set, so an unfilled result reads as an import of nothing.
     */
    private int total;

    private int success;

    private int failed;

    public String getFilename () {
        return filename;
    }

    public void setFilename (String filename) {
        this.filename = filename;
    }

    public int getTotal () {
        return total;
    }

    public void setTotal (int total) {
        this.total = total;
    }

    public int getSuccess () {
        return success;
    }

    public void setSuccess (int success) {
        this.success = success;
    }

    public int getFailed () {
        return failed;
    }

    public void setFailed (int failed) {
        this.failed = failed;
    }
}
