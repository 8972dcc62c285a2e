/*
 * Prepares payment requests. sing builds an uppercase MD5 hex signature over a raw string or over
 * an object's fields, and toXml renders a sorted map or an object's fields as a flat <xml>
 * document. Both object paths go through toSortedMap, which reads declared fields by reflection,
 * orders them by name and renames package_ to package. The signed text and the XML therefore share
 * the same keys and order. WXPayRequest is a holder whose field names, not its getter names,
 * become those keys.
 */
package cc.mivito.sdk.commons;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * 微信支付工具，用于开发者APP使用微信支付时生成支付准备信息
 *
 */
public class WXPayUtil {


    /**
     * 微信支付相关签名
     *
     * @param d   微信支付信息
     * @param key 商户KEY
     * @return 签名后的内容
     */
    public static String sing(Object d, String key) {
        if (d == null || key == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // A String is taken as an already-joined parameter string and only gets "&key=" plus the
        // key appended.
        if (d instanceof String) {
            sb.append((String) d);
            sb.append("&key=");
            sb.append(key);
        } else {
            // For fields appid="a" and timestamp="1" with key "K", the hashed text is
            // "appid=a&timestamp=1&key=K". Null fields are skipped, and a non-null sign field is
            // hashed too.
            SortedMap<String, Object> sortedMap = toSortedMap(d);
            for (String k : sortedMap.keySet()) {
                sb.append(k);
                sb.append("=");
                sb.append(sortedMap.get(k));
                sb.append("&");
            }
            sb.append("key=");
            sb.append(key);
        }
        byte[] e = DigestUtils.md5(sb.toString());
        String sign = new String(Hex.encodeHex(e));
        return sign.toUpperCase();
    }

    /**
     * map转xml字符串
     */
    public static String toXml(Object obj) {
        // Keys must be Strings or the cast throws. Entries come out in the map's sort order.
        if (obj instanceof SortedMap) {
            SortedMap map = (SortedMap) obj;
            StringBuffer sb = new StringBuffer();
            sb.append("<xml>");
            for (Object object : map.entrySet()) {
                Map.Entry entry = (Map.Entry) object;
                String key = (String) entry.getKey();
                Object value = entry.getValue();
                // A "package_" key is written as <package>.
                if (("package_".equalsIgnoreCase(key))) {
                    sb.append("<");
                    sb.append("package");
                    sb.append(">");
                } else {
                    sb.append("<");
                    sb.append(key);
                    sb.append(">");
                }
                // Only attach, body and sign values are wrapped in CDATA; each other value is
                // appended as its string form, unchanged.
                if ("attach".equalsIgnoreCase(key) || "body".equalsIgnoreCase(key)
                        || "sign".equalsIgnoreCase(key)) {
                    sb.append("<![CDATA[");
                    sb.append(value);
                    sb.append("]]>");
                } else {
                    sb.append(value);
                }
                sb.append("</");
                sb.append("package_".equalsIgnoreCase(key) ? "package" : key);
                sb.append(">");
            }
            sb.append("</xml>");
            return sb.toString();
        } else {
            // Any other object, including null, is first turned into a sorted map. Null gives an
            // empty map and so "<xml></xml>".
            return toXml(toSortedMap(obj));
        }
    }

    /**
     * 将对象转成map，便于签名
     */
    private static SortedMap<String, Object> toSortedMap(Object obj) {
        SortedMap<String, Object> sortedMap = new TreeMap<>();
        if (obj != null) {
            Class<?> aClass = obj.getClass();
            // getDeclaredFields covers only the runtime class itself, so inherited fields are
            // neither signed nor written to XML.
            Field[] declaredFields = aClass.getDeclaredFields();
            for (Field field : declaredFields) {
                field.setAccessible(true);
                if (!"serialVersionUID".equalsIgnoreCase(field.getName())) {
                    Object v = null;
                    try {
                        v = field.get(obj);
                    } catch (IllegalAccessException e) {
                        // If reading fails, the value stays null and the field is dropped like any
                        // null field.
                        e.printStackTrace();
                    }
                    if (v != null) {
                        sortedMap.put(("package_".equalsIgnoreCase(field.getName()) ? "package" : field.getName()), v);
                    }
                }
            }
        }
        return sortedMap;
    }

    /**
     * The field names mch_id, prepay_id and nonce_str are what toSortedMap emits as keys, while
     * the accessors expose them as partnerid, prepayid and noncestr.
     */
    public static class WXPayRequest {

        public WXPayRequest() {
        }

        private String appid;

        //商户号
        private String mch_id;
        //统一下单接口返回的 prepay_id 参数值
        private String prepay_id;
        //随机字符串
        private String nonce_str;

        private String timestamp;

        /**
         * Preset default, emitted under the key package by both sing and toXml.
         */
        private String package_ = "Sign=WXPay";

        private String sign;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        /**
         * Partnerid is the merchant number (mch_id).
         */
        public String getPartnerid() {
            return mch_id;
        }

        public void setPartnerid(String partnerid) {
            this.mch_id = partnerid;
        }

        public String getPrepayid() {
            return prepay_id;
        }

        public void setPrepayid(String prepayid) {
            this.prepay_id = prepayid;
        }

        public String getPackage() {
            return package_;
        }

        public void setPackage(String package_) {
            this.package_ = package_;
        }

        public String getNoncestr() {
            return nonce_str;
        }

        public void setNoncestr(String noncestr) {
            this.nonce_str = noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
