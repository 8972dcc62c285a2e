package cc.mivito.ausdom.listener;

/**
 * Generic form of the selection callback, with the selected item typed as E.
 */
public interface ChoseMediaListener<E> {
    /**
     * 选中时的处理
     *
     * @return 选中是否成功
     */
    boolean onSelected(E bean);

    /**
     * 取消选中时的处理
     *
     * @return 取消选中成功
     */
    boolean onCancelSelect(E bean);
}
