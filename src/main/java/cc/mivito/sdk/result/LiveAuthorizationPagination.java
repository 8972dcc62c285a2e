/*
 * Page of live authorizations, adding a typed list of LiveAuthorizationVo to the BasePagination
 * fields.
 */
package cc.mivito.sdk.result;

import cc.mivito.sdk.commons.BasePagination;
import cc.mivito.sdk.vo.LiveAuthorizationVo;

import java.util.List;

public class LiveAuthorizationPagination extends BasePagination{

    /**
     * Fixed so serialized pages stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = -1010868217038791531L;
    
    private List<LiveAuthorizationVo> list;

    public List<LiveAuthorizationVo> getList () {
        return list;
    }

    public void setList (List<LiveAuthorizationVo> list) {
        this.list = list;
    }

   



}
