package cc.mivito.sdk.result.goods;

import cc.mivito.sdk.commons.BasePagination;
import cc.mivito.sdk.vo.goods.GoodsVo;

import java.util.List;

/**
 * Page of goods for sale; the list is exposed as goods rather than list.
 */
public class GoodsVoPagination extends BasePagination {

    /**
     * Keep this value; changing it makes serialized instances unreadable.
     */
    private static final long serialVersionUID = 3404248268044447106L;

    /**
     * Named goods, not list, so code that reads the console pages through getList cannot reach it.
     */
    private List<GoodsVo> goods;

    public List<GoodsVo> getGoods () {
        return goods;
    }

    public void setGoods (List<GoodsVo> goods) {
        this.goods = goods;
    }

}
