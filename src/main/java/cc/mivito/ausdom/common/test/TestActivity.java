/*
 * Activity that shows a layout and drives an AoNiMediaRecord writer for a file path. startRecord
 * makes sure the file and its folders exist, stores the requested size, picks matching hard-coded
 * stream headers through InitSpsAndPps and initialises the recorder with them. stopRecord releases
 * the recorder and clears the file reference. The size fields must be set before the headers are
 * chosen, because InitSpsAndPps reads them.
 */
package cc.mivito.ausdom.common.test;

import android.app.Activity;
import android.os.Bundle;

import cc.mivito.klqlock.R;

import com.tutk.Codecs.AoNiMediaRecord;

import java.io.File;

public class TestActivity extends Activity {

    private File file;
    private byte[] sps;
    private byte[] pps;
    private boolean firstFrame = true;
    /**
     * Header lengths start at the 640x368 values, matching the default width and height below.
     */
    private int spsLen = 20;
    private int ppsLen = 4;
    private AoNiMediaRecord record;
    private int width = 640;
    private int height = 368;


    long lasttime = 0;
    long currenttime = 0;
    long timeStamp = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aa_test);


    }

    /**
     * Passes the path and frame size to the recorder together with the header bytes chosen for
     * exactly that size.
     */
    public void startRecord(String path, int _width, int _height) {
        try {
            file = new File(path);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        width = _width;
        height = _height;

        InitSpsAndPps();
        // An existing recorder is reused, so a second startRecord without stopRecord
        // re-initialises the same instance.
        if (record == null) {
            record = new AoNiMediaRecord();
        }
        //Default frames are 15
        record.init(path, width, height, sps, spsLen, pps, ppsLen, 15);
    }

    // Picks the H.264 SPS/PPS headers matching the current resolution
    public void InitSpsAndPps() {
        // Only five exact sizes are recognised. Any other width and height keeps sps, pps and
        // their lengths from the previous match. If nothing has matched yet, the arrays stay null
        // and the lengths stay 20 and 4.
        if (width == 320 && height == 208) {
            spsLen = 23;
            ppsLen = 5;
            sps = new byte[]{(byte) 0x67, 0x4D, 0x40, 0x0D,
                    (byte) 0x9A, 0x72, 0x02, (byte) 0x83, 0x74, 0x20,
                    0x00, 0x00, 0x03, 0x00, 0x20, 0x00, 0x00, 0x06,
                    0x51, (byte) 0xE2, (byte) 0x85, 0x32, 0x40};
            pps = new byte[]{(byte) 0x68, (byte) 0xEE, (byte) 0x89, 0x13, 0x20};
        } else if (width == 640 && height == 368) {
            spsLen = 20;
            ppsLen = 4;
            sps = new byte[]{(byte) 0x27, 0x4D, 0x40, 0x1E, (byte) 0xA9, 0x18, 0x14, 0x05, (byte) 0xF6, 0x02,
                    (byte) 0xD4, 0x08, 0x08, 0x0A, (byte) 0x93, 0x0A, (byte) 0xD7, (byte) 0xBD, (byte) 0xF0, 0x10};
            pps = new byte[]{0x28, (byte) 0xDE, 0x09, (byte) 0xC8};

        } else if (width == 640 && height == 480) {
            spsLen = 13;
            ppsLen = 4;
            sps = new byte[]{(byte) 0x67, 0x42, 0x40, 0x1F, (byte) 0x96, 0x54, 0x05, 0x01, (byte) 0xED,
                    0x00, (byte) 0xF3, (byte) 0x9E, (byte) 0xA0};
            pps = new byte[]{0x68, (byte) 0xCE, 0x38, (byte) 0x80};

        } else if (width == 720 && height == 480) {
            spsLen = 20;
            ppsLen = 4;
            sps = new byte[]{(byte) 0x27, 0x4D, 0x40, 0x1E, (byte) 0xA9, 0x18, 0x16, (byte) 0x87, (byte) 0xB6, 0x02,
                    (byte) 0xD4, 0x04, 0x04, 0x06, (byte) 0x93, 0x0A, (byte) 0xD7, (byte) 0xBD, (byte) 0xF0, 0x10};
            pps = new byte[]{0x28, (byte) 0xDE, 0x09, (byte) 0xC8};
        } else if (width == 1280 && height == 720) {
            spsLen = 22;
            ppsLen = 4;
            sps = new byte[]{(byte) 0x67, 0x42, 0x00, 0x28, (byte) 0xE9, 0x00, (byte) 0xA0, 0x0B, 0x75, (byte) 0xC4,
                    (byte) 0x80, 0x03, 0x6E, (byte) 0xE8, 0x00, (byte) 0xCD, (byte) 0xFE, 0x60, 0x0D, (byte) 0x88, 0x10, (byte) 0x94};
            pps = new byte[]{0x68, (byte) 0xCE, 0x31, 0x52};
        }
    }

    public void stopRecord() {
        // Leaving record null makes the next startRecord create a fresh recorder.
        record.deInit();
        record = null;
        file = null;
    }
}
