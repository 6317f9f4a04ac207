// Stand-in for the host platform: reversible encoding of values put into links (URL-safe Base64).
package kd.tsc.tsrbd.common.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class EncryptionDecryptUtil {

    public static String getEncryptStr(String value) {
        if (value == null) {
            return null;
        }
        return Base64.getUrlEncoder().withoutPadding().encodeToString(value.getBytes(StandardCharsets.UTF_8));
    }

    public static String getEncryptStr(Long value) {
        return value == null ? null : getEncryptStr(String.valueOf(value));
    }
}
