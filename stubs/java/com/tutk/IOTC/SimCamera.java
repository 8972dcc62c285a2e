/*
 * Part of the stand-in for the TUTK IOTC/AV SDK: one simulated camera of the world file (see
 * CameraWorld) and the IO-control requests it answers. It keeps its settings while the run lasts
 * (until the SDK is de-initialised).
 *
 * How to answer a new IO-control type (the request the app sends with Camera.sendIOCtrl):
 *  1. Add a case for the request type to the switch in answer(), in the group of your screen,
 *     with a comment naming the request and the reply's layout.
 *  2. Read the request from req (little-endian, positioned at 0) with the layout of the
 *     parseContent that built it in cc.mivito.ausdom.deviceManager.utils.AVIOCtrlDefine, e.g.
 *     req.getInt(0) for its channel.
 *  3. Keep what a request sets with set("name", value) and read it back with
 *     setting("name", initial); an initial value may come from the world file (spec).
 *  4. Answer with ch.reply(replyType, le(size).putInt(...)...), writing the reply in the layout
 *     the app's receiveIOCtrlData parses for that type (Packet.byteArrayToInt_Little at the same
 *     offsets). Send no reply where the real camera sends none. Types 0 and 8 are never replies
 *     (the app uses them as its own sleeping/offline signals), nor any other type below 10.
 * Requests without a case get no answer, as a camera ignores what it does not know.
 */
package com.tutk.IOTC;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.time.DateTimeException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stubs.backend.World;

public class SimCamera {

    /** The AV channel on which the camera plays a recording back (the live video is on 0). */
    static final int PLAYBACK_CHANNEL = 1;

    /** The camera as the world file describes it. */
    public final World.Camera spec;
    public final String uid;
    volatile String password;
    final int remoteWakeup;
    volatile String power;
    /** While it joins a Wi-Fi network it was given (CameraWorld.joinWifi). */
    volatile boolean joining;
    /** Bytes of talk audio the app has sent to the camera. */
    public final AtomicLong talkBytes = new AtomicLong();
    /** The camera's SD card with its recordings. */
    public final SdCard sdCard = new SdCard();
    /** The recording being played back to the app on channel PLAYBACK_CHANNEL, or null. */
    private volatile SdCard.Recording playback;
    private final Map<String, Integer> settings = new HashMap<>();
    /** The SSID of the Wi-Fi network the camera is on (CameraWorld sets it). */
    volatile String wifi;

    SimCamera(World.Camera spec) {
        this.spec = spec;
        this.uid = spec.uid;
        this.password = spec.password;
        this.remoteWakeup = spec.remoteWakeup;
        this.power = spec.power;
    }

    /** For tests: the camera's password was changed on the camera (a reset, another phone). */
    public void setPassword(String password) {
        this.password = password;
    }

    /** The SSID of the Wi-Fi network the camera is on. */
    public String wifi() {
        return wifi;
    }

    /** A setting the app has set, else its initial value. */
    public synchronized int setting(String name, int initial) {
        Integer value = settings.get(name);
        return value == null ? initial : value;
    }

    public synchronized void set(String name, int value) {
        settings.put(name, value);
    }

    /** The recording the app plays back now, or null. */
    public SdCard.Recording playback() {
        return playback;
    }

    /**
     * A list reply with an 8-byte header (int total, byte end flag 1, byte count, 2 bytes left for
     * the caller) and count items of the given size, each written by item.
     */
    private static ByteBuffer itemList(int count, int itemSize, Item item) {
        ByteBuffer buf = le(8 + count * itemSize).putInt(count).put((byte) 1).put((byte) count).putShort((short) 0);
        for (int i = 0; i < count; i++) {
            item.write(buf, i);
        }
        return buf;
    }

    private interface Item {
        void write(ByteBuffer buf, int index);
    }

    /** A little-endian buffer of the given size for a reply, zero-filled. */
    static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    // ---- camera settings (2): Wi-Fi and the camera's clock

    /**
     * The Wi-Fi list (833), the world's networks: int count, then 36 bytes each: 32-byte SSID,
     * byte mode (1 managed), byte enctype (1 open, 6 WPA2-AES), byte signal, byte status (1 the
     * camera's network, 4 in range).
     */
    private ByteBuffer accessPoints() {
        List<World.Wifi> networks = CameraWorld.networks();
        ByteBuffer reply = le(4 + 36 * networks.size()).putInt(networks.size());
        for (World.Wifi ap : networks) {
            byte[] ssid = Arrays.copyOf(ap.ssid.getBytes(StandardCharsets.UTF_8), 32);
            reply.put(ssid).put((byte) 1).put((byte) (ap.password.isEmpty() ? 1 : 6)).put((byte) ap.signal)
                    .put((byte) (ap.ssid.equals(wifi) ? 1 : 4));
        }
        return reply;
    }

    /** A zero-terminated string of the request's field. */
    private static String field(ByteBuffer req, int offset, int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size && offset + i < req.limit(); i++)
            bytes[i] = req.get(offset + i);
        int end = 0;
        while (end < size && bytes[end] != 0)
            end++;
        return new String(bytes, 0, end, StandardCharsets.UTF_8);
    }

    /**
     * 834: the camera leaves its network (its sessions end) and joins the one named: online on it
     * a moment later, or offline (listening for a Wi-Fi setup) when it cannot join it.
     */
    private void changeWifi(String ssid, String password) {
        CameraWorld.setPower(uid, CameraWorld.OFFLINE);
        CameraWorld.joinWifi(uid, ssid, password);
    }

    /**
     * The NTP config (262227, the layout of 262224): int enable, 32-byte server (empty), year,
     * month (1..12), day, hour, minute, second as ints at 36..56, byte time-zone index at 60. The
     * time is the camera's wall clock in its zone: the real clock plus clock_offset seconds.
     */
    private ByteBuffer clock() {
        int zone = setting("time_zone", 12);
        LocalDateTime now = LocalDateTime.ofEpochSecond(System.currentTimeMillis() / 1000
                + setting("clock_offset", 0), 0, ZoneOffset.ofHours(zone - 12));
        ByteBuffer reply = le(64).putInt(setting("time_enable", 1));
        reply.position(36);
        reply.putInt(now.getYear()).putInt(now.getMonthValue()).putInt(now.getDayOfMonth())
                .putInt(now.getHour()).putInt(now.getMinute()).putInt(now.getSecond());
        reply.put((byte) zone);
        return reply;
    }

    /** Sets the clock from a 262224 request: 0, or -1 for a date or zone that does not exist. */
    private int setClock(ByteBuffer req) {
        int zone = req.get(60);
        try {
            LocalDateTime time = LocalDateTime.of(req.getInt(36), req.getInt(40), req.getInt(44),
                    req.getInt(48), req.getInt(52), req.getInt(56));
            if (zone < 0 || zone > 25)
                return -1;
            long offset = time.toEpochSecond(ZoneOffset.ofHours(zone - 12)) - System.currentTimeMillis() / 1000;
            set("time_enable", req.getInt(0));
            set("time_zone", zone);
            set("clock_offset", (int) offset);
            return 0;
        } catch (DateTimeException e) {
            return -1;
        }
    }

    /**
     * A door-unlock request (char hash[64], char time[32] decimal seconds, char pin[32], each
     * zero-terminated): its PIN when the hash is Base64 of HMAC-SHA1 keyed with that PIN over uid +
     * time and the time is within five minutes of the camera's clock, else null.
     */
    private String signedPin(ByteBuffer req) {
        String[] field = {field(req, 0, 64), field(req, 64, 32), field(req, 96, 32)};
        try {
            long time = Long.parseLong(field[1]);
            if (field[2].isEmpty() || Math.abs(System.currentTimeMillis() / 1000 - time) > 300)
                return null;
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(field[2].getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String hash = Base64.getEncoder().encodeToString(mac.doFinal((uid + time).getBytes(StandardCharsets.UTF_8)));
            return hash.equals(field[0]) ? field[2] : null;
        } catch (NumberFormatException | GeneralSecurityException e) {
            return null;
        }
    }

    /**
     * Answers one IO-control request the app sent on channel ch: req holds its payload.
     */
    void answer(CameraWorld.Channel ch, int type, ByteBuffer req) {
        switch (type) {
            // ---- connection and Devices tab

            case 810: // get audio output format (int channel) -> 811: int channel, int codec id
                ch.reply(811, le(8).putInt(req.getInt(0)).putInt(AVFrame.MEDIA_CODEC_AUDIO_PCM));
                break;

            // ---- streams (live view, recording): no replies

            case 511: // start video (int camera index)
                ch.startVideo();
                break;
            case 767: // stop video
                ch.stopVideo();
                break;
            case 768: // start audio (listen)
                ch.startAudio();
                break;
            case 769: // stop audio
                ch.stopAudio();
                break;

            // ---- live view

            case 802: // get stream quality (int channel) -> 803: int channel, byte quality (1 low .. 5 high), 3 reserved
                ch.reply(803, le(8).putInt(req.getInt(0)).put((byte) setting("bitRate", 3)));
                break;
            case 327768: // battery (plain query) -> 327769: int state (0 on battery, 1 USB in, 2 charging, 3 full), int level %
                ch.reply(327769, le(8).putInt(setting("batteryState", 0)).putInt(setting("batteryLevel", 80)));
                break;
            case 262179: // pan/tilt (byte x, byte y: signed steps, 6 reserved): the camera turns, no reply
                set("pan", setting("pan", 0) + req.get(0));
                set("tilt", setting("tilt", 0) + req.get(1));
                break;
            case 262293: // door-unlock PIN state (plain query) -> 262294: int 0 no PIN set, 1 set
                ch.reply(262294, le(8).putInt(setting("unlockPin", -1) < 0 ? 0 : 1));
                break;
            case 262299: { // set the door-unlock PIN (see signedPin) -> 262300: int 0 set, -1 refused
                String pin = signedPin(req);
                boolean ok = pin != null && pin.matches("[0-9]{6}");
                if (ok) {
                    set("unlockPin", Integer.parseInt(pin));
                    set("unlockFails", 0);
                }
                ch.reply(262300, le(8).putInt(ok ? 0 : -1));
                break;
            }
            case 262301: { // unlock the door (see signedPin) -> 262302: int 0 opened, -1 wrong PIN,
                // -2 remote unlock off or no PIN set, 5 refused after five wrong PINs in a row (until a PIN is set)
                String pin = signedPin(req);
                int stored = setting("unlockPin", -1);
                int fails = setting("unlockFails", 0);
                int result;
                if (setting("remoteUnlock", spec.remoteUnlock) != 1 || stored < 0) {
                    result = -2;
                } else if (fails >= 5) {
                    result = 5;
                } else if (String.format(Locale.US, "%06d", stored).equals(pin)) {
                    set("unlockFails", 0);
                    set("doorOpened", setting("doorOpened", 0) + 1);
                    result = 0;
                } else {
                    set("unlockFails", fails + 1);
                    result = fails + 1 >= 5 ? 5 : -1;
                }
                ch.reply(262302, le(8).putInt(result));
                break;
            }

            // ---- camera settings
            // Settings kept (initial value): led (1), osd (1), tone (1), record (2: bit 0 always,
            // bit 1 on alarm), bitRate (3: 1, 3 or 5), date_format (0..2), push (1), sensitivity
            // (51: 0..100; motion for plain cameras, PIR for wake-up ones), arming0..arming39
            // (the schedule's bytes, all 0), sd_total and sd_free (MB; total 0: no card).
            // For tests: sd_format_result (0 success, -1 failure) is what a format ends with.

            case 327746: // get the device's parameters -> 327747: UTF-8 JSON (no padding)
                ch.reply(327747, parameters().getBytes(StandardCharsets.UTF_8));
                break;
            case 327744: // get the firmware on offer -> 327745: UTF-8 JSON, code 0: newer firmware
                ch.reply(327745, ("{\"code\":0,\"version\":\"" + NEW_FIRMWARE + "\"}")
                        .getBytes(StandardCharsets.UTF_8));
                break;
            case 262276: // set the status LED (int on) -> 262277: int result
                setAndAck(ch, "led", req.getInt(0), 262277);
                break;
            case 262278: // get the status LED -> 262279: int on
                ch.reply(262279, le(8).putInt(setting("led", 1)));
                break;
            case 327713: // set the OSD (int on) -> 327714
                setAndAck(ch, "osd", req.getInt(0), 327714);
                break;
            case 327715: // get the OSD (int channel) -> 327716: int on
                ch.reply(327716, le(8).putInt(setting("osd", 1)));
                break;
            case 327717: // set the prompt tone (int on) -> 327718
                setAndAck(ch, "tone", req.getInt(0), 327718);
                break;
            case 327719: // get the prompt tone (int channel) -> 327720: int on
                ch.reply(327720, le(8).putInt(setting("tone", 1)));
                break;
            case 784: // set the record mode (int channel, int type) -> 785
                setAndAck(ch, "record", req.getInt(4), 785);
                break;
            case 786: // get the record mode (int channel) -> 787: int channel, int type
                ch.reply(787, le(8).putInt(req.getInt(0)).putInt(setting("record", 2)));
                break;
            case 800: // set the stream quality (int channel, byte quality) -> 801
                setAndAck(ch, "bitRate", req.get(4), 801);
                break;
            case 262260: // set the date format (int channel, byte mode) -> 262261
                setAndAck(ch, "date_format", req.get(4), 262261);
                break;
            case 262262: // get the date format (int channel) -> 262263: byte mode
                ch.reply(262263, le(8).put((byte) setting("date_format", 0)));
                break;
            case 262303: // set the alarm push (int on) -> 262304
                setAndAck(ch, "push", req.getInt(0), 262304);
                break;
            case 262305: // get the alarm push -> 262306: int on
                ch.reply(262306, le(8).putInt(setting("push", 1)));
                break;
            case 804: // set the motion sensitivity (int channel, int 0..100) -> 805
                if (remoteWakeup != 1)
                    setAndAck(ch, "sensitivity", req.getInt(4), 805);
                break;
            case 806: // get the motion sensitivity (int channel) -> 807: int channel, int value
                if (remoteWakeup != 1)
                    ch.reply(807, le(8).putInt(req.getInt(0)).putInt(setting("sensitivity", 51)));
                break;
            case 262256: // a wake-up camera's PIR sensitivity (int channel, int 0..100) -> 262257
                if (remoteWakeup == 1)
                    setAndAck(ch, "sensitivity", req.getInt(4), 262257);
                break;
            case 262258: // get the PIR sensitivity (int channel) -> 262259: int channel, int value
                if (remoteWakeup == 1)
                    ch.reply(262259, le(8).putInt(req.getInt(0)).putInt(setting("sensitivity", 51)));
                break;
            case 327729: // get the arming schedule -> 327730: byte mode (0 all day, 1 custom),
                // three 13-byte slots: show, open, start h, start min, end h, end min, 7 day flags
                ByteBuffer arming = le(40);
                for (int i = 0; i < 40; i++) {
                    arming.put((byte) setting("arming" + i, 0));
                }
                ch.reply(327730, arming);
                break;
            case 327731: // set the arming schedule (the same 40 bytes) -> 327732
                for (int i = 0; i < 40 && i < req.limit(); i++) {
                    set("arming" + i, req.get(i));
                }
                ch.reply(327732, le(8));
                break;
            case 816: // device info (SD card) -> 817: 16-byte model, 16-byte vendor, int version,
                // int channel, int total MB at 40, int free MB at 44, 8 reserved
                ByteBuffer info = le(56);
                info.put(spec.model.getBytes(StandardCharsets.US_ASCII), 0, Math.min(15, spec.model.length()));
                info.position(40);
                info.putInt(setting("sd_total", SD_TOTAL_MB)).putInt(setting("sd_free", SD_FREE_MB));
                ch.reply(817, info);
                break;
            case 896: // format the SD card (int storage) -> 897: int storage, byte result; the
                // result comes with the polls: the first answers "formatting" (1)
                set("sd_format_polls", 1);
                if (setting("sd_format_result", 0) == 0) {
                    set("sd_free", setting("sd_total", SD_TOTAL_MB));
                    sdCard.clear();
                }
                ch.reply(897, le(8).putInt(req.getInt(0)));
                break;
            case 898: // the format's result -> 899: int 0 done, -1 failed, 1 still formatting
                int polls = setting("sd_format_polls", 0);
                set("sd_format_polls", Math.max(0, polls - 1));
                ch.reply(899, le(8).putInt(polls > 0 ? 1 : setting("sd_format_result", 0)));
                break;

            // ---- event log and SD-card recordings

            case 327735: // device log (int channel) -> 327736: int total, byte end flag, byte count,
                // 2 reserved, then per entry int time (UTC seconds), int type (2 alarm), int status (0 motion)
                ch.reply(327736, itemList(sdCard.alarms.size(), 12, (buf, i) ->
                        buf.putInt((int) (long) sdCard.alarms.get(i)).putInt(2).putInt(0)));
                break;
            case 327733: { // recording days (int type: 1 all, 2 alarm) -> 327734: int total, byte end flag,
                // byte count, byte type, 1 reserved, then per day short year, byte month, byte day
                int listType = req.getInt(0);
                List<SdCard.Recording> days = new ArrayList<>();
                for (SdCard.Recording recording : sdCard.list(listType == 2)) {
                    SdCard.Recording last = days.isEmpty() ? null : days.get(days.size() - 1);
                    if (last == null || last.year() != recording.year() || last.month() != recording.month()
                            || last.day() != recording.day())
                        days.add(recording);
                }
                ByteBuffer reply = itemList(days.size(), 4, (buf, i) -> buf.putShort((short) days.get(i).year())
                        .put((byte) days.get(i).month()).put((byte) days.get(i).day()));
                ch.reply(327734, reply.put(6, (byte) listType));
                break;
            }
            case 792: { // one day's files (STimeDay day, byte type: 0 photos, 1 all, 2 alarm) -> 793:
                // int channel, int total, byte index, byte end flag, byte count, 1 reserved, then per
                // file an SAvEvent: STimeDay, byte event (1 alarm), byte status, 6 reserved
                int listType = req.get(8);
                List<SdCard.Recording> files = new ArrayList<>();
                for (SdCard.Recording recording : listType == 0 ? new ArrayList<SdCard.Recording>() : sdCard.list(listType == 2)) {
                    if ((req.getShort(0) & 0xFFFF) == recording.year() && req.get(2) == recording.month()
                            && req.get(3) == recording.day())
                        files.add(recording);
                }
                ByteBuffer reply = le(12 + 16 * files.size()).putInt(0).putInt(files.size())
                        .put((byte) 0).put((byte) 1).put((byte) files.size()).put((byte) 0);
                for (SdCard.Recording file : files) {
                    reply.put(file.timeDay()).put((byte) (file.alarm ? 1 : 0)).put(new byte[7]);
                }
                ch.reply(793, reply);
                break;
            }
            case 327748: { // delete a file (STimeDay, byte type) -> 327749: int result (0 deleted), 4 reserved
                SdCard.Recording file = sdCard.find(req, 0, req.get(8) == 2);
                boolean deleted = file != null && sdCard.remove(file);
                ch.reply(327749, le(8).putInt(deleted ? 0 : -1));
                break;
            }
            case 794: // playback control (int channel, int command: 16 start, 1 stop; int list type: 1 all,
                // 2 alarm; STimeDay) -> 795: int command, int channel of the playback (or an error); a
                // start for a file the card does not hold -> 513: int 1 (no such file)
                if (req.getInt(4) == 16) {
                    SdCard.Recording file = sdCard.find(req, 12, req.getInt(8) == 2);
                    if (file == null) {
                        ch.reply(513, le(8).putInt(1));
                    } else {
                        playback = file;
                        ch.reply(795, le(8).putInt(16).putInt(PLAYBACK_CHANNEL));
                    }
                } else if (req.getInt(4) == 1) {
                    playback = null;
                    ch.reply(795, le(8).putInt(1).putInt(0));
                }
                break;

            // ---- add a camera, Wi-Fi change

            // adding a camera takes no IO-control: the Wi-Fi reaches the camera by Cooee
            // (CameraWorld.wifiSetup), and CameraWorld.joinWifi is the joining

            // ---- camera settings (2): Wi-Fi, time, device info
            // Kept: time_enable (1), time_zone (12: an index into CameraTimeActivity's zones,
            // GMT-12:00 .. GMT+13:00), clock_offset (0: seconds the clock is off the real one),
            // firmware_update (0; 1 once the app asked for the update).

            case 832: // list the access points the camera sees (4 reserved) -> 833, see accessPoints()
                ch.reply(833, accessPoints());
                break;
            case 834: // join an access point: 32-byte SSID, 32-byte password, byte mode, byte
                // enctype; no reply
                changeWifi(field(req, 0, 32), field(req, 32, 32));
                break;
            case 262226: // get the time (8 reserved) -> 262227: the NTP config, see clock()
                ch.reply(262227, clock());
                break;
            case 262224: // set the time (the NTP config's 64 bytes) -> 262225: int result
                ch.reply(262225, le(8).putInt(setClock(req)));
                break;
            case 262286: // update the firmware (8 reserved): no reply, the camera fetches it
                set("firmware_update", 1);
                break;

            default:
                break;
        }
    }

    // ---- camera settings

    private static final String NEW_FIRMWARE = "1.0.3.0";
    private static final int SD_TOTAL_MB = 30436;
    private static final int SD_FREE_MB = 21870;

    /** Keeps what a set request sets and acknowledges it with result 0. */
    private void setAndAck(CameraWorld.Channel ch, String name, int value, int ackType) {
        set(name, value);
        ch.reply(ackType, le(8).putInt(0));
    }

    /** The JSON of 327747: the camera's network and settings, as CameraSettingActivity reads it. */
    private String parameters() {
        int record = setting("record", 2);
        int sensitivity = setting("sensitivity", 51);
        return "{\"wifi\":\"" + wifi + "\",\"bitRate\":" + setting("bitRate", 3)
                + ",\"record\":" + (record & 1) + ",\"alarm_record\":" + (record >> 1 & 1)
                + ",\"indicator_lamp\":" + setting("led", 1) + ",\"alarm_push\":" + setting("push", 1)
                + ",\"move_detect\":" + sensitivity + ",\"pir_detect\":" + sensitivity
                + ",\"tone\":" + setting("tone", 1) + ",\"date_format\":" + setting("date_format", 0)
                + ",\"osd\":" + setting("osd", 1) + ",\"mic\":1"
                + ",\"sdCard_size\":" + setting("sd_total", SD_TOTAL_MB)
                + ",\"rom_ver\":\"1.0.2.0\",\"mac_addr\":\"" + spec.mac + "\""
                + ",\"ip_addr\":\"192.168.1." + (100 + (spec.mac.charAt(spec.mac.length() - 1) - '0')) + "\"}";
    }
}
