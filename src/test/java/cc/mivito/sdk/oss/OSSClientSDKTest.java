/*
 * Checks that an OSSClientSDK pointed at an OssServer, started before each test and stopped after
 * it, lists one camera's recording day folders and the clips of one day. The last constructor
 * argument, 07, is the prefix that every listed clip key is expected to start with.
 */
package cc.mivito.sdk.oss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.oss.OssServer;

/** The SDK's OSS client lists the cloud recordings of the OSS stand-in. */
public class OSSClientSDKTest {

    /** demo's camera 1: a 7-day plan, so its clips are under 07/U_000000001/<uid>/<yyyyMMdd>/. */
    private static final String CAMERA = "U_000000001/CAMUID00000000000001";

    private OssServer oss;

    @Before
    public void start() {
        oss = OssServer.start();
    }

    @After
    public void stop() {
        oss.stop();
    }

    @Test
    public void listsTheDaysAndTheClipsOfADay() {
        OSSClientSDK sdk = new OSSClientSDK(oss.url(), "stub-access-key", "stub-access-secret", "cloud-recordings", "07");
        List<String> days = sdk.listDateDir(CAMERA);
        // Seven day folders are expected; without a pattern the days come back as yyyyMMdd names.
        assertEquals(7, days.size());
        String day = days.get(0);
        // With a pattern the first day comes back reformatted, which the test rebuilds by cutting
        // the plain name after 4 and 6 characters and joining the parts with dashes.
        assertEquals(day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6), sdk.listDateDir(CAMERA, "yyyy-MM-dd").get(0));
        List<String> clips = sdk.listFiles(CAMERA + "/" + day, "");
        // Clip keys come back as full paths under the 07 prefix, the camera and the day; an empty
        // string is passed as the second argument.
        assertTrue(clips.get(0).startsWith("07/" + CAMERA + "/" + day + "/"));
    }
}
