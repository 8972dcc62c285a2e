/*
 * Three no-argument click callbacks for a dialog's text, left and right controls.
 */
package cc.mivito.ausdom.listener;

public interface DialogCallback {
    void onTextClick();

    void onLeftClick();

    void onRightClick();

}
