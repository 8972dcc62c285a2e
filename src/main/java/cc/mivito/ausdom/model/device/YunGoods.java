/*
 * Extends GoodsVo with one selection flag, false by default, read through ismSelect and set
 * through setmSelect.
 */
package cc.mivito.ausdom.model.device;

import cc.mivito.sdk.vo.goods.GoodsVo;

public class YunGoods extends GoodsVo {

    private boolean mSelect = false;

    public boolean ismSelect() {
        return mSelect;
    }

    public void setmSelect(boolean mSelect) {
        this.mSelect = mSelect;
    }
}
