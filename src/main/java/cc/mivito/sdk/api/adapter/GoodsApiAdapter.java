/*
 * Client for two goods endpoints: a paged sales list and a settlement request. Both go through one
 * CallGoodsApi instance created in the constructor and are turned into result objects by the
 * inherited okHttpCall. Arguments are forwarded in the order they arrive.
 */
package cc.mivito.sdk.api.adapter;

import cc.mivito.sdk.api.GoodsApi;
import cc.mivito.sdk.commons.BaseAdapter;
import cc.mivito.sdk.result.goods.GoodsOrderVoResult;
import cc.mivito.sdk.result.goods.GoodsVoPagination;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class GoodsApiAdapter extends BaseAdapter implements GoodsApi {

    private CallGoodsApi callGoodsApi;

    public GoodsApiAdapter(String baseUrl) {
        this.callGoodsApi = build(baseUrl, CallGoodsApi.class);
    }

    public interface CallGoodsApi {

        /**
         * Unlike the other adapters, these paths have no api/v1/ prefix, so they resolve as
         * goods/... directly under the base URL.
         */
        @GET("goods/saleslist")
        Call<GoodsVoPagination> saleslist(@Query("openid") String openid,
                                          @Query("appid") String appid,
                                          @Query("accessToken") String accessToken,
                                          @Query("uid") String uid,
                                          @Query("page") int page,
                                          @Query("rows") int rows);

        /**
         * goodsId is a long sent as decimal text, e.g. goodsId=1234567890123 stays exact. A null
         * currency or type is left out of the URL.
         */
        @GET("goods/settlement")
        Call<GoodsOrderVoResult> settlement(@Query("openid") String openid,
                                            @Query("appid") String appid,
                                            @Query("accessToken") String accessToken,
                                            @Query("uid") String uid,
                                            @Query("goodsId") long goodsId,
                                            @Query("currency") String currency,
                                            @Query("type") String type);

    }

    @Override
    public GoodsVoPagination saleslist(String openid, String appid, String accessToken, String uid, int page, int rows) {
        // page and rows are primitive ints, so they are always sent, with no range check here.
        // Page 1 and rows 20 become page=1&rows=20, and zero or negative values pass through
        // unchanged.
        Call<GoodsVoPagination> call = callGoodsApi.saleslist(openid, appid, accessToken, uid, page, rows);
        return okHttpCall(call, GoodsVoPagination.class);
    }

    @Override
    public GoodsOrderVoResult settlement(String openid, String appid, String accessToken, String uid, long goodsId, String currency, String type) {
        Call<GoodsOrderVoResult> call = callGoodsApi.settlement(openid, appid, accessToken, uid, goodsId, currency, type);
        return okHttpCall(call, GoodsOrderVoResult.class);
    }
}
