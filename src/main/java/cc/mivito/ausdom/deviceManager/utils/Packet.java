package cc.mivito.ausdom.deviceManager.utils;

/**
 * Little-endian conversions for the IO-control payloads and the frame headers.
 */
public class Packet {

    /**
     * Reads up to the first four bytes as a little-endian int. Shorter arrays give an unsigned
     * value, so the 2-byte year {0xE7, 0x07} gives 2023.
     */
    public static int byteArrayToInt_Little(byte[] b) {
        int value = 0;
        // An empty array gives 0; bytes past the fourth are ignored.
        int n = Math.min(b.length, 4);
        for (int i = 0; i < n; i++) {
            value |= (b[i] & 0xFF) << (8 * i);
        }
        return value;
    }

    /**
     * Reads the four bytes at offset as a little-endian int.
     */
    public static int byteArrayToInt_Little(byte[] b, int offset) {
        // Needs offset + 3 < b.length. 0x80 or more in the top byte gives a negative result.
        return (b[offset] & 0xFF)
                | (b[offset + 1] & 0xFF) << 8
                | (b[offset + 2] & 0xFF) << 16
                | (b[offset + 3] & 0xFF) << 24;
    }

    /**
     * Inverse of byteArrayToInt_Little: 2023 gives {0xE7, 0x07, 0, 0}.
     */
    public static byte[] intToByteArray_Little(int value) {
        return new byte[]{
                (byte) value,
                (byte) (value >>> 8),
                (byte) (value >>> 16),
                (byte) (value >>> 24)};
    }
}
