/*
 * Stand-in for TUTK's media frame (com.tutk.IOTC.AVFrame): one received audio or video frame
 * with the fields of its 24-byte little-endian frame header:
 *   0 short codec id, 2 byte flags, 3 byte camera index, 4 byte online viewer count,
 *   5 3 reserved bytes, 8 int reserved, 12 int time stamp (ms), 16 int video width,
 *   20 int video height.
 * Video flags: bit 0 marks an I-frame. Audio flags: bit 0 stereo, bit 1 16-bit samples,
 * bits 2..5 the sample-rate index (see getSamplerate).
 */
package com.tutk.IOTC;

public class AVFrame {
    public static final int MEDIA_CODEC_AUDIO_AAC = 0x88;
    public static final int MEDIA_CODEC_AUDIO_G711A = 0x8A;
    public static final int MEDIA_CODEC_AUDIO_ADPCM = 0x8B;
    public static final int MEDIA_CODEC_AUDIO_PCM = 0x8C;
    public static final int MEDIA_CODEC_AUDIO_SPEEX = 0x8D;
    public static final int MEDIA_CODEC_AUDIO_MP3 = 0x8E;
    public static final int MEDIA_CODEC_AUDIO_G726 = 0x8F;

    private static final int[] SAMPLE_RATES = {8000, 11025, 12000, 16000, 22050, 24000, 32000, 44100, 48000};

    private final long frmNo;
    private final int frmSize;
    private final short codecId;
    private final byte flags;
    private final int onlineNum;
    private final long timeStamp;
    private final int videoWidth;
    private final int videoHeight;
    /**
     * A copy of the frame's data.
     */
    public byte[] frmData;

    /**
     * frmState (complete, incomplete) is not kept. The frame data are the frmSize bytes of
     * data starting at offset.
     */
    public AVFrame(long frmNo, byte frmState, byte[] frmInfo, byte[] data, int frmSize, int offset) {
        this.frmNo = frmNo;
        this.frmSize = frmSize;
        this.frmData = new byte[frmSize];
        System.arraycopy(data, offset, frmData, 0, frmSize);
        codecId = (short) ((frmInfo[0] & 0xFF) | (frmInfo[1] & 0xFF) << 8);
        flags = frmInfo[2];
        onlineNum = frmInfo[4] & 0xFF;
        timeStamp = readInt(frmInfo, 12) & 0xFFFFFFFFL;
        videoWidth = readInt(frmInfo, 16);
        videoHeight = readInt(frmInfo, 20);
    }

    private static int readInt(byte[] b, int offset) {
        return (b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8 | (b[offset + 2] & 0xFF) << 16 | (b[offset + 3] & 0xFF) << 24;
    }

    /**
     * Sample rate in Hz from audio flags; an unknown index gives 8000.
     */
    public static int getSamplerate(byte flags) {
        int index = (flags >> 2) & 0x0F;
        return index < SAMPLE_RATES.length ? SAMPLE_RATES[index] : 8000;
    }

    public long getFrmNo() {
        return frmNo;
    }

    public int getFrmSize() {
        return frmSize;
    }

    public short getCodecId() {
        return codecId;
    }

    public byte getFlags() {
        return flags;
    }

    public boolean isIFrame() {
        return (flags & 0x01) == 0x01;
    }

    public int getOnlineNum() {
        return onlineNum;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }
}
