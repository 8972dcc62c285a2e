/*
 * Response of an update check, extended by AppUpgradeResult without new fields, that adds three
 * values to the inherited status fields.
 */
package cc.mivito.sdk.result;

import cc.mivito.sdk.commons.BaseResult;

/**
 * Update information: where to download, whether the update is mandatory, and what changed.
 */
public class UpgradeResult extends BaseResult {

    private static final long serialVersionUID = 1496578555461200974L;

    private String downloadURL;

    /**
     * A primitive, so it reads false whenever it was never set; only the two strings can be null.
     */
    private boolean mustUpgrade;

    private String releaseNote;

    public String getDownloadURL () {
        return downloadURL;
    }

    public void setDownloadURL (String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public boolean isMustUpgrade () {
        return mustUpgrade;
    }

    public void setMustUpgrade (boolean mustUpgrade) {
        this.mustUpgrade = mustUpgrade;
    }

    public String getReleaseNote () {
        return releaseNote;
    }

    public void setReleaseNote (String releaseNote) {
        this.releaseNote = releaseNote;
    }

}
