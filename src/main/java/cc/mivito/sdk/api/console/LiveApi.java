package cc.mivito.sdk.api.console;

import cc.mivito.sdk.result.console.EosErrorLogPagination;
import cc.mivito.sdk.result.console.EosErrorLogResult;
import cc.mivito.sdk.result.console.LiveInfoPagination;
import cc.mivito.sdk.result.console.LiveInfoResult;

/**
 * 直播接口
 *
 */
public interface  LiveApi {
    /**
     * 根据id查询直播信息
     *
     * @param id   id
     */
    LiveInfoResult detail(String appId, String openId, long id);

    /**
     * eos异常日志信息
     *
     * @param id id
     */
    EosErrorLogResult eosErrorLogDetail(String appId, String openId, long id);

    /**
     * eos异常日志列表
     *
     * @param orderBy  顺序字段以及排序规则
     * @param pageNo 页数
     * @param pageSize 支持条数
     */
    EosErrorLogPagination eosErrorLoglist(String appId, String openId, String orderBy, long pageNo, long pageSize);


    /**
     * 获取直播信息列表
     *
     * @param orderBy  顺序字段以及排序规则
     * @param pageNo 页数
     * @param pageSize 支持条数
     */
    LiveInfoPagination list(String appId, String openId, String orderBy, long pageNo, long pageSize);
}
