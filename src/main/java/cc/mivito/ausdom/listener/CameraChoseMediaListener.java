/*
 * Callback contract for selecting or deselecting a CameraMediaBean; each method returns whether
 * the change succeeded.
 */
package cc.mivito.ausdom.listener;

import cc.mivito.ausdom.model.CameraMediaBean;

public interface CameraChoseMediaListener {

    /**
     * 选中时的处理
     *
     * @return 选中是否成功
     */
    boolean onSelected(CameraMediaBean bean);

    /**
     * 取消选中时的处理
     *
     * @return 取消选中成功
     */
    boolean onCancelSelect(CameraMediaBean bean);

}
