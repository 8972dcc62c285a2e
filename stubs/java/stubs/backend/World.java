package stubs.backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the cloud backend: the world it starts from, read from the data file
 * (system property {@code stubs.world}, default {@code stubs/world.json}) that the camera stand-in
 * reads too. The file is never written; the server keeps its changes in memory.
 */
public class World {

    public List<Account> accounts = new ArrayList<>();
    public List<Camera> cameras = new ArrayList<>();
    public List<Wifi> wifi = new ArrayList<>();
    public Oss oss = new Oss();
    public App app = new App();

    /** An account: the e-mail is the user name; id is the UserVo id the app keeps. */
    public static class Account {
        public long id;
        public String email;
        public String password;
    }

    /**
     * A camera. Capability fields carry the LiveVo names and values; owner is an account e-mail or
     * null (not yet added); power is online, offline or sleeping; cloudDays is the cloud plan's
     * retention in days (0: no plan).
     */
    public static class Camera {
        public String uid;
        public String sn;
        public String password;
        public String mac;
        public String model;
        public String wifiMode;
        public int wifiConfig;
        public String name;
        public String owner;
        public List<String> sharedWith = new ArrayList<>();
        public String power;
        public int remoteWakeup;
        public int remoteUnlock;
        public int talkBack;
        public int deviceLogger;
        public int sensitivityShift;
        public int cloudStore;
        public int cloudDays;
    }

    /**
     * A Wi-Fi network where the cameras are: a camera given its SSID and password (Wi-Fi setup)
     * joins it. The phone of a test is put on one of them (its SSID and BSSID).
     */
    public static class Wifi {
        public String ssid;
        public String password;
        public String bssid;
    }

    /** The cloud-recording storage given to cameras with cloud storage. */
    public static class Oss {
        public String endPoint;
        public String bucket;
        public String accessKeyId;
        public String accessKeySecret;
    }

    /** The newest app build on offer. */
    public static class App {
        public int build;
        public String releaseNote;
        public boolean mustUpgrade;
    }

    public static World load() {
        String path = System.getProperty("stubs.world", "stubs/world.json");
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, World.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the world file " + path, e);
        }
    }
}
