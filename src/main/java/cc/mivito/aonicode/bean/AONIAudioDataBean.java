/*
 * Mutable holder that pairs an audio byte buffer with an integer count; both fields are public and
 * stay unset until a caller fills them.
 */
package cc.mivito.aonicode.bean;

/**
 * 音频流结构体
 *
 */
public class AONIAudioDataBean {
    public int nCount = 0;
    public byte[] data = null;
}
