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

    private DBHelper() {
    }

    /**
     * Synchronized so two threads opening the database at once share one DbUtils. The application
     * context keeps no Activity alive.
     */
    public static synchronized DbUtils getInstance(Context context) {
        if (dbUtils == null) {
            dbUtils = DbUtils.create(context.getApplicationContext(), DB_NAME);
        }
        return dbUtils;
    }
}
