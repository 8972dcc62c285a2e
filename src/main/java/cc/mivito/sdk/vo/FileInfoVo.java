package cc.mivito.sdk.vo;

import java.io.Serializable;

/**
 * An uploaded file.
 */
public class FileInfoVo implements Serializable {

    private static final long serialVersionUID = 1857775403344143773L;

}
