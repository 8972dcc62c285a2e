/*
 * Response carrying a list of ServerListVo entries alongside whatever BaseResult holds.
 */
package cc.mivito.sdk.result;

import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.vo.ServerListVo;

import java.util.List;

public class ServerListResult extends BaseResult{

    private static final long serialVersionUID = -3833041943646426535L;
    
    /**
     * The list is stored and returned as given, with no copy, so changes by the caller show
     * through.
     */
    private List<ServerListVo> list;

    
    public List<ServerListVo> getList () {
        return list;
    }

    
    public void setList (List<ServerListVo> list) {
        this.list = list;
    }

    

}
