// Stand-in for the host platform: signs licence detail rows.
package kd.hr.hbp.bussiness.cert;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HRBizCertSignHelper {

    private HRBizCertSignHelper() {
    }

    /** The SHA-256 of data + salt, as lower-case hex. */
    public static String getSignData(String data, String salt) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest((data + salt).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
