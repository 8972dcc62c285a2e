/*
 * Lists objects and folder-like prefixes in one OSS bucket, with every key built from expires,
 * then the caller's path, then an optional name prefix. Each listing method opens its own
 * OSSClient from the stored credentials, pages through results by marker until the listing is no
 * longer truncated, then shuts the client down. listDir yields immediate subfolders, listDateDir
 * narrows them to all-digit names and can reformat them as dates, listFiles yields full object
 * keys, and formatFileName turns such keys into display names.
 */
package cc.mivito.sdk.oss;

import com.aliyun.oss.OSSClient;
import com.aliyun.oss.model.ListObjectsRequest;
import com.aliyun.oss.model.OSSObjectSummary;
import com.aliyun.oss.model.ObjectListing;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class OSSClientSDK {

    private final String endPoint;

    private final String accessKeyId;

    private final String accessKeySecret;

    private final String bucket;

    private final String expires;

    public OSSClientSDK (String endPoint, String accessKeyId, String accessKeySecret, String bucket, String expires) {
        // A non-null expires gets a trailing slash so that joining it with a path yields a
        // folder-style key.
        if (expires != null && expires.charAt (expires.length () - 1) != '/') expires = expires + "/";
        this.endPoint = endPoint;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.bucket = bucket;
        this.expires = expires;
    }

    /**
     * Cuts each key to its last segment, drops a fixed head of six characters for .bin names or
     * three otherwise, then puts colons into each run of six digits; for example a/b/xyz101530.jpg
     * becomes 101530.jpg and then 10:15:30.jpg. A slash at index 0 is left in place.
     */
    public List<String> formatFileName (List<String> list) {
        List<String> result = new ArrayList<> ();
        for (String name : list) {
            int lastIndex = name.lastIndexOf ("/");
            if (lastIndex > 0) {
                name = name.substring (lastIndex + 1);
            }
            result.add (name.substring (name.toLowerCase ().endsWith (".bin") ? 6 : 3).replaceAll ("(\\d{2})(\\d{2})(\\d{2})", "$1:$2:$3"));
        }
        return result;
    }

    /**
     * Returns the full key of every object under expires + path + prefix, or null rather than an
     * empty list when none match.
     */
    public List<String> listFiles (String path, String prefix) {
        List<String> result = null;
        // Only path gets a trailing slash, so prefix matches the start of names inside that
        // folder.
        if (path != null && path.charAt (path.length () - 1) != '/') {
            path = path + "/";
        }
        OSSClient ossClient = new OSSClient (endPoint, accessKeyId, accessKeySecret);
        final List<OSSObjectSummary> summarys = new ArrayList<> ();
        ObjectListing listing;
        String marker = null;
        // Each page starts at the previous page's next marker; the loop ends once OSS reports the
        // listing complete.
        do {
            listing = ossClient.listObjects (new ListObjectsRequest (bucket).withPrefix (expires + path + prefix).withMarker (marker));
            summarys.addAll (listing.getObjectSummaries ());
            marker = listing.getNextMarker ();
        } while (listing.isTruncated ());
        if (summarys != null && !summarys.isEmpty ()) {
            result = new ArrayList<> (summarys.size ());
            for (OSSObjectSummary summary : summarys) {
                result.add (summary.getKey ());
            }
        }

        ossClient.shutdown ();
        return result;
    }

    /**
     * Takes the folders from listDateDir(prefix), reads each as four year digits, two month digits
     * and the remaining day digits, then prints it with the given SimpleDateFormat pattern.
     */
    public List<String> listDateDir (String prefix, String dateFormat) {
        DateFormat dateFormater = new SimpleDateFormat (dateFormat);
        List<String> list = listDateDir (prefix);
        List<String> dateList = new ArrayList<> (list.size ());
        for (String dateString : list) {
            Calendar calendar = Calendar.getInstance ();
            // Month is reduced by one because Calendar months start at zero; hour, minute and
            // second keep the current time since only the date fields are set. A name shorter than
            // seven digits makes substring or parseInt throw.
            calendar.set (Integer.parseInt (dateString.substring (0, 4)), Integer.parseInt (dateString.substring (4, 6)) - 1,
                    Integer.parseInt (dateString.substring (6)));
            dateList.add (dateFormater.format (calendar.getTime ()));
        }
        return dateList;
    }

    /**
     * Keeps the last path segment of each subfolder only when it is all digits; returns an empty
     * list, never null.
     */
    public List<String> listDateDir (String prefix) {
        final List<String> result = listDir (prefix);
        List<String> date = new LinkedList<> ();
        if (result != null && !result.isEmpty ()) {
            for (String str : result) {
                String string = str;
                // The trailing slash must go first, or lastIndexOf would find it and leave an
                // empty segment.
                if (string.endsWith ("/")) {
                    string = string.substring (0, string.length () - 1);
                }
                str = string.substring (string.lastIndexOf ("/") + 1);
                if (StringUtils.isNumeric (str)) {
                    date.add (str);
                }
            }
        }
        return date;
    }

    /**
     * Returns the subfolders directly under expires + prefix as full keys that end in a slash.
     */
    public List<String> listDir (String prefix) {
        OSSClient ossClient = new OSSClient (endPoint, accessKeyId, accessKeySecret);
        if (prefix != null && prefix.charAt (prefix.length () - 1) != '/') {
            prefix = prefix + "/";
        }
        final List<String> commonPrefixes = new ArrayList<> ();
        ObjectListing listing;
        String marker = null;
        do {
            listing = ossClient
                    .listObjects (new ListObjectsRequest (bucket).withPrefix (expires + prefix).withDelimiter ("/").withMarker (marker));
            commonPrefixes.addAll (listing.getCommonPrefixes ());
            marker = listing.getNextMarker ();
        } while (listing.isTruncated ());
        ossClient.shutdown ();
        return commonPrefixes;
    }

}
