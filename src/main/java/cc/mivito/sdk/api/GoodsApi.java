package cc.mivito.sdk.api;

import cc.mivito.sdk.result.goods.GoodsOrderVoResult;
import cc.mivito.sdk.result.goods.GoodsVoPagination;

/**
 * Lists goods for sale and creates purchase orders.
 */
public interface GoodsApi {

    /**
     * 商品列表 参数：tag
     * : 商品分类标签，pageNo: 第几页，pageSize: 每页条数
     * @param token
     * @param userId
     * @param appKey appKey
     * @return JSON 格式
     * @see {@link GoodsVoPagination}
     */
    GoodsVoPagination saleslist(String token, String userId, String appKey, String tag, int pageNo, int pageSize);

    /**
     * 下单，创建订单
     * @param token
     * @param userId
     * @param appKey
     * @param goodsId 商品id
     * @param quantity 购买数量
     * @param deviceId 摄像头序列号
     * @param sn
     * @return
     */
    GoodsOrderVoResult settlement(String token, String userId, String appKey, String goodsId, long quantity, String deviceId, String sn);
}
