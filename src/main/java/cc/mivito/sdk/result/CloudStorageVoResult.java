/*
 * Response carrying one CloudStorageVo alongside whatever BaseResult holds.
 */
package cc.mivito.sdk.result;

import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.vo.CloudStorageVo;

public class CloudStorageVoResult extends BaseResult {

    /**
     * Fixed so serialized forms stay compatible while the fields are unchanged.
     */
    private static final long serialVersionUID = 2165055036447628180L;

    private CloudStorageVo cloudStorage;

    public CloudStorageVo getCloudStorage () {
        return cloudStorage;
    }

    public void setCloudStorage (CloudStorageVo cloudStorage) {
        this.cloudStorage = cloudStorage;
    }

}
