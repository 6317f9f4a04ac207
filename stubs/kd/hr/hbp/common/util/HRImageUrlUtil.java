// Stand-in for the host platform: turns a stored image path into a full URL.
package kd.hr.hbp.common.util;

import kd.bos.url.UrlService;

public class HRImageUrlUtil {

    private HRImageUrlUtil() {
    }

    /** A full URL stays as it is; a path is put under the host's address; no path gives "". */
    public static String getImageFullUrl(String path) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return UrlService.getDomainContextUrl() + (path.startsWith("/") ? "" : "/") + path;
    }
}
