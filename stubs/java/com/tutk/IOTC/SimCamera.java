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
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.time.DateTimeException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import stubs.backend.World;

public class SimCamera {

    /** The camera as the world file describes it. */
    public final World.Camera spec;
    public final String uid;
    volatile String password;
    final int remoteWakeup;
    volatile String power;
    /** Bytes of talk audio the app has sent to the camera. */
    public final AtomicLong talkBytes = new AtomicLong();
    private final Map<String, Integer> settings = new HashMap<>();
    /** The SSID of the Wi-Fi network the camera is on. */
    volatile String wifi = "HomeNet";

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

    /** A little-endian buffer of the given size for a reply, zero-filled. */
    static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    // ---- camera settings (2): Wi-Fi and the camera's clock

    /** An access point the camera sees: SSID, enctype (1 open, 6 WPA2-AES), signal 0..100. */
    static class AccessPoint {
        final String ssid;
        final int enctype;
        final int signal;

        AccessPoint(String ssid, int enctype, int signal) {
            this.ssid = ssid;
            this.enctype = enctype;
            this.signal = signal;
        }
    }

    /** The access points around the cameras (in the order a scan finds them). */
    static final AccessPoint[] AIR = {new AccessPoint("Cafe", 1, 35), new AccessPoint("HomeNet", 6, 80),
            new AccessPoint("Office", 6, 60)};

    /**
     * The Wi-Fi list (833): int count, then 36 bytes each: 32-byte SSID, byte mode (1 managed),
     * byte enctype, byte signal, byte status (1 the camera's network, 4 in range).
     */
    private ByteBuffer accessPoints() {
        ByteBuffer reply = le(4 + 36 * AIR.length).putInt(AIR.length);
        for (AccessPoint ap : AIR) {
            byte[] ssid = Arrays.copyOf(ap.ssid.getBytes(StandardCharsets.UTF_8), 32);
            reply.put(ssid).put((byte) 1).put((byte) ap.enctype).put((byte) ap.signal)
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
     * 834: the camera leaves its network (its sessions end) and joins the one named, coming back
     * online on it a moment later.
     */
    private void changeWifi(String ssid, String password) {
        Thread change = new Thread(() -> {
            CameraWorld.setPower(uid, CameraWorld.OFFLINE);
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (CameraWorld.camera(uid) == this) {
                wifi = ssid;
                CameraWorld.setPower(uid, CameraWorld.ONLINE);
            }
        }, "camera-wifi-" + uid);
        change.setDaemon(true);
        change.start();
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

            // ---- camera settings

            // ---- event log and SD-card recordings

            // ---- add a camera, Wi-Fi change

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
}
