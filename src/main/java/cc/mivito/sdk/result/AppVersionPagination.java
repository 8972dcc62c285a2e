/*
 * Page of app versions, adding a typed list of AppVersionVo to the fields inherited from
 * BasePagination.
 */
package cc.mivito.sdk.result;

import cc.mivito.sdk.commons.BasePagination;
import cc.mivito.sdk.vo.AppVersionVo;

import java.util.List;

public class AppVersionPagination extends BasePagination{

    /**
     * Fixed so serialized pages stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = -6388781576422261957L;
    
    private List<AppVersionVo> list;

    public List<AppVersionVo> getList () {
        return list;
    }

    public void setList (List<AppVersionVo> list) {
        this.list = list;
    }


}
