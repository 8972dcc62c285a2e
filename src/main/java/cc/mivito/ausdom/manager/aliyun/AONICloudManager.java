/*
 * Browses, downloads, deletes and converts device videos stored in one Alibaba Cloud OSS bucket.
 * The constructor builds the client. getDeviceDateList lists the per-day folders and sets the
 * static newProtocol flag, which getDeviceSomeDayVideoList then uses to choose the key layout for
 * one day's files. getVideoFormCloud downloads a chosen object; a downloaded .bin file goes to
 * transformBinToMp4, which parses 40-byte frame headers and feeds the frames to an AoNiMediaRecord
 * opened by startRecord and closed by stopRecord. Each network or file operation runs on a new
 * thread and reports through static callback fields and static paging markers that all instances
 * share.
 */
package cc.mivito.ausdom.manager.aliyun;

import android.util.Log;

import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.common.callback.AONIDownloadCallback;
import cc.mivito.ausdom.common.test.AONIFrameInfo;
import cc.mivito.ausdom.deviceManager.utils.Packet;
import cc.mivito.ausdom.model.device.AONIYunBean;
import cc.mivito.ausdom.utils.AONILogUtils;
import cc.mivito.ausdom.utils.FileUtils;
import cc.mivito.ausdom.utils.SharePreferenceUtil;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.ListObjectsRequest;
import com.alibaba.sdk.android.oss.model.ListObjectsResult;
import com.tutk.Codecs.AoNiMediaRecord;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Each instance holds one OSS client bound to a single bucket, but the callbacks, paging markers
 * and newProtocol flag are static, so a second instance shares and overwrites the listener and
 * paging state of the first.
 */
public class AONICloudManager {

    /**
     * Listener for the date-folder listing; getDeviceDateList calls it only when it is non-null,
     * and always from its worker thread, not the UI thread.
     */
    public static AONICloudCallBack mAONICloudCallBackDate;
    /**
     * Listener for downloads and for the bin-to-mp4 conversion; getVideoFormCloud and
     * transformBinToMp4 both report here, and a null value makes them skip reporting.
     */
    public static AONIDownloadCallback mAONIDownloadCallback;
    /**
     * Parameter-set bytes handed to the recorder; both stay null until InitSpsAndPps matches a
     * supported size.
     */
    private byte[] pps;
    private byte[] sps;
    /**
     * Bucket name used by every request; stays null when the constructor returns early, and oss is
     * then null too.
     */
    private String Bucket = null;
    private String endPoin = null;
    private String accessKeyId = null;
    private String accessKeySecret = null;

    public static void setmAONICloudCallBackDate(AONICloudCallBack mAONICloudCallBackDate) {
        AONICloudManager.mAONICloudCallBackDate = mAONICloudCallBackDate;
    }

    /**
     * Clearing the marker together with the listener makes the next getDeviceDateList start again
     * from the first page.
     */
    public static void setmAONIAliyunCallBackDateNull() {
        dateNextMarker = null;
        mAONICloudCallBackDate = null;
    }

    /**
     * Listener for the per-day file listing and for the results of delCloudFile.
     */
    public static AONICloudCallBack mAONICloudCallBackFile;

    public static void setmAONICloudCallBackFile(AONICloudCallBack mAONICloudCallBackFile) {
        AONICloudManager.mAONICloudCallBackFile = mAONICloudCallBackFile;
    }

    /**
     * As with the date variant, the next getDeviceSomeDayVideoList starts from the first page
     * again.
     */
    public static void setmAONIAliyunCallBackFileNull() {
        dateDatailNextMarker = null;
        mAONICloudCallBackFile = null;
    }

    public static void setmAONIDownloadCallback(AONIDownloadCallback mAONIDownloadCallback) {
        AONICloudManager.mAONIDownloadCallback = mAONIDownloadCallback;
    }

    public static void setAONIDownloadCallbackNull() {
        mAONIDownloadCallback = null;
    }

    /**
     * Written by getDeviceDateList (true when the user-scoped layout returned folders, false after
     * the fallback) and read by getDeviceSomeDayVideoList to build its prefix, so the date list
     * has to be loaded before a day's files.
     */
    public static boolean newProtocol = true;
    /**
     * Paging marker for the date listing: each result's next marker is stored here and sent as the
     * start marker on the following call, so repeated calls walk through later pages.
     */
    public static String dateNextMarker = null;
    /**
     * Paging marker for the per-day file listing, handled the same way as dateNextMarker.
     */
    public static String dateDatailNextMarker = null;

    /**
     * Only keys ending in one of these become list entries; the last three characters of the file
     * name then serve as the type, e.g. "mp4" or "bin".
     */
    public static String[] fileEndWiths = {".mp4", ".bin", ".avi"};
    /**
     * Null when the constructor got an empty argument; the listing, download, delete, conversion
     * and recording methods check it and return at once, without calling any listener.
     */
    private OSS oss = null;
    /**
     * Created lazily by startRecord and released and cleared by stopRecord.
     */
    private AoNiMediaRecord record;
    private File file;
    /**
     * True until the first frame of a conversion arrives, which starts the recorder; stopRecord
     * sets it back so the next conversion opens its own recording.
     */
    private boolean firstFrame = true;
    /**
     * These default lengths match the arrays that InitSpsAndPps assigns for 640x368, the default
     * size below.
     */
    private int spsLen = 20;
    private int ppsLen = 4;
    private int width = 640;
    private int height = 368;
    /**
     * Timing state for the frame loop: lasttime holds the previous frame's time, and its
     * difference from currenttime becomes the timeStamp passed to WriteVideo.
     */
    long lasttime = 0;
    long currenttime = 0;
    long timeStamp = 0;


    /**
     * Builds the client from plain access-key credentials and the connection settings below, but
     * only when all four strings are non-empty.
     */
    public AONICloudManager(String Bucket, String endPoin, String accessKeyId, String accessKeySecret)
    {
        // isAnyEmpty is true for null or empty strings, so any such argument leaves every field
        // null and makes the instance inert.
        if (StringUtils.isAnyEmpty(Bucket, endPoin, accessKeyId, accessKeySecret)) {
            return;
        }
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.Bucket = Bucket;
        this.endPoin = endPoin;
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        OSSLog.enableLog();
        //endPoin是OSS区域地址
        oss = new OSSClient(AusdomApplication.getInstance(), endPoin, credentialProvider, conf);

    }


    //将yyyyMMdd日期转换为指定格式
    public List<String> listDateDir(List<String> dateList, String siteFormat) {
        // Turns each yyyyMMdd string into the given pattern and returns an empty list when there
        // is no client; a string that is shorter than this or not numeric throws from substring or
        // parseInt.
        List<String> showlist = new ArrayList<>(dateList.size());
        if (oss == null) return showlist;
        SimpleDateFormat sdf = new SimpleDateFormat(siteFormat);
        for (String s : dateList) {
            Calendar calendar = Calendar.getInstance();
            // The first four characters give the year, the next two the month minus one because
            // Calendar months start at zero, and the rest give the day; the time of day comes from
            // getInstance.
            calendar.set(Integer.parseInt(s.substring(0, 4)), Integer.parseInt(s.substring(4, 6)) - 1, Integer.parseInt(s.substring(6)));
            showlist.add(sdf.format(calendar.getTime()));
        }
        return showlist;
    }

    /**
     * Extracts the eight-digit folder names from listing prefixes; null or empty input gives an
     * empty list.
     */
    public List<String> listDateDir(List<String> dateList) {
        List<String> showlist = new LinkedList<>();
        if (oss == null) return showlist;
        if (dateList != null && !dateList.isEmpty()) {
            for (String s : dateList) {
                // For a prefix like "01/U_000000042/CAM1/12345678/" the greedy first group takes
                // everything before the last eight digits, so "12345678" is added; prefixes that
                // do not end in eight digits and a slash are skipped.
                if (s.matches("^(.*)\\d{8}/$"))
                    showlist.add(s.replaceAll("^(.*)(\\d{8})/$", "$2"));
            }
        }
        return showlist;
    }


    /**
     * Though called on an instance, it clears the static marker that every instance shares.
     */
    public void setDateNextMarkerNull() {
        this.dateNextMarker = null;
    }


    public void setDateDatailNextMarkerNull() {
        this.dateDatailNextMarker = null;
    }


    //判断是否存在object对象
    public void checkIsObjectExist(final String urlString, final AONICloudCheckCallBack mAONICloudCheckCallBack) {
        // The callback runs on this worker thread; when oss is null the thread ends without
        // calling it at all.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (oss == null) return;
                try {
                    boolean found = oss.doesObjectExist(Bucket, urlString);
                    if (found) {
                        mAONICloudCheckCallBack.checkCallBack(urlString, true);
                        Log.d("doesObjectExist", "object exist.");
                    } else {
                        mAONICloudCheckCallBack.checkCallBack(urlString, false);
                        Log.d("doesObjectExist", "object does not exist.");
                    }
                } catch (ClientException e) {
                    // Client errors and service errors are both reported as "does not exist", so a
                    // false answer can also mean that the check failed.
                    e.printStackTrace();
                    mAONICloudCheckCallBack.checkCallBack(urlString, false);
                } catch (ServiceException e) {
                    mAONICloudCheckCallBack.checkCallBack(urlString, false);
                }
            }
        }).start();

    }

    //获取设备日期列表
    public void getDeviceDateList(final int deviceType, final String UID) {
        new Thread(() -> {

            // Holds the raw prefix strings; listDateDir(List) reduces them to eight-digit folder
            // names before the listener sees them.
            List showlist = new ArrayList<>();
            if (oss == null) return;
            ListObjectsRequest dateList = new ListObjectsRequest(Bucket);
            // Layout is type/user/UID/, with the type padded to two digits and the stored user id
            // to nine digits after "U_"; type 1 and user id 42 give "01/U_000000042/" followed by
            // the UID and a slash, and a missing user id gives 0.
            dateList.setPrefix(String.format("%02d", deviceType) + "/" + String.format("U_%09d", SharePreferenceUtil.getLong(AusdomApplication.getInstance().getApplicationContext(), "userVo_id", 0L)) + "/" + UID + "/");
            // With "/" as the delimiter, the folders directly under the prefix come back as common
            // prefixes instead of every object being listed.
            dateList.setDelimiter("/");
            if (dateNextMarker != null)
                dateList.setMarker(dateNextMarker);
            try {
                ListObjectsResult result = oss.listObjects(dateList);
                newProtocol = true;
                // No folders under the user-scoped prefix means the older layout without the user
                // segment, so the same request is sent again with that prefix, still carrying the
                // current marker, and newProtocol becomes false.
                if (result.getCommonPrefixes().size() == 0) {
                    dateList.setPrefix(String.format("%02d", deviceType) + "/" + UID + "/");
                    dateList.setDelimiter("/");
                    if (dateNextMarker != null)
                        dateList.setMarker(dateNextMarker);
                    result = oss.listObjects(dateList);
                    newProtocol = false;
                }
                for (int i = 0; i < result.getCommonPrefixes().size(); i++) {
                    Log.d("listObjectsWithPrefix", "prefixes: " + result.getCommonPrefixes().get(i));
                    showlist.add(result.getCommonPrefixes().get(i));
                }
                // Stored for the next call so paging continues; the listener receives only this
                // page.
                dateNextMarker = result.getNextMarker();
                if (mAONICloudCallBackDate != null) {
                    mAONICloudCallBackDate.onRequestFinish(listDateDir(showlist));
                }
            } catch (ClientException e) {
                // Client errors report a fixed text, while service errors report the OSS error
                // code.
                if (mAONICloudCallBackDate != null)
                    mAONICloudCallBackDate.onRequestError("netWork  Error");
                e.printStackTrace();
            } catch (ServiceException e) {
                if (mAONICloudCallBackDate != null)
                    mAONICloudCallBackDate.onRequestError(e.getErrorCode());
                AONILogUtils.e("getDeviceDateList  ServiceException");
            }


        }).start();

    }


    //获取设备某一天的视频文件
    public void getDeviceSomeDayVideoList(final int deviceType, final String UID, final String dateName) {

        new Thread(() -> {
            List showlist = new ArrayList<>();
            if (oss == null) return;
            ListObjectsRequest dateList = new ListObjectsRequest(Bucket);
            // Depends on newProtocol from the last getDeviceDateList; the old layout leaves out
            // the U_ user segment.
            if (newProtocol) {
                dateList.setPrefix(String.format("%02d", deviceType) + "/" + String.format("U_%09d", SharePreferenceUtil.getLong(AusdomApplication.getInstance().getApplicationContext(), "userVo_id", 0L)) + "/" + UID + "/" + dateName + "/");
            } else {
                dateList.setPrefix(String.format("%02d", deviceType) + "/" + UID + "/" + dateName + "/");
            }
            // No delimiter is set, so every object under the day prefix is listed at any depth, up
            // to 1000 per page; later pages follow through dateDatailNextMarker.
            dateList.setMaxKeys(1000);
            if (dateDatailNextMarker != null)
                dateList.setMarker(dateDatailNextMarker);
            List list = new ArrayList();
            try {
                ListObjectsResult result = oss.listObjects(dateList);
                dateDatailNextMarker = result.getNextMarker();
                for (int i = 0; i < result.getObjectSummaries().size(); i++) {
                    Log.d("listObjectsWithPrefix", "prefixes: " + result.getObjectSummaries().get(i));
                    if (StringUtils.endsWithAny(result.getObjectSummaries().get(i).getKey().toString(), fileEndWiths)) {
                        AONIYunBean cloudFile = new AONIYunBean();
                        // Splitting the key on "/" makes the last element the file name and the
                        // first the two-digit device type from the prefix.
                        String[] file3x = result.getObjectSummaries().get(i).getKey().toString().split("/");
                        cloudFile.setDataString(file3x[file3x.length - 1]);
                        cloudFile.setNameString(UID);
                        cloudFile.setNumberInt(1);
                        cloudFile.setPathString(result.getObjectSummaries().get(i).getKey().toString());
                        String fileName = file3x[file3x.length - 1].toString();
                        // Takes the last three characters, so "name.mp4" gives "mp4" and
                        // "name.bin" gives "bin".
                        String type = fileName.substring(fileName.length() - 3, fileName.length());
                        cloudFile.setTypeString(type);
                        // This receives the first key segment, which is the device-type prefix.
                        cloudFile.setTimeLengthString(file3x[0]);
                        // A bin name starts with a two-character frame rate and one separator:
                        // "15_123456789.bin" gives frame rate "15", time "123456789" and file name
                        // "15_123456789", and the folder drops the key's last 16 characters, which
                        // is that name's length.
                        if ("bin".equals(cloudFile.getTypeString())) {
                            cloudFile.setFileNameString(fileName.substring(0, fileName.length() - 4));
                            cloudFile.setTimeString(fileName.substring(3, fileName.length() - 4));
                            cloudFile.setFrameRate(fileName.substring(0, 2));
                            cloudFile.setFolderString(result.getObjectSummaries().get(i).getKey().toString().substring(0, result.getObjectSummaries().get(i).getKey().toString().length() - 16));
                        } else {
                            // Other names are a time plus a four-character extension; the folder
                            // drops the key's last 13 characters, which for "123456789.mp4" is
                            // exactly the file name.
                            cloudFile.setTimeString(fileName.substring(0, fileName.length() - 4));
                            cloudFile.setFileNameString(fileName.substring(0, fileName.length() - 4));
                            cloudFile.setFolderString(result.getObjectSummaries().get(i).getKey().toString().substring(0, result.getObjectSummaries().get(i).getKey().toString().length() - 13));
                        }
                        list.add(cloudFile);
                    }
                }
                // All matching entries of this page go out in one call, even when the list is
                // empty.
                if (mAONICloudCallBackFile != null) {
                    mAONICloudCallBackFile.onRequestFinish(list);
                }
            } catch (ClientException e) {
                if (mAONICloudCallBackFile != null)
                    mAONICloudCallBackFile.onRequestError("netWork  Error");
                e.printStackTrace();
            } catch (ServiceException e) {
                if (mAONICloudCallBackFile != null)
                    mAONICloudCallBackFile.onRequestError(e.getErrorCode());
                Log.e("ErrorCode", e.getErrorCode());
                Log.e("RequestId", e.getRequestId());
                Log.e("HostId", e.getHostId());
                Log.e("RawMessage", e.getRawMessage());
            }
        }).start();

    }


    /**
     * Downloads one object to a local file on a worker thread, then either reports finish or, for
     * bin files, hands over to transformBinToMp4, which reports finish itself after converting.
     */
    public void getVideoFormCloud(final String UIDName, final String DateName, final String FileName, final String type, final int
            position, final String objectKeyURL, final String frameRate, final boolean isPlaySpeedCrampedFile) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (oss == null) return;
                File downloadFile;
                FileOutputStream fos;
                String path;
                //下载到本地路径及文件名
                if (type.equals("bin")) {
                    // The frame-rate prefix is added to a bin file's local name only when
                    // isPlaySpeedCrampedFile is set; the mp4 target below makes the same choice.
                    if (isPlaySpeedCrampedFile)
                        path = FileUtils.getDownloadVideoFileDir(UIDName, DateName) + frameRate + "_" + FileName + "." + type;
                    else
                        path = FileUtils.getDownloadVideoFileDir(UIDName, DateName) + FileName + "." + type;
                } else {
                    path = FileUtils.getDownloadVideoFileDir(UIDName, DateName) + FileName + "." + type;
                }
                try {


                    GetObjectRequest get = new GetObjectRequest(Bucket, objectKeyURL);
                    // Without usable external storage the file goes to the app's private files
                    // directory, and path is reassigned so the size check and the deletions below
                    // refer to that file.
                    if (FileUtils.isCanUseSD()) {
                        AONILogUtils.e("下载保存路径=" + path);
                        downloadFile = new File(path);
                        // An existing file is deleted first, so the download never mixes with
                        // stale data.
                        if (downloadFile.exists()) {
                            downloadFile.delete();
                        }
                        fos = new FileOutputStream(downloadFile);

                    } else {
                        // In this branch bin files always get the frame-rate prefix, whatever
                        // isPlaySpeedCrampedFile says.
                        if (type.equals("bin")) {
                            downloadFile = AusdomApplication.getInstance().getFileStreamPath(frameRate + "_" + FileName + "." + type);
                        } else {
                            downloadFile = AusdomApplication.getInstance().getFileStreamPath(FileName + "." + type);
                        }
                        path = downloadFile.getPath();
                        if (downloadFile.exists()) {
                            downloadFile.delete();
                        }
                        fos = new FileOutputStream(downloadFile);
                    }

                    if (fos == null) {
                        FileUtils.delFile(path);
                        if (mAONIDownloadCallback != null)
                            mAONIDownloadCallback.onDownloadError("outputStream == null");
                    }
                    InputStream in = null;
                    try {
                        // 获取这个文件的所有内容,流式读取
                        if (mAONIDownloadCallback != null)
                            mAONIDownloadCallback.onDownloadStart("");
                        // The object body is streamed into the file in 2048-byte chunks until read
                        // returns -1.
                        GetObjectResult getResult = oss.getObject(get);
                        Log.d("Content-Length", "" + getResult.getContentLength());
                        in = getResult.getObjectContent();
                        byte[] buffer = new byte[2048];
                        int len;

                        while ((len = in.read(buffer)) != -1) {
                            // 将下载的数据写入到文件
                            Log.d("asyncGetObjectSample", "read length: " + len);
                            fos.write(buffer, 0, len);
                        }


                        Log.d("ContentType", getResult.getMetadata().getContentType());
                        // Completeness is judged by comparing the local file size with the
                        // response Content-Length; fileSize stays 0 if the file cannot be opened,
                        // which counts as a mismatch.
                        long fileSize = 0L;
                        try {

                            File fileCheck = new File(path);
                            if (fileCheck.exists()) {
                                FileInputStream fis = new FileInputStream(fileCheck);
                                fileSize = fis.available();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A finished download is kept only when a listener is registered; with a
                        // null listener the else branch deletes the file.
                        if (fileSize == getResult.getContentLength() && mAONIDownloadCallback != null) {
                            Log.d("asyncGetObjectSample", "download success.onDownloadFinish");
                            if (type.equals("bin")) {
                                String savePath;
                                if (isPlaySpeedCrampedFile) {
                                    savePath = FileUtils.getDownloadVideoFileDir(UIDName, DateName) + frameRate + "_" + FileName + ".mp4";
                                } else {
                                    savePath = FileUtils.getDownloadVideoFileDir(UIDName, DateName) + FileName + ".mp4";
                                }
                                // Converts the bin file into an mp4; the listener's finish or
                                // error then comes from that conversion thread, not from here.
                                transformBinToMp4(position, path, savePath, frameRate);
                            } else {
                                mAONIDownloadCallback.onDownloadFinish(position);
                            }
                        } else {
                            //下载失败
                            FileUtils.delFile(path);
                            if (mAONIDownloadCallback != null)
                                mAONIDownloadCallback.onDownloadError("FileSize error");
                            Log.d("asyncGetObjectSample", "download success.mAONIDownloadCallback=null");
                        }
                        Log.d("asyncGetObjectSample", "download success.");
                    } catch (ClientException e) {
                        e.printStackTrace();
                        FileUtils.delFile(path);
                        if (mAONIDownloadCallback != null)
                            mAONIDownloadCallback.onDownloadError("network error");
                    } catch (ServiceException e) {
                        Log.e("RequestId", e.getRequestId());
                        Log.e("ErrorCode", e.getErrorCode());
                        Log.e("HostId", e.getHostId());
                        Log.e("RawMessage", e.getRawMessage());
                        FileUtils.delFile(path);
                        if (mAONIDownloadCallback != null)
                            mAONIDownloadCallback.onDownloadError(e.getErrorCode());
                    } catch (IOException e) {
                        FileUtils.delFile(path);
                        if (mAONIDownloadCallback != null)
                            mAONIDownloadCallback.onDownloadError("IOException");

                        e.printStackTrace();
                    } finally {
                        // Closing in finally releases both streams on every path above; failures
                        // while closing are only logged.
                        try {
                            if (in != null) in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (fos != null) fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // Catches anything thrown outside the inner try, such as a FileOutputStream
                    // that cannot be created, deletes the partial file and reports a generic
                    // error.
                    e.printStackTrace();
                    FileUtils.delFile(path);
                    if (mAONIDownloadCallback != null)
                        mAONIDownloadCallback.onDownloadError("Exception");
                }


            }
        }).start();


    }


    /**
     * Deletes the object whose key is fileDir and passes listPosition back, so the caller can
     * match the answer to a list row.
     */
    public void delCloudFile(final String fileDir, final int listPosition) {


        new Thread(new Runnable() {
            @Override
            public void run() {
                if (oss == null) return;
                // 创建删除请求
                DeleteObjectRequest delete = new DeleteObjectRequest(Bucket, fileDir);
                try {
                    // 删除Object
                    oss.deleteObject(delete);
                    // On success the listener gets an empty message; both error paths pass the
                    // exception message.
                    if (mAONICloudCallBackFile != null)
                        mAONICloudCallBackFile.onDelFinish("", listPosition);
                } catch (ClientException e) {
                    // 本地异常如网络异常等
                    e.printStackTrace();
                    if (mAONICloudCallBackFile != null)
                        mAONICloudCallBackFile.onDelError(e.getMessage().toString(), listPosition);
                } catch (ServiceException e) {
                    e.printStackTrace();
                    if (mAONICloudCallBackFile != null)
                        mAONICloudCallBackFile.onDelError(e.getMessage().toString(), listPosition);
                }

            }
        }).start();


    }



    /**
     * Converts a downloaded bin file, made of 40-byte headers that are each followed by len bytes
     * of frame data, into an mp4 through the recorder, then deletes the bin file whether the
     * conversion succeeds or fails.
     */
    public void transformBinToMp4(final int position, final String binSaveDate, final String mp4SaveDate, final String frameRate) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (oss == null) return;
                try {


                    FileInputStream fileInput = new FileInputStream(binSaveDate);// 得到对应的文件输入流
                    DataInputStream in = new DataInputStream(fileInput);
                    // 每帧前有40字节的帧头信息
                    byte[] readBuf = new byte[40];
                    AONIFrameInfo frame;
                    // Frame times are generated here: they start at the current clock and advance
                    // by a fixed step, and the timestamp bytes in the headers are not used for
                    // them.
                    long a = System.currentTimeMillis();
                    long renew = a;
                    // Milliseconds per frame by integer division: frame rate "15" gives 66 and
                    // "25" gives 40; "0" or a non-number throws and ends in the error callback.
                    int vdetilStep = 1000 / Integer.parseInt(frameRate);

                    // Each pass reads one header and then one frame body; the loop stops when no
                    // header bytes are left.
                    while (in.read(readBuf) != -1) {   // 当到文件尾的时候结束循环
                        frame = new AONIFrameInfo();

                        byte[] byfrmae = new byte[4];
                        byte[] byts = new byte[4];
                        byte[] frametime = new byte[8];
                        byte[] byturuf = new byte[2];
                        byte[] bytsurf = new byte[2];
                        System.arraycopy(readBuf, 4, byfrmae, 0, 4);//帧类型
                        System.arraycopy(readBuf, 8, byts, 0, 4);//len
                        System.arraycopy(readBuf, 23, frametime, 0, 8);//时间戳
                        System.arraycopy(readBuf, 36, byturuf, 0, 2);//宽
                        System.arraycopy(readBuf, 38, bytsurf, 0, 2);//高
                        // Type, length, width and height are decoded with
                        // Packet.byteArrayToInt_Little from the slices copied above.
                        int len = Packet.byteArrayToInt_Little(byts);
                        // A length larger than the bytes still available marks a truncated or
                        // corrupt frame; the IOException reaches the outer catch, which stops the
                        // recorder, deletes the bin file and reports an error.
                        if (len < 0 || len > in.available()) {
                            throw new IOException("Invalid frame length: " + len);
                        }
                        frame.len = len;
                        frame.height = Packet.byteArrayToInt_Little(bytsurf);
                        frame.width = Packet.byteArrayToInt_Little(byturuf);

                        // The recorder is started once per conversion and always at 1280x720,
                        // whatever size the headers carry.
                        if (firstFrame) {
                            firstFrame = false;
                            startRecord(mp4SaveDate, 1280, 720);
                        }
                        int type = Packet.byteArrayToInt_Little(byfrmae);

                        // frame.type is always 1; only isIFrame changes, with header type 1
                        // meaning an I-frame and 2 or 3 a P-frame.
                        frame.type = 1;
                        if (type == 1) {//I帧
                            frame.isIFrame = true;
                        } else if (type == 2) {//P帧
                            frame.isIFrame = false;
                        } else if (type == 3) {//P帧
                            frame.isIFrame = false;
                        }
                        renew += vdetilStep;
                        frame.timeStamp = renew;
                        AONILogUtils.e("123456frame.duratio123n123=" + frame.timeStamp);

                        currenttime = frame.timeStamp;
                        // lasttime is zero only until this instance has written a frame, and that
                        // frame gets 10; after that each frame gets its millisecond gap times 90,
                        // so a 66 ms step at 15 fps gives 5940.
                        if (lasttime == 0) {
                            timeStamp = 10;
                        } else {
                            timeStamp = (currenttime - lasttime) * 90;
                        }
                        lasttime = currenttime;
                        byte[] data = new byte[len];
                        in.read(data);
                        frame.buf = data;
                        // The key-frame flag is passed as 1 for I-frames and 0 otherwise, together
                        // with the computed timeStamp.
                        record.WriteVideo(frame.buf, frame.len, frame.isIFrame ? 1 : 0, (int) timeStamp);
                    }
                    AONILogUtils.e("AONICloudManager合成完成-------------------------------");
                    in.close();
                    // The recorder is stopped before the bin file is deleted and before the
                    // listener hears of success.
                    stopRecord();
                    FileUtils.delFile(binSaveDate);
                    if (mAONIDownloadCallback != null)
                        mAONIDownloadCallback.onDownloadFinish(position);
                } catch (Exception e) {
                    AONILogUtils.e("AONICloudManager合成完成--------e.printStackTrace()");
                    e.printStackTrace();
                    // record is still null if the failure came before the first frame started it,
                    // so stopRecord runs only when a recorder exists.
                    if (record != null) stopRecord();
                    FileUtils.delFile(binSaveDate);
                    if (mAONIDownloadCallback != null)
                        mAONIDownloadCallback.onDownloadError("Exception");
                }

            }
        }).start();


    }


    /**
     * @param Path 保存路径
     * @Info 初始化录制视频数据
     */
    public void startRecord(String Path, int width, int height) {
        if (oss == null) return;
        // Creates missing parent directories and an empty target file; a failure here is only
        // logged, and the recorder is still initialised with the path.
        try {
            //创建文件名称
            file = new File(Path);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The size is stored before InitSpsAndPps runs, because that method reads these fields to
        // choose the parameter sets.
        this.width = width;
        this.height = height;
        InitSpsAndPps();
        // An existing recorder is reused and initialised again for the new path.
        if (record == null) {
            record = new AoNiMediaRecord();
        }
        record.init(Path, this.width, this.height, sps, spsLen, pps, ppsLen, 15);
    }

    /**
     * Chooses fixed parameter-set bytes and their lengths by exact width and height; an unlisted
     * size keeps the arrays and lengths set before, which are null arrays with the default lengths
     * if no size has matched yet.
     */
    public void InitSpsAndPps() {
        if (oss == null) return;

        if (width == 320 && height == 208) {
            spsLen = 23;
            ppsLen = 5;
            sps = new byte[]{'g', 'M', '@', '\r', (byte) 0x9a, 'r', '\2', (byte) 0x83, 't', ' ', '\0', '\0', '\3', '\0', ' ', '\0', '\0', '\6', 'Q', (byte) 0xe2, (byte) 0x85, '2', '@'};
            pps = new byte[]{'h', (byte) 0xee, (byte) 0x89, '\23', ' '};
        } else if (width == 640 && height == 368) {
            spsLen = 20;
            ppsLen = 4;
            sps = new byte[]{'\''/*39*/, 'M', '@', '\36', (byte) 0xa9, '\30', '\24', '\5', (byte) 0xf6, '\2', (byte) 0xd4, '\b'/*8*/, '\b'/*8*/, '\n', (byte) 0x93, '\n', (byte) 0xd7, (byte) 0xbd, (byte) 0xf0, '\20'/*16*/};
            pps = new byte[]{'(', (byte) 0xde, '\t', (byte) 0xc8};
        } else if (width == 640 && height == 480) {
            spsLen = 13;
            ppsLen = 4;
            sps = new byte[]{'g', 'B', '@', '\37', (byte) 0x96, 'T', '\5', '\1', (byte) 0xed, '\0', (byte) 0xf3, (byte) 0x9e, (byte) 0xa0};
            pps = new byte[]{'h', (byte) 0xce, '8', (byte) 0x80};
        } else if (width == 720 && height == 480) {
            spsLen = 20;
            ppsLen = 4;
            sps = new byte[]{'\''/*39*/, 'M', '@', '\36', (byte) 0xa9, '\30', '\26', (byte) 0x87, (byte) 0xb6, '\2', (byte) 0xd4, '\4', '\4', '\6', (byte) 0x93, '\n', (byte) 0xd7, (byte) 0xbd, (byte) 0xf0, '\20'/*16*/};
            pps = new byte[]{'(', (byte) 0xde, '\t', (byte) 0xc8};
        } else if (width == 1280 && height == 720) {
            spsLen = 22;
            ppsLen = 4;
            sps = new byte[]{'g', 'B', '\0', '(', (byte) 0xe9, '\0', (byte) 0xa0, '\13', 'u', (byte) 0xc4, (byte) 0x80, '\3', 'n', (byte) 0xe8, '\0', (byte) 0xcd, (byte) 0xfe, '`', '\r', (byte) 0x88, '\20', (byte) 0x94};
            pps = new byte[]{'h', (byte) 0xce, '1', 'R'};
        }
    }


    /**
     * @Info 停止录制视频数据
     */
    public void stopRecord() {
        // Releases the recorder and resets firstFrame so a later conversion starts a fresh
        // recording; record must be non-null when this runs.
        if (oss == null) return;
        record.deInit();
        record = null;
        file = null;
        firstFrame = true;
    }


    /**
     * Callback for checkIsObjectExist, called on the worker thread with the key that was checked
     * and whether it was found.
     */
    public interface AONICloudCheckCallBack {
        //返回当前查询的URL,是否存在
        void checkCallBack(String currentURL, boolean isSuccess);
    }


}
