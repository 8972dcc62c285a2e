/*
 * Response describing an uploaded file as a FileInfoVo, with string constants naming the two
 * upload kinds, app and rom.
 */
package cc.mivito.sdk.result;

import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.vo.FileInfoVo;

public class UploadResult extends BaseResult{

    private static final long serialVersionUID = 4147105037644490114L;

    public static final String UPLOAD_APP = "app";
    
    public static final String UPLOAD_ROM = "rom";

    /**
     * Set by the caller after the upload; null until then.
     */
    private FileInfoVo file;

    
    public FileInfoVo getFile () {
        return file;
    }

    
    public void setFile (FileInfoVo file) {
        this.file = file;
    }

}
