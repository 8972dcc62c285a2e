/*
 * Part of the stand-in for the TUTK IOTC/AV SDK: the simulated cameras and the P2P sessions and
 * AV channels the app holds to them. IOTCAPIs and AVAPIs are thin entries into this class; what a
 * camera answers is in SimCamera.
 *
 * The world: the cameras of the data file that the backend replacement reads too (system property
 * stubs.world, default stubs/world.json: uid, password, power online|offline|sleeping,
 * remoteWakeup, ...). It is read afresh by IOTC_Initialize2 and dropped by IOTC_DeInitialize or
 * avDeInitialize, which also end every session and channel (tests run many apps in one JVM: the
 * app calls Camera.init() when it starts and Camera.uninit() when it ends).
 *
 * Power: an online camera accepts connections; an offline one answers nothing; a sleeping one
 * answers the online check with -64 and, when it has remote wake-up, wakes when a connection is
 * asked for (IOTC_Connect_ByUID_Parallel, as Camera.reconnectCamera does it for the Devices tab's
 * wake-up button), which takes WAKE_MS. A camera that goes to sleep or offline closes its sessions
 * (the app's threads then see AV_ER_SESSION_CLOSE_BY_REMOTE). Every power change is told to the
 * backend replacement as a camera would tell the cloud: GET <cloud.api.url>/device/<uid>/power
 * ?state=<power> (skipped when cloud.api.url is not set).
 *
 * For tests: setPower(uid, "online"|"offline"|"sleeping") changes a camera's power as above;
 * power(uid) and camera(uid) read the simulation's state.
 *
 * Wi-Fi setup: the world file's "wifi" lists the networks where the cameras are (ssid, password).
 * An offline camera is in setup mode and listens for the phone's Cooee broadcast (Cooee.send hands
 * it to wifiSetup): when the broadcast names the camera and one of these networks with its
 * password, the camera joins it and comes online (told to the backend as above) after JOIN_MS; a
 * wrong password or an unknown network leaves it offline, listening. joinWifi(uid, ssid, password)
 * is the joining itself, for any other way a camera is given a network (an online camera's Wi-Fi
 * change, IO-control 834). The cameras start on the first network.
 *
 * Media: while the app has started video (IO-control 511) frames come at 10 per second, an
 * I-frame each second: an H.264 stream of 1920x1088 whose SPS and PPS are those the app's recorder
 * (ThreadWriteMedia) declares for that size, and whose slices carry test data;
 * while audio is started (768), 8000 Hz mono 16-bit PCM frames of 640 bytes (a 500 Hz tone) come
 * at 25 per second. Both are paced by the real clock (System.currentTimeMillis, by which the
 * app's threads measure the stream too). The SDK's numbers (session IDs, AV indexes) are never
 * used twice in a JVM, so the threads of an ended app never reach a later app's channels.
 */
package com.tutk.IOTC;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.backend.World;

public class CameraWorld {

    public static final String ONLINE = "online";
    public static final String OFFLINE = "offline";
    public static final String SLEEPING = "sleeping";

    /** Time a sleeping camera with remote wake-up takes to wake and answer a connection. */
    static final int WAKE_MS = 300;
    /** Time a camera takes to join a Wi-Fi network it was given and report online. */
    static final int JOIN_MS = 2000;
    private static final int VIDEO_FRAME_MS = 100;
    private static final int VIDEO_FRAMES_PER_I_FRAME = 10;
    private static final int AUDIO_FRAME_MS = 40;
    private static final int AUDIO_FRAME_SIZE = 640;
    /** A client more than this far behind loses the older frames, as a camera's send buffer is bounded. */
    private static final int MAX_BACKLOG_MS = 1000;

    private static final Map<String, SimCamera> cameras = new LinkedHashMap<>();
    private static final List<World.Wifi> networks = new ArrayList<>();
    private static final Map<Integer, Session> sessions = new HashMap<>();
    private static final Map<Integer, Channel> channels = new HashMap<>();
    /** Session IDs whose connect is still waiting for a camera to wake; IOTC_Connect_Stop_BySID removes them. */
    private static final Set<Integer> connecting = new HashSet<>();
    private static boolean started = false;
    /** Counts the starts of the world: each app that runs in the JVM has its own. */
    private static int generation = 0;
    private static int nextSessionId = 0;
    private static int nextAvIndex = 0;

    private CameraWorld() {
    }

    // ---- for tests

    /**
     * Sets a camera's power: "online", "offline" or "sleeping". A camera that is no longer online
     * closes its sessions. The backend replacement is told. False for an unknown uid or state, or
     * before the SDK is initialised.
     */
    public static boolean setPower(String uid, String power) {
        List<Channel> lost = new ArrayList<>();
        synchronized (CameraWorld.class) {
            SimCamera camera = cameras.get(uid);
            if (camera == null || !(ONLINE.equals(power) || OFFLINE.equals(power) || SLEEPING.equals(power)))
                return false;
            camera.power = power;
            if (!ONLINE.equals(power)) {
                for (Session session : sessions.values()) {
                    if (session.camera == camera)
                        session.closedByRemote = true;
                }
                for (Channel channel : channels.values()) {
                    if (channel.session.camera == camera)
                        lost.add(channel);
                }
            }
        }
        wake(lost);
        tellBackend(uid, power);
        return true;
    }

    /** The power of the camera with this uid, or null when there is none. */
    public static synchronized String power(String uid) {
        SimCamera camera = cameras.get(uid);
        return camera == null ? null : camera.power;
    }

    /** The simulated camera with this uid, or null. */
    public static synchronized SimCamera camera(String uid) {
        return cameras.get(uid);
    }

    private static void tellBackend(String uid, String power) {
        String api = System.getProperty("cloud.api.url");
        if (api == null)
            return;
        if (api.endsWith("/"))
            api = api.substring(0, api.length() - 1);
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(api + "/device/"
                    + URLEncoder.encode(uid, "UTF-8") + "/power?state=" + power).openConnection();
            http.setConnectTimeout(2000);
            http.setReadTimeout(2000);
            http.getResponseCode();
            http.disconnect();
        } catch (IOException e) {
            // no backend running: nobody to tell
        }
    }

    // ---- life of the SDK

    static synchronized boolean isStarted() {
        return started;
    }

    /** The number of the world's start: it changes when the next app starts the SDK afresh. */
    public static synchronized int generation() {
        return generation;
    }

    /** Reads the cameras of the world file, unless the world is running already. */
    static synchronized void start() {
        if (started)
            return;
        cameras.clear();
        networks.clear();
        World world = World.load();
        for (World.Camera spec : world.cameras) {
            cameras.put(spec.uid, new SimCamera(spec));
        }
        networks.addAll(world.wifi);
        for (SimCamera camera : cameras.values()) {
            camera.wifi = networks.isEmpty() ? null : networks.get(0).ssid;
        }
        generation++;
        started = true;
    }

    /** Ends every session and channel and drops the cameras. */
    static void stop() {
        List<Channel> ended;
        synchronized (CameraWorld.class) {
            started = false;
            ended = new ArrayList<>(channels.values());
            for (Channel channel : ended) {
                channel.closed = AVAPIs.AV_ER_NOT_INITIALIZED;
            }
            channels.clear();
            sessions.clear();
            connecting.clear();
            cameras.clear();
            networks.clear();
        }
        wake(ended);
    }

    /** Wakes the calls waiting on these channels, so they see what changed. */
    private static void wake(List<Channel> list) {
        for (Channel channel : list) {
            synchronized (channel) {
                channel.notifyAll();
            }
        }
    }

    // ---- sessions (IOTCAPIs)

    static synchronized int newSessionId() {
        return nextSessionId++;
    }

    /**
     * Connects the session ID to the camera: the session ID, or IOTCAPIs' codes for an unknown,
     * offline or sleeping camera (a sleeping one with remote wake-up wakes first).
     */
    static int connect(String uid, int sessionId) {
        SimCamera camera;
        synchronized (CameraWorld.class) {
            if (!started)
                return IOTCAPIs.IOTC_ER_NOT_INITIALIZED;
            camera = cameras.get(uid);
            if (camera == null)
                return IOTCAPIs.IOTC_ER_UNKNOWN_DEVICE;
            if (OFFLINE.equals(camera.power))
                return IOTCAPIs.IOTC_ER_DEVICE_OFFLINE;
            if (SLEEPING.equals(camera.power) && camera.remoteWakeup != 1)
                return IOTCAPIs.IOTC_ER_DEVICE_IS_SLEEP;
            connecting.add(sessionId);
        }
        if (SLEEPING.equals(camera.power)) {
            // the connection request reaches the sleeping camera, which boots and then answers
            try {
                Thread.sleep(WAKE_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            synchronized (CameraWorld.class) {
                if (!connecting.contains(sessionId))
                    return IOTCAPIs.IOTC_ER_TIMEOUT;
            }
            if (SLEEPING.equals(camera.power))
                setPower(uid, ONLINE);
        }
        synchronized (CameraWorld.class) {
            if (!connecting.remove(sessionId))
                return started ? IOTCAPIs.IOTC_ER_TIMEOUT : IOTCAPIs.IOTC_ER_NOT_INITIALIZED;
            if (!ONLINE.equals(camera.power))
                return OFFLINE.equals(camera.power) ? IOTCAPIs.IOTC_ER_DEVICE_OFFLINE : IOTCAPIs.IOTC_ER_DEVICE_IS_SLEEP;
            sessions.put(sessionId, new Session(sessionId, camera));
            return sessionId;
        }
    }

    /** Ends a connect still waiting for its camera. */
    static synchronized void stopConnect(int sessionId) {
        connecting.remove(sessionId);
    }

    static int checkSession(int sessionId) {
        synchronized (CameraWorld.class) {
            if (!started)
                return IOTCAPIs.IOTC_ER_NOT_INITIALIZED;
            Session session = sessions.get(sessionId);
            if (session == null)
                return IOTCAPIs.IOTC_ER_INVALID_SID;
            return session.closedByRemote ? IOTCAPIs.IOTC_ER_SESSION_CLOSE_BY_REMOTE : IOTCAPIs.IOTC_ER_NoERROR;
        }
    }

    /** Closes the session and its channels. */
    static int closeSession(int sessionId) {
        synchronized (CameraWorld.class) {
            if (!started)
                return IOTCAPIs.IOTC_ER_NOT_INITIALIZED;
            if (sessions.remove(sessionId) == null)
                return IOTCAPIs.IOTC_ER_INVALID_SID;
            for (Iterator<Channel> it = channels.values().iterator(); it.hasNext(); ) {
                Channel channel = it.next();
                if (channel.session.id == sessionId) {
                    channel.closed = AVAPIs.AV_ER_INVALID_SID;
                    it.remove();
                }
            }
            return IOTCAPIs.IOTC_ER_NoERROR;
        }
    }

    /** The answer of the online check: 0 online, -64 sleeping, else the connect error code. */
    static synchronized int onlineCheck(String uid) {
        if (!started)
            return IOTCAPIs.IOTC_ER_NOT_INITIALIZED;
        SimCamera camera = cameras.get(uid);
        if (camera == null)
            return IOTCAPIs.IOTC_ER_UNKNOWN_DEVICE;
        if (SLEEPING.equals(camera.power))
            return IOTCAPIs.IOTC_ER_DEVICE_IS_SLEEP;
        return ONLINE.equals(camera.power) ? IOTCAPIs.IOTC_ER_NoERROR : IOTCAPIs.IOTC_ER_DEVICE_OFFLINE;
    }

    /** The online cameras: all of them share the phone's network here. */
    static synchronized List<String> lanSearch() {
        List<String> found = new ArrayList<>();
        if (started) {
            for (SimCamera camera : cameras.values()) {
                if (ONLINE.equals(camera.power))
                    found.add(camera.uid);
            }
        }
        return found;
    }

    // ---- Wi-Fi setup

    /**
     * A Cooee broadcast of the phone: ssid and password as the app sends them. The app's ssid
     * string is "SSID:<last 8 of the uid>:<server flag>:<auth type>:<cipher>", or "SSID&<server
     * flag>" for an SSID over 17 bytes, which names no camera: then every camera in setup mode
     * takes it. The broadcast repeats; a camera already joining ignores it.
     */
    public static void wifiSetup(String ssid, String password) {
        if (ssid == null)
            return;
        String network = ssid;
        String uidTail = null;
        String[] fields = ssid.split(":", -1);
        if (fields.length >= 5) {
            // the SSID itself may hold ':', the four fields after it do not
            int cut = ssid.length();
            for (int i = 0; i < 4; i++)
                cut = ssid.lastIndexOf(':', cut - 1);
            network = ssid.substring(0, cut);
            uidTail = fields[fields.length - 4];
        } else if (ssid.lastIndexOf('&') >= 0) {
            network = ssid.substring(0, ssid.lastIndexOf('&'));
        }
        List<String> listening = new ArrayList<>();
        synchronized (CameraWorld.class) {
            for (SimCamera camera : cameras.values()) {
                if (OFFLINE.equals(camera.power) && !camera.joining
                        && (uidTail == null || camera.uid.endsWith(uidTail)))
                    listening.add(camera.uid);
            }
        }
        for (String uid : listening) {
            joinWifi(uid, network, password);
        }
    }

    /**
     * The camera is given a Wi-Fi network: when the world has this network with this password the
     * camera joins it and comes online after JOIN_MS (and returns true); else nothing changes.
     */
    public static boolean joinWifi(String uid, String ssid, String password) {
        final SimCamera camera;
        synchronized (CameraWorld.class) {
            camera = cameras.get(uid);
            if (camera == null || camera.joining || !hasNetwork(ssid, password))
                return false;
            camera.joining = true;
        }
        Thread join = new Thread(() -> {
            try {
                Thread.sleep(JOIN_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            synchronized (CameraWorld.class) {
                camera.joining = false;
                // the world was ended meanwhile (another app, another test): this camera is gone
                if (cameras.get(camera.uid) != camera)
                    return;
            }
            camera.wifi = ssid;
            setPower(camera.uid, ONLINE);
        }, "camera-join-" + uid);
        join.setDaemon(true);
        join.start();
        return true;
    }

    /** The world's Wi-Fi networks: the access points a camera's scan finds. */
    static synchronized List<World.Wifi> networks() {
        return new ArrayList<>(networks);
    }

    private static boolean hasNetwork(String ssid, String password) {
        for (World.Wifi wifi : networks) {
            if (wifi.ssid.equals(ssid) && wifi.password.equals(password == null ? "" : password))
                return true;
        }
        return false;
    }

    // ---- AV channels (AVAPIs)

    /** Opens AV channel channelId on the session when account and password are the camera's. */
    static synchronized int startClient(int sessionId, String account, String password, int channelId) {
        if (!started)
            return AVAPIs.AV_ER_NOT_INITIALIZED;
        Session session = sessions.get(sessionId);
        if (session == null)
            return AVAPIs.AV_ER_INVALID_SID;
        if (session.closedByRemote)
            return AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE;
        if (!"admin".equals(account) || !session.camera.password.equals(password))
            return AVAPIs.AV_ER_WRONG_VIEWACCorPWD;
        Channel channel = new Channel(nextAvIndex++, session, channelId);
        channels.put(channel.avIndex, channel);
        return channel.avIndex;
    }

    static synchronized void stopClient(int avIndex) {
        Channel channel = channels.remove(avIndex);
        if (channel != null)
            channel.closed = AVAPIs.AV_ER_INVALID_ARG;
    }

    /**
     * The open channel with this index, or null; code[0] then gets the error to return: not
     * initialised, or an invalid index.
     */
    static synchronized Channel channel(int avIndex, int[] code) {
        Channel channel = channels.get(avIndex);
        if (channel == null)
            code[0] = started ? AVAPIs.AV_ER_INVALID_ARG : AVAPIs.AV_ER_NOT_INITIALIZED;
        return channel;
    }

    /** Cameras that stream video to at least one client: their viewer count. */
    private static synchronized int viewers(SimCamera camera) {
        int count = 0;
        for (Channel channel : channels.values()) {
            if (channel.session.camera == camera && channel.videoStart >= 0)
                count++;
        }
        return count;
    }

    static class Session {
        final int id;
        final SimCamera camera;
        volatile boolean closedByRemote = false;

        Session(int id, SimCamera camera) {
            this.id = id;
            this.camera = camera;
        }
    }

    /** One open AV channel: the camera's IO-control replies waiting for the app, and its streams. */
    public static class Channel {
        final int avIndex;
        final Session session;
        final int channelId;
        private final LinkedList<Integer> replyTypes = new LinkedList<>();
        private final LinkedList<byte[]> replies = new LinkedList<>();
        /** 0 while open, else the error its calls get: it was stopped, or the SDK ended. */
        volatile int closed = 0;
        /** Start time of video (-1: off) and the next frame's number. */
        private volatile long videoStart = -1;
        private long videoFrame;
        private long audioStart = -1;
        private long audioFrame;

        Channel(int avIndex, Session session, int channelId) {
            this.avIndex = avIndex;
            this.session = session;
            this.channelId = channelId;
        }

        /**
         * Queues an IO-control reply for the app (avRecvIOCtrl). No type below 10 is sent: the app
         * hands the types to its status handlers, where 0 and 8 are its own sleeping and offline
         * signals and the others connection states.
         */
        public synchronized void reply(int type, byte[] data) {
            if (type < 10)
                throw new IllegalArgumentException("IO-control type " + type + " is one of the app's own signals");
            replyTypes.addLast(type);
            replies.addLast(data);
            notifyAll();
        }

        /** Queues a reply from a little-endian buffer (its whole array). */
        public void reply(int type, ByteBuffer data) {
            reply(type, data.array());
        }

        synchronized void startVideo() {
            if (videoStart < 0) {
                videoStart = System.currentTimeMillis();
                videoFrame = 0;
            }
        }

        synchronized void stopVideo() {
            videoStart = -1;
        }

        synchronized void startAudio() {
            if (audioStart < 0) {
                audioStart = System.currentTimeMillis();
                audioFrame = 0;
            }
        }

        synchronized void stopAudio() {
            audioStart = -1;
        }

        /** Drops the audio frames due but not taken. */
        synchronized void cleanAudio() {
            if (audioStart >= 0)
                audioFrame = (System.currentTimeMillis() - audioStart) / AUDIO_FRAME_MS;
        }

        /** 0 while the channel works, else the error its calls get. */
        private int lost() {
            if (closed != 0)
                return closed;
            return session.closedByRemote ? AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE : 0;
        }

        int sendIOCtrl(int type, byte[] data, int size) {
            int lost = lost();
            if (lost != 0)
                return lost;
            ByteBuffer request = ByteBuffer.wrap(data, 0, size).slice().order(ByteOrder.LITTLE_ENDIAN);
            session.camera.answer(this, type, request);
            return AVAPIs.AV_ER_NoERROR;
        }

        int recvIOCtrl(int[] ioType, byte[] buf, int bufMaxSize, int timeoutMs) {
            long end = System.currentTimeMillis() + timeoutMs;
            synchronized (this) {
                while (replies.isEmpty()) {
                    int lost = lost();
                    if (lost != 0)
                        return lost;
                    long left = end - System.currentTimeMillis();
                    if (left <= 0)
                        return AVAPIs.AV_ER_DATA_NOREADY;
                    try {
                        wait(left);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return AVAPIs.AV_ER_DATA_NOREADY;
                    }
                }
                byte[] data = replies.getFirst();
                if (data.length > bufMaxSize)
                    return AVAPIs.AV_ER_BUFPARA_MAXSIZE_INSUFF;
                replies.removeFirst();
                ioType[0] = replyTypes.removeFirst();
                System.arraycopy(data, 0, buf, 0, data.length);
                return data.length;
            }
        }

        /** The next video frame that is due: its size, or AV_ER_DATA_NOREADY. */
        int recvVideo(byte[] buf, int bufMaxSize, byte[] frmInfo, int[] frmNo) {
            int lost = lost();
            if (lost != 0)
                return lost;
            long number;
            long time;
            synchronized (this) {
                if (videoStart < 0)
                    return AVAPIs.AV_ER_DATA_NOREADY;
                long elapsed = System.currentTimeMillis() - videoStart;
                long due = elapsed / VIDEO_FRAME_MS;
                if (videoFrame > due)
                    return AVAPIs.AV_ER_DATA_NOREADY;
                if ((due - videoFrame) * VIDEO_FRAME_MS > MAX_BACKLOG_MS)
                    videoFrame = due;
                number = videoFrame++;
                time = number * VIDEO_FRAME_MS;
            }
            boolean iFrame = number % VIDEO_FRAMES_PER_I_FRAME == 0;
            byte[] frame = H264.frame(iFrame, number);
            if (frame.length > bufMaxSize)
                return AVAPIs.AV_ER_BUFPARA_MAXSIZE_INSUFF;
            System.arraycopy(frame, 0, buf, 0, frame.length);
            ByteBuffer info = ByteBuffer.wrap(frmInfo).order(ByteOrder.LITTLE_ENDIAN);
            info.putShort(0, (short) H264.CODEC_ID);
            info.put(2, (byte) (iFrame ? 1 : 0));
            info.put(3, (byte) 0);
            info.put(4, (byte) viewers(session.camera));
            info.putInt(12, (int) time);
            info.putInt(16, H264.WIDTH);
            info.putInt(20, H264.HEIGHT);
            frmNo[0] = (int) number;
            return frame.length;
        }

        /** The next audio frame that is due: its size, or AV_ER_DATA_NOREADY. */
        int recvAudio(byte[] buf, int bufMaxSize, byte[] frmInfo, int[] frmNo) {
            int lost = lost();
            if (lost != 0)
                return lost;
            long number;
            synchronized (this) {
                if (audioStart < 0)
                    return AVAPIs.AV_ER_DATA_NOREADY;
                long due = (System.currentTimeMillis() - audioStart) / AUDIO_FRAME_MS;
                if (audioFrame > due)
                    return AVAPIs.AV_ER_DATA_NOREADY;
                if ((due - audioFrame) * AUDIO_FRAME_MS > MAX_BACKLOG_MS)
                    audioFrame = due;
                number = audioFrame++;
            }
            if (AUDIO_FRAME_SIZE > bufMaxSize)
                return AVAPIs.AV_ER_BUFPARA_MAXSIZE_INSUFF;
            // a 500 Hz tone: 16 samples a period at 8000 Hz, little-endian 16-bit
            for (int i = 0; i < AUDIO_FRAME_SIZE / 2; i++) {
                short sample = (short) (8000 * Math.sin(2 * Math.PI * i / 16));
                buf[2 * i] = (byte) sample;
                buf[2 * i + 1] = (byte) (sample >> 8);
            }
            ByteBuffer info = ByteBuffer.wrap(frmInfo).order(ByteOrder.LITTLE_ENDIAN);
            info.putShort(0, (short) AVFrame.MEDIA_CODEC_AUDIO_PCM);
            // flags: 16-bit samples (bit 1), mono, rate index 0 (8000 Hz)
            info.put(2, (byte) 0x02);
            info.putInt(12, (int) (number * AUDIO_FRAME_MS));
            frmNo[0] = (int) number;
            return AUDIO_FRAME_SIZE;
        }

        /** Talk: the camera plays the app's audio frame. */
        int sendAudio(byte[] data, int size) {
            int lost = lost();
            if (lost != 0)
                return lost;
            session.camera.talkBytes.addAndGet(size);
            return AVAPIs.AV_ER_NoERROR;
        }
    }

    /**
     * The test video: a 1920x1088 H.264 stream whose slices carry test data. The app records a
     * stream of the size its decoder reports with fixed SPS/PPS per size, so the camera sends
     * those of 1920x1088 (the size the app's decoder is set up with).
     */
    static class H264 {
        static final int CODEC_ID = 0x4E;
        static final int WIDTH = 1920;
        static final int HEIGHT = 1088;
        /** SPS and PPS, each with a start code. */
        private static final byte[] SPS_PPS = {
                0, 0, 0, 1, 0x67, 0x4D, 0x00, 0x2A, (byte) 0x9D, (byte) 0xA8, 0x1F, 0x00, (byte) 0x89, (byte) 0xF9,
                0x66, (byte) 0xE0, 0x20, 0x40,
                0, 0, 0, 1, 0x68, (byte) 0xEE, 0x3C, (byte) 0x80};

        static byte[] frame(boolean iFrame, long number) {
            ByteBuffer frame = ByteBuffer.allocate((iFrame ? SPS_PPS.length : 0) + 4 + 1 + 64);
            if (iFrame)
                frame.put(SPS_PPS);
            frame.put(new byte[]{0, 0, 0, 1, (byte) (iFrame ? 0x65 : 0x41)});
            byte[] payload = ("frame " + number + " ").getBytes(StandardCharsets.US_ASCII);
            while (frame.hasRemaining()) {
                frame.put(payload, 0, Math.min(payload.length, frame.remaining()));
            }
            return frame.array();
        }
    }
}
