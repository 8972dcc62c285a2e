package cc.mivito.sdk.api.console;

import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.result.console.DevelopmentCodePagination;

/**
 * 微信的开发代码
 */
public interface  DevelopmentCodeApi {
    /**
     * 新增微信开发代码的日志
     *
     * @param name   代码名称
     * @param code   代码
     * @param remark 备注
     * @return={code:0, msg:"xxx"}
     */
    BaseResult add(String appId, String openId, String name, String code, String remark);

    /**
     * 微信开发代码查询
     *
     * @param orderBy  排序字段
     * @param pageNo   当前页
     * @param pageSize 分页数量
     */
    DevelopmentCodePagination list(String appId, String openId, String orderBy, int pageNo, int pageSize);

    /**
     * Takes only the one-letter parameters v and t, unlike the appId/openId pattern of the other
     * methods, and returns the same pagination type as list.
     */
    DevelopmentCodePagination selectList(String v, String t);
}
