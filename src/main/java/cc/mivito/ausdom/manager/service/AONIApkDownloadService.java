/*
 * Downloads an APK from the URL in the start intent, shows progress in a notification, and
 * launches the installer when the file is complete. onStartCommand ignores a URL already in
 * progress, records new ones in taskRecord under their start ID, and runs a DownloadAPKTask. The
 * task opens the output file and notification on the main thread and streams the body on a
 * background thread. On finish it installs or reports failure, frees the URL, schedules file
 * deletion and stops the service for its start ID, which also serves as the notification ID.
 */
package cc.mivito.ausdom.manager.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import cc.mivito.ausdom.utils.AONIIntentUtil;
import cc.mivito.ausdom.utils.AONILogUtils;
import cc.mivito.ausdom.utils.AONIUIUtils;
import cc.mivito.ausdom.utils.FileUtils;
import cc.mivito.klqlock.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * APK下载服务
 */

public class AONIApkDownloadService extends Service {
    private Context mContext;
    private String downloadUrl;
    private String apkName;

    // 用来记录下载任务
    private HashMap<Integer, String> taskRecord = new HashMap<Integer, String>();

    public AONIApkDownloadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AONILogUtils.i("APKDownloadService 服务已启动");
        mContext = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        downloadUrl = intent.getStringExtra("downloadUrl");
        // apkName is the app's own display name, not taken from the intent, so every download is
        // saved under the same file name.
        apkName = mContext.getResources().getString(R.string.app_name);
        Log.v("地址", "downloadUrl = " + downloadUrl + " apkName = " + apkName);

                /* 检查是不是已经下载过这个apk */
        Set<Integer> set = taskRecord.keySet();
        // Compares against URLs still downloading; a match only shows a toast and returns the
        // superclass result, starting nothing.
        Iterator<Integer> iterator = set.iterator();
        while (iterator.hasNext()) {
            Integer taskId = iterator.next();
            if (taskRecord.get(taskId).equals(downloadUrl)) {
                AONIUIUtils.showToast(mContext, mContext.getResources().getString(R.string.aoni_app_upgrade_downloading) + ":" + apkName);
                return super.onStartCommand(intent, flags, startId);
            }
        }
                /* 将新的下载任务添加进任务表 */
        taskRecord.put(startId, downloadUrl);
                /* 开始下载 */
        new DownloadAPKTask(downloadUrl, apkName, startId).execute();
        // START_REDELIVER_INTENT makes the system restart the service with the same intent if its
        // process is killed before stopSelf for this start ID.
        return Service.START_REDELIVER_INTENT;
    }

    /**
     * 异步任务下载
     */
    private class DownloadAPKTask extends AsyncTask<Void, Integer, Boolean> {
        private String downloadUrl;
        private NotificationManager notificationManager;
        private Notification notification;
        private Intent intent;
        private PendingIntent pendingIntent;
        /**
         * Bytes written so far; read by onProgressUpdate for the progress bar and by downloadAPK
         * to decide on a Range header.
         */
        private int downloadSize;
        /**
         * Content-Length of the response, -1 when the server sends none.
         */
        private long apkSize;
        private RemoteViews remoteViews;
        private String savePath;
        private File apkFile;
        private FileOutputStream outputStream;
        private String apkName;
        // 当前下载任务id
        private int taskId;
        // 是否初始化成功
        private boolean initialize = false;

        public DownloadAPKTask(String downloadUrl, String apkName, int taskId) {
            super();
            this.downloadUrl = downloadUrl;
            this.apkName = apkName;
            this.taskId = taskId;
        }

        /**
         * 准备下载
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // 判断sd卡是否存在
                if (FileUtils.hasSDCard()) {
                    savePath = FileUtils.getDownloadApkFileDir(apkName + ".apk");
                    apkFile = new File(savePath);
                    //若文件存在，删除之重新下载
                    if (apkFile.exists()) {
                        apkFile.delete();
                    }
                    outputStream = new FileOutputStream(apkFile);
                } else {
                    // Without an SD card the file lives in the app's private files directory and
                    // is opened world-readable through openFileOutput.
                    apkFile = mContext.getFileStreamPath(apkName + ".apk");
                    savePath = apkFile.getPath();
                    if (apkFile.exists()) {
                        apkFile.delete();
                    }
                    outputStream = mContext.openFileOutput(apkName + ".apk", Context.MODE_WORLD_READABLE);
                }
                if (outputStream == null) {
                    AONILogUtils.e("outputStream == null");
                    initialize = false;
                }

                // Posted under taskId, the same ID that onProgressUpdate and cancel use later.
                prepareNotification(taskId);
                AONIUIUtils.showToast(mContext, mContext.getResources().getString(R.string.aoni_app_upgrade_downloading) + apkName);

                // Set only after the file and notification are ready; any exception leaves it
                // false and doInBackground returns false at once.
                initialize = true;
            } catch (Exception e) {
                initialize = false;
                AONILogUtils.e("下载" + apkName + "初始化错误");
                e.printStackTrace();
            }
        }

        /**
         * 开始执行异步线程----开始下载
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            if (!initialize) {
                return false;
            }

            /** 开始下载 **/
            AONILogUtils.i("开始下载  " + apkName + "应用");
            try {
                // This local shadows the field; it holds apkSize when the file length matches and
                // -1 otherwise.
                long downloadSize = downloadAPK();
                // Reached only when downloadAPK returns normally; an exception skips straight to
                // the catch.
                notificationManager.cancel(taskId);
                if (downloadSize == apkSize) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                AONILogUtils.i("下载出现" + apkName + "出现异常 ");
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            AONILogUtils.i("onProgressUpdate() 当前进度 = " + values[0] + "%");
            // The bar uses byte counts, with apkSize as max and the downloadSize field as
            // position, while the text shows values[0] as a percentage.
            remoteViews.setProgressBar(R.id.progress_download, (int) apkSize, downloadSize, false);

            // -1 is the failure signal published by downloadAPK; the notification then shows an
            // error text and becomes auto-cancel.
            if (values[0] == -1) {
                remoteViews.setTextViewText(R.id.progress_info, mContext.getResources().getString(R.string.aoni_app_upgrade_download_network_error) + ","
                        + apkName + " " + mContext.getResources().getString(R.string.aoni_app_upgrade_download_fail));
                notification.flags = Notification.FLAG_AUTO_CANCEL;
            } else {
                remoteViews.setTextViewText(R.id.progress_info, getResources().getString(R.string.aoni_app_upgrade_downloading) + ":" + apkName + "," +
                        mContext.getResources().getString(R.string.aoni_app_upgrade_download_progress) + ":" + values[0] + "%");
            }

            notification.contentView = remoteViews;
            // At 100 the notification is cancelled and then posted again with auto-cancel and the
            // default sound.
            if (values[0] == 100) {
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.defaults = Notification.DEFAULT_SOUND;
                notificationManager.cancel(taskId);
            }
            notificationManager.notify(taskId, notification);

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (result) {
                AONIUIUtils.showToast(mContext, apkName + mContext.getResources().getString(R.string.aoni_app_upgrade_downloaded));
                installApk(apkFile);
            } else {
                AONIUIUtils.showToast(mContext, apkName + mContext.getResources().getString(R.string.aoni_app_upgrade_download_fail));
            }
            // Frees the URL so a later start for it begins a new download.
            taskRecord.remove(taskId);
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (apkFile != null && apkFile.exists()) {
                        apkFile.delete();
                    }
                }
            };
            // 15 * 60 * 1000 = 900,000 ms, after which the Timer thread deletes the APK;
            // stopSelf(taskId) then stops the service only if taskId is its most recent start ID.
            Timer timer = new Timer();
            final long period = 15 * 60 * 1000;
            // 15分钟后删除安装包
            timer.schedule(task, period);

            // 最后关闭掉当前任务的服务
            AONIApkDownloadService.this.stopSelf(taskId);
        }

        /**
         * Streams the response into outputStream and returns apkSize when the saved file's length
         * matches, -1 otherwise; any exception publishes -1 and is rethrown to doInBackground.
         */
        private long downloadAPK() throws Exception {
            HttpURLConnection connection = null;
            InputStream is = null;
            try {
                URL url = new URL(downloadUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestProperty("User-Agent", "PacificHttpClient");
                // identity asks for an uncompressed body, so the bytes read match Content-Length.
                connection.setRequestProperty("Accept-Encoding", "identity");
                // Resumes from downloadSize; on the first call the field is 0 and no Range header
                // is sent.
                if (downloadSize > 0) {
                    connection.setRequestProperty("RANGE", "bytes=" + downloadSize
                            + "-");
                }
                connection.setConnectTimeout(10 * 1000);
                connection.setReadTimeout(20 * 1000);
                apkSize = connection.getContentLength();
                // Only 404 is rejected here; other 4xx and 5xx codes make getInputStream throw.
                if (connection.getResponseCode() == 404) {
                    throw new Exception("fail!");
                }
                is = connection.getInputStream();
                int percent = 0;
                byte[] buffer = new byte[5 * 1024];
                int readsize = 0;
                while ((readsize = is.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, readsize);
                    downloadSize += readsize;
                    // Example: 3,000 of 10,000 bytes gives 30.
                    int progress = (int) (downloadSize * 100 / apkSize);
                    // percent rises by 3 per publish, so updates come about every 3 points and
                    // catch up after a jump: at 10 with percent 6 it publishes and sets 9, then
                    // publishes again at 11. 100 is always published.
                    if (progress >= percent || progress == 100) {
                        percent += 3;
                        publishProgress(progress);
                    }

                }
                if (connection != null) {
                    connection.disconnect();
                }
                if (is != null) {
                    is.close();
                }
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                    // Nulling the stream keeps the finally block from flushing and closing it
                    // again.
                    outputStream = null;
                }
                // A length mismatch, such as a cut-off transfer, publishes -1 and returns -1.
                if (apkFile.exists() && apkFile.length() == apkSize) {
                    AONILogUtils.i(apkName + "下载完毕");
                    return apkSize;
                } else {
                    publishProgress(-1);
                    return -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                publishProgress(-1);
                throw e;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                if (is != null) {
                    is.close();
                }
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                    outputStream = null;
                }
            }
        }

        /**
         * Only logs when the file is missing.
         */
        public void installApk(File file) {
            AONILogUtils.i("启动安装");
            if (file != null && file.exists()) {
                Intent intent = AONIIntentUtil.getInstallAPKIntent(Uri.fromFile(file));
                startActivity(intent);
            } else {
                AONILogUtils.e("安装文件不存在");
            }
        }

        /**
         * Starts the bar at 0 of 100; onProgressUpdate later switches it to byte counts.
         */
        private void prepareNotification(int startId) {
            AONILogUtils.i("prepareNotification()");
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notification
                    = new Notification(R.mipmap.aoni_download_icon,
                    mContext.getResources().getString(R.string.aoni_app_upgrade_downloading) + ":" + this.apkName, System.currentTimeMillis());
            remoteViews = new RemoteViews(getPackageName(), R.layout.aoni_download_apk);
            remoteViews.setProgressBar(R.id.progress_download, 100, 0, false);
            remoteViews.setTextViewText(R.id.progress_info, mContext.getResources().getString(R.string.aoni_app_upgrade_downloading) + ":" + apkName
                    + "," + mContext.getResources().getString(R.string.aoni_app_upgrade_downloading) + ":0%");
            notification.contentView = remoteViews;
            notificationManager.notify(startId, notification);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        AONILogUtils.i("APKDownloadService 服务已关闭");
    }
}
