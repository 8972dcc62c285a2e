/*
 * Page of cloud storage entries, adding a typed list of CloudStorageVo to the BasePagination
 * fields.
 */
package cc.mivito.sdk.result;

import cc.mivito.sdk.commons.BasePagination;
import cc.mivito.sdk.vo.CloudStorageVo;

import java.util.List;

public class CloudStoragePagination extends BasePagination {

    /**
     * Fixed so serialized pages stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = -2719945002051643439L;

    private List<CloudStorageVo> list;

    public List<CloudStorageVo> getList () {
        return list;
    }

    public void setList (List<CloudStorageVo> list) {
        this.list = list;
    }

}
