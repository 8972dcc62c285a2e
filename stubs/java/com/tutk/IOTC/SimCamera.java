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

import stubs.backend.World;

public class SimCamera {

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

            // adding a camera takes no IO-control: the Wi-Fi reaches the camera by Cooee
            // (CameraWorld.wifiSetup), and CameraWorld.joinWifi is the joining

            default:
                break;
        }
    }
}
