/*
 * Copies this process's error-level log lines into a file on a background thread until stopped.
 * getInstance creates one shared helper. Its constructor picks and creates the log directory, kept
 * in a static path, and records the process id. start builds a LogDumper for that id and directory
 * if none exists and starts it. stop asks the dumper to end and drops it, so the next start opens
 * a new file. The dumper runs logcat as a child process, reads its output line by line and appends
 * each timestamped line that contains the pid.
 */
package cc.mivito.ausdom.utils;

import android.content.Context;
import android.os.Environment;

import cc.mivito.ausdom.common.AONIConstant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogCatHelper {

    private static LogCatHelper INSTANCE = null;
    private static String PATH_LOGCAT;
    private LogDumper mLogDumper = null;
    private int mPId;

    private LogCatHelper(Context context) {
        init(context);
        mPId = android.os.Process.myPid();
    }

    public void init(Context context) {
        // With external storage mounted, logs go to a LOG folder under AONIConstant.PIC_FILE;
        // otherwise they go to a miniGPS folder in the app's private files directory. The choice
        // is made again on every init call and overwrites the static path.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {// sd卡是否存在
            PATH_LOGCAT = AONIConstant.PIC_FILE + File.separator
                    + "LOG";
        } else {
            PATH_LOGCAT = context.getFilesDir().getAbsolutePath()
                    + File.separator + "miniGPS";
        }
        File file = new File(PATH_LOGCAT);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static LogCatHelper getInstance(Context context) {
        // The Context passed on the first call fixes the directory; later calls return the same
        // instance and ignore their Context.
        if (INSTANCE == null) {
            INSTANCE = new LogCatHelper(context);
        }
        return INSTANCE;
    }

    public void start() {
        if (mLogDumper == null)
            mLogDumper = new LogDumper(String.valueOf(mPId), PATH_LOGCAT);
        mLogDumper.start();
    }

    public void stop() {
        if (mLogDumper != null) {
            mLogDumper.stopLogs();
            mLogDumper = null;
        }
    }

    private class LogDumper extends Thread {

        private Process logcatProc;
        private BufferedReader mReader = null;
        private boolean mRunning = true;
        String cmds = null;
        private String mPID;
        private FileOutputStream out = null;

        public LogDumper(String pid, String dir) {
            mPID = pid;
            try {
                // The name carries the hour of creation, so two dumpers started within the same
                // hour open the same file, and this FileOutputStream constructor truncates it
                // rather than appending. If the file cannot be opened, out stays null and run
                // writes nothing.
                out = new FileOutputStream(new File(dir, "ComelitCam-"
                        + getFileName() + ".log"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            /**
             *
             * 日志等级：*:v , *:d , *:w , *:e , *:f , *:s
             *
             * 显示当前mPID程序的错误日志
             */

            cmds = "logcat *:e | grep \"(" + mPID + ")\"";
        }

        public void stopLogs() {
            mRunning = false;
        }

        @Override
        public void run() {
            try {
                logcatProc = Runtime.getRuntime().exec(cmds);
                mReader = new BufferedReader(new InputStreamReader(
                        logcatProc.getInputStream()), 1024);
                String line = null;
                // The flag is checked only between lines, so after stopLogs the thread ends when
                // the next line arrives or the stream ends.
                while (mRunning && (line = mReader.readLine()) != null) {
                    if (!mRunning) {
                        break;
                    }
                    if (line.length() == 0) {
                        continue;
                    }
                    if (out != null && line.contains(mPID)) {
                        // Each saved line is the yyyy-MM-dd HH:mm:ss time of writing, two spaces,
                        // then the logcat line.
                        out.write((getDateEN() + "  " + line + "\n").getBytes());
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Whether the loop ends normally or by an IOException, the child process is
                // destroyed and both streams are closed here.
                if (logcatProc != null) {
                    logcatProc.destroy();
                    logcatProc = null;
                }
                if (mReader != null) {
                    try {
                        mReader.close();
                        mReader = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    out = null;
                }
            }
        }
    }


    public static String getFileName() {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH");
        Date now1 = new Date(System.currentTimeMillis());
        String date = sdf1.format(now1);
        return date;
    }

    public static String getDateEN() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date(System.currentTimeMillis());
        String date = sdf.format(now);
        return date;
    }
}
