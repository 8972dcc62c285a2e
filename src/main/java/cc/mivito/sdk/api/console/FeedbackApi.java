package cc.mivito.sdk.api.console;

import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.result.console.FeedbackPagination;
import cc.mivito.sdk.result.console.FeedbackResult;

/**
 * 反馈
 */
public interface FeedbackApi {

    /**
     * 查看反馈详情
     *
     * @param id 反馈ID
     * @return 详情数据
     */
    FeedbackResult detail(String appId, String openId, long id);

    /**
     * 反馈重发
     *
     * @param id 反馈ID
     * @return 重发结果
     */
    BaseResult resend(String appId, String openId, long id);

    /**
     * 查询反馈信息
     *
     * @param orderBy  顺序字段以及排序规则
     * @param pageNo   当前页
     * @param pageSize 分页尺寸
     * @return 反馈列表
     */
    FeedbackPagination list(String appId, String openId, String orderBy, int pageNo, int pageSize);

    /**
     * 反馈标签或备注更新
     *
     * @param id   反馈ID
     * @param tags 标签，多个标签间以半角逗号分隔 tagName1(desc1),tagName2(desc2)
     * @return 操作结果
     */
    BaseResult update(String appId, String openId, long id, String tags);
}
