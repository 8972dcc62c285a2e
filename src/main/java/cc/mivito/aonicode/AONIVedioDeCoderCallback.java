/*
 * Declares two callbacks: one without arguments and one taking a width and height.
 */
package cc.mivito.aonicode;

public interface AONIVedioDeCoderCallback {
    void onRenderStart();

    void onMediaFormatChanged(int width, int height);
}
