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
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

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

    /**
     * A door-unlock request (char hash[64], char time[32] decimal seconds, char pin[32], each
     * zero-terminated): its PIN when the hash is Base64 of HMAC-SHA1 keyed with that PIN over uid +
     * time and the time is within five minutes of the camera's clock, else null.
     */
    private String signedPin(ByteBuffer req) {
        String[] field = new String[3];
        int[] size = {64, 32, 32};
        for (int i = 0, at = 0; i < 3; at += size[i++]) {
            int end = at;
            while (end < at + size[i] && end < req.limit() && req.get(end) != 0)
                end++;
            byte[] bytes = new byte[end - at];
            for (int j = 0; j < bytes.length; j++)
                bytes[j] = req.get(at + j);
            field[i] = new String(bytes, StandardCharsets.UTF_8);
        }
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

            // ---- event log and SD-card recordings

            // ---- add a camera, Wi-Fi change

            default:
                break;
        }
    }
}
