package cc.mivito.sdk.vo;

import java.io.Serializable;

/**
 * A cloud storage record.
 */
public class CloudStorageVo implements Serializable {

    private static final long serialVersionUID = 3475529182040971689L;

}
