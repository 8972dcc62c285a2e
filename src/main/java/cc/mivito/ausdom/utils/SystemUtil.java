/*
 * Returns the language code of the default Locale, for example "en".
 */
package cc.mivito.ausdom.utils;

import java.util.Locale;

public class SystemUtil {

    // 获取系统语言

    public static String getSystemLanguage(){
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }
}
