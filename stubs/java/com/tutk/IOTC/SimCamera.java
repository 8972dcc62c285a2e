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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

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
    /** Bytes of talk audio the app has sent to the camera. */
    public final AtomicLong talkBytes = new AtomicLong();
    /** The camera's SD card with its recordings. */
    public final SdCard sdCard = new SdCard();
    /** The recording being played back to the app on channel PLAYBACK_CHANNEL, or null. */
    private volatile SdCard.Recording playback;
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

            default:
                break;
        }
    }
}
