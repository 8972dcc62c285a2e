package cc.mivito.ausdom.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

/**
 * The app's one local database (cameras cached from the server, device and push logs,
 * do-not-disturb periods), opened once for the process.
 */
public class DBHelper {

    private static final String DB_NAME = "ausdom.db";

    private static DbUtils dbUtils;
    /** The application it was opened for (a test host may start a new application in the same process). */
    private static Context openedFor;

    private DBHelper() {
    }

    public static synchronized DbUtils getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (dbUtils == null || openedFor != app) {
            dbUtils = DbUtils.create(app, DB_NAME);
            openedFor = app;
        }
        return dbUtils;
    }
}
