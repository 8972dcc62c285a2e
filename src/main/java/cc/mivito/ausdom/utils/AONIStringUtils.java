package cc.mivito.ausdom.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具: input checks for account forms and small conversions of date and time strings.
 */
public class AONIStringUtils {

    private static final Pattern EMAIL =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /**
     * Four-digit year, then month and day of one or two digits, separated by any non-digits.
     * Trailing non-digits such as 日 are allowed.
     */
    private static final Pattern CN_DATE = Pattern.compile("^(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})\\D*$");
    private static final Pattern DIGIT_DATE = Pattern.compile("^(\\d{4})(\\d{2})(\\d{2})$");

    private AONIStringUtils() {
    }

    /** Whether the text is an e-mail address such as "name@example.com". */
    public static boolean emailUseful(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /** Whether the whole phone number matches the given regular expression. */
    public static boolean phoneUseful(String regex, String phone) {
        // The whole number must match. The regex is compiled on every call, and an invalid one
        // throws PatternSyntaxException.
        return phone != null && Pattern.matches(regex, phone);
    }

    /** Whether the text holds at least one digit. */
    public static boolean hasNumeric(String str) {
        return str != null && str.matches(".*[0-9].*");
    }

    /** Whether the text holds at least one Latin letter. */
    public static boolean hasLetter(String str) {
        return str != null && str.matches(".*[A-Za-z].*");
    }

    /**
     * A date written the Chinese way ("2023年4月5日") or as digits ("20230405") becomes
     * "2023-04-05"; any other text is returned unchanged.
     */
    public static String dateCnToEn(String date) {
        if (date == null) {
            return null;
        }
        String s = date.trim();
        Matcher m = DIGIT_DATE.matcher(s);
        if (!m.matches()) {
            m = CN_DATE.matcher(s);
            if (!m.matches()) {
                // The original text is returned, without the trim.
                return date;
            }
        }
        // Month and day are not range-checked: "2023年13月40日" gives "2023-13-40".
        return String.format("%s-%02d-%02d", m.group(1),
                Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
    }

    /**
     * A time written as digits gets a colon after every two: "093015" becomes "09:30:15". Text
     * that is not all digits is returned unchanged.
     */
    public static String stringInsertString(String time) {
        if (time == null || !time.matches("\\d+")) {
            return time;
        }
        StringBuilder sb = new StringBuilder();
        // With an odd length the last digit stands alone: "93015" gives "93:01:5".
        for (int i = 0; i < time.length(); i += 2) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(time, i, Math.min(i + 2, time.length()));
        }
        return sb.toString();
    }
}
