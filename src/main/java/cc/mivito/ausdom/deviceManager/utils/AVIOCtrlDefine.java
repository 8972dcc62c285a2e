package cc.mivito.ausdom.deviceManager.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * IO-control types and the byte layouts of the requests sent to the camera with
 * Camera.sendIOCtrl. All numbers are little-endian; every request is padded with reserved zero
 * bytes as noted on each struct.
 */
public class AVIOCtrlDefine {

    // Record mode: set (784) and its acknowledgement (785), get (786); the state comes back as 787.
    public static final int IOTYPE_USER_IPCAM_SETRECORD_REQ = 784;
    public static final int IOTYPE_USER_IPCAM_SETRECORD_RESP = 785;
    public static final int IOTYPE_USER_IPCAM_GETRECORD_REQ = 786;
    // Motion detection sensitivity: set, acknowledgement, get, and the value reply.
    public static final int IOTYPE_USER_IPCAM_SET_MOTIONDETECT_REQ = 804;
    public static final int IOTYPE_USER_IPCAM_SET_MOTIONDETECT_RESP = 805;
    public static final int IOTYPE_USER_IPCAM_GET_MOTIONDETECT_REQ = 806;
    public static final int IOTYPE_USER_IPCAM_GET_MOTIONDETECT_RESP = 807;

    /**
     * Java fills new buffers with zeros, so every byte after the last put is a reserved zero.
     */
    private static ByteBuffer allocate(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Writes the UTF-8 bytes of text into a zero-filled field of the given size, keeping the
     * last byte as terminator. A null text leaves the field empty.
     */
    private static void putString(ByteBuffer buf, String text, int size) {
        // At most size - 1 bytes are copied, so the field always ends in 0. Longer text is cut,
        // possibly inside a multi-byte character: a 40-byte text in a 32-byte field keeps 31
        // bytes.
        byte[] field = new byte[size];
        if (text != null) {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(bytes, 0, field, 0, Math.min(bytes.length, size - 1));
        }
        buf.put(field);
    }

    /**
     * A plain query without parameters: int channel (0), 4 reserved bytes.
     */
    public static class SMsgAVIOCtrlGetReq {
        public static byte[] parseContent() {
            // All zeros, which encodes channel 0.
            return new byte[8];
        }
    }

    /**
     * int channel, int sensitivity (0 off .. 100 most sensitive).
     */
    public static class SMsgAVIOCtrlSetMotionDetectReq {
        public static byte[] parseContent(int channel, int sensitivity) {
            return allocate(8).putInt(channel).putInt(sensitivity).array();
        }
    }

    /**
     * int channel, 4 reserved bytes. Also used to read the record mode and the OSD and tone
     * switches.
     */
    public static class SMsgAVIOCtrlGetMotionDetectReq {
        public static byte[] parseContent(int channel) {
            return allocate(8).putInt(channel).array();
        }
    }

    /**
     * int channel, int record type (bit 0 full-time, bit 1 on alarm), 4 reserved bytes.
     */
    public static class SMsgAVIOCtrlSetRecordReq {
        public static byte[] parseContent(int channel, int recordType) {
            // Both bits set (3) records full-time and on alarm. Bytes 8..11 stay zero.
            return allocate(12).putInt(channel).putInt(recordType).array();
        }
    }

    /**
     * int on (1) or off (0), 4 reserved bytes.
     */
    public static class SMsgAVIOCtrlSetPushReq {
        public static byte[] parseContent(int value) {
            return allocate(8).putInt(value).array();
        }
    }

    /**
     * int on (1) or off (0), 4 reserved bytes.
     */
    public static class SMsgAVIOCtrlSetAlarmLedReq {
        public static byte[] parseContent(int value) {
            return allocate(8).putInt(value).array();
        }
    }

    /**
     * int on (1) or off (0), 4 reserved bytes. Sent for the OSD and for the tone switch.
     */
    public static class SMsgAVIOCtrlSetOSDReq {
        public static byte[] parseContent(int value) {
            return allocate(8).putInt(value).array();
        }
    }

    /**
     * int channel, byte quality, 3 reserved bytes.
     */
    public static class SMsgAVIOCtrlSetStreamCtrlReq {
        public static byte[] parseContent(int channel, byte quality) {
            // Quality goes at offset 4; bytes 5..7 stay zero.
            return allocate(8).putInt(channel).put(quality).array();
        }
    }

    /**
     * int channel, 4 reserved bytes.
     */
    public static class SMsgAVIOCtrlGetStreamCtrlReq {
        public static byte[] parseContent(int channel) {
            return allocate(8).putInt(channel).array();
        }
    }

    /**
     * int channel, byte time display mode (0..2), 3 reserved bytes.
     */
    public static class SMsgAVIOCtrlSetTimeReq {
        public static byte[] parseContent(int channel, byte mode) {
            return allocate(8).putInt(channel).put(mode).array();
        }
    }

    /**
     * int channel, 4 reserved bytes.
     */
    public static class SMsgAVIOCtrlGetTimeReq {
        public static byte[] parseContent(int channel) {
            return allocate(8).putInt(channel).array();
        }
    }

    /**
     * 64 bytes, the layout of the NTP config reply: int enable at 0, 32-byte server name at 4
     * (left empty), year, month, day, hour, minute and second as ints at 36..56, the time zone
     * index byte at 60, 3 reserved bytes.
     */
    public static class SMsgAVIOCtrlSetNtpConfigReq {
        public static byte[] parseContent(int enable, int year, int month, int day, int hour,
                                          int minute, int second, int timeZone) {
            ByteBuffer buf = allocate(64);
            buf.putInt(enable);
            // The server name at 4..35 stays zero. Six ints from 36 end at 60, where the time zone
            // byte goes.
            buf.position(36);
            buf.putInt(year).putInt(month).putInt(day).putInt(hour).putInt(minute).putInt(second);
            // Only the low 8 bits of timeZone are kept.
            buf.put((byte) timeZone);
            return buf.array();
        }
    }

    /**
     * int storage index, 4 reserved bytes.
     */
    public static class SMsgAVIOCtrlFormatExtStorageReq {
        public static byte[] parseContent(int storage) {
            return allocate(8).putInt(storage).array();
        }
    }

    /**
     * 4 reserved bytes.
     */
    public static class SMsgAVIOCtrlListWifiApReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    /**
     * 32-byte SSID, 32-byte password, byte mode, byte enctype, 10 reserved bytes.
     */
    public static class SMsgAVIOCtrlSetWifiReq {
        public static byte[] parseContent(byte[] ssid, byte[] password, byte mode, byte enctype) {
            ByteBuffer buf = allocate(76);
            // put advances only by the bytes copied, so position(32) is needed before the
            // password. An 8-byte SSID would leave the position at 8. A 32-byte SSID fills the
            // field with no terminating 0.
            buf.put(ssid, 0, Math.min(ssid.length, 32));
            buf.position(32);
            buf.put(password, 0, Math.min(password.length, 32));
            buf.position(64);
            // mode at 64 and enctype at 65; bytes 66..75 stay zero, 76 in all.
            buf.put(mode).put(enctype);
            return buf.array();
        }
    }

    /**
     * int channel, 4 reserved bytes.
     */
    public static class SMsgAVIoctrlGetAudioOutFormatReq {
        public static byte[] parseContent() {
            return new byte[8];
        }
    }

    /**
     * int channel, int command, int param, 8-byte STimeDay, 4 reserved bytes.
     */
    public static class SMsgAVIOCtrlPlayRecord {
        public static byte[] parseContent(int channel, int command, int param, byte[] time) {
            ByteBuffer buf = allocate(24);
            buf.putInt(channel).putInt(command).putInt(param);
            // The time goes at offset 12; only its first 8 bytes are copied, and a shorter array
            // leaves zeros.
            buf.put(time, 0, Math.min(time.length, 8));
            return buf.array();
        }
    }

    /**
     * int list type, 4 reserved bytes.
     */
    public static class SMsgAVIoctrldirEventReq {
        public static byte[] parseContent(int type) {
            return allocate(8).putInt(type).array();
        }
    }

    /**
     * 8-byte STimeDay of the day (time 00:00:00), byte media type, 3 reserved bytes.
     */
    public static class SMsgAVIOCtrlGetRemoteMediaListReq {
        public static byte[] parseConent(int year, int month, int day, byte type) {
            ByteBuffer buf = allocate(12);
            // Weekday is passed as 0, and the media type lands at offset 8.
            buf.put(STimeDay.parseContent(year, month, day, 0, 0, 0, 0));
            buf.put(type);
            return buf.array();
        }
    }

    /**
     * 8-byte STimeDay of the file, byte media type, 3 reserved bytes.
     */
    public static class SMsgAVIOCtrlRemoveRemoteMediaListReq {
        public static byte[] parseConent(int year, int month, int day, int hour, int minute,
                                         int second, byte type) {
            ByteBuffer buf = allocate(12);
            // Weekday is passed as 0 here too.
            buf.put(STimeDay.parseContent(year, month, day, 0, hour, minute, second));
            buf.put(type);
            return buf.array();
        }
    }

    /**
     * byte control (0 stop, 1 up, 2 down, 3 left, 6 right), byte speed, byte point, byte limit,
     * byte aux, byte channel, 2 reserved bytes.
     */
    public static class SMsgAVIOCtrlPtzCmd {
        public static byte[] parseContent(byte control, byte speed, byte point, byte limit,
                                          byte aux, byte channel) {
            // One byte each at offsets 0..5.
            return allocate(8).put(control).put(speed).put(point).put(limit).put(aux).put(channel).array();
        }
    }

    /**
     * byte horizontal step, byte vertical step (signed), 6 reserved bytes.
     */
    public static class SMsgAVIoctrlSetPtzStatusRep {
        public static byte[] parseContent(byte x, byte y) {
            // Signed bytes, so each step is in -128..127.
            return allocate(8).put(x).put(y).array();
        }
    }

    /**
     * 64-byte hash, 32-byte time (decimal seconds), 32-byte password, each zero-terminated UTF-8.
     */
    public static class SMsgAVIOCtrlSetDBPasswdReq {
        /**
         * 64 + 32 + 32 = 128. Each string keeps at most one byte less than its field.
         */
        public static byte[] parseContent(String hash, String time, String password) {
            ByteBuffer buf = allocate(128);
            putString(buf, hash, 64);
            putString(buf, time, 32);
            putString(buf, password, 32);
            return buf.array();
        }
    }

    /**
     * 8 bytes: short year, then month, day, weekday, hour, minute and second as one byte each.
     */
    public static class STimeDay {
        public int year;
        public int month;
        public int day;
        public int wday;
        public int hour;
        public int minute;
        public int second;

        public STimeDay(byte[] data) {
            // Two bytes little-endian, unsigned, so {0xE7, 0x07} is 2023. data needs at least 8
            // bytes, or ArrayIndexOutOfBoundsException is thrown.
            year = (data[0] & 0xFF) | (data[1] & 0xFF) << 8;
            month = data[2] & 0xFF;
            day = data[3] & 0xFF;
            wday = data[4] & 0xFF;
            hour = data[5] & 0xFF;
            minute = data[6] & 0xFF;
            second = data[7] & 0xFF;
        }

        public byte[] toByteArray() {
            return parseContent(year, month, day, wday, hour, minute, second);
        }

        public static byte[] parseContent(int year, int month, int day, int wday, int hour,
                                          int minute, int second) {
            // The casts keep the low bits only: year keeps 16 bits, the rest 8, so 300 is written
            // as 44.
            return allocate(8).putShort((short) year).put((byte) month).put((byte) day)
                    .put((byte) wday).put((byte) hour).put((byte) minute).put((byte) second).array();
        }
    }

    /**
     * One entry of the SD-card file list: 8-byte STimeDay, byte event, byte status, 6 reserved
     * bytes.
     */
    public static class SAvEvent {
        public static int getTotalSize() {
            // 8 + 1 + 1 + 6 = 16 bytes, the stride for walking the list.
            return 16;
        }
    }

    /**
     * One entry of the Wi-Fi list: 32-byte SSID, then mode, enctype, signal (0..100) and status,
     * one byte each. Lists sort strongest signal first.
     */
    public static class SWifiAp implements Comparable<SWifiAp> {
        public byte[] ssid;
        public byte mode;
        public byte enctype;
        public byte signal;
        public byte status;

        public SWifiAp(byte[] ssid, byte mode, byte enctype, byte signal, byte status) {
            this.ssid = ssid;
            this.mode = mode;
            this.enctype = enctype;
            this.signal = signal;
            this.status = status;
        }

        public static int getTotalSize() {
            // 32 + 4 one-byte fields = 36 bytes per entry.
            return 36;
        }

        @Override
        public int compareTo(SWifiAp another) {
            // Descending by signal. The difference of two bytes stays within -255..255, so it
            // cannot overflow.
            return another.signal - signal;
        }
    }
}
