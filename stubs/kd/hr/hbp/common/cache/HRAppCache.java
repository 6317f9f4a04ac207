// Stand-in for the host platform: hands out the app-wide cache of a cache region.
package kd.hr.hbp.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HRAppCache {

    private static final Map<String, IHRAppCache> CACHES = new ConcurrentHashMap<>();

    private HRAppCache() {
    }

    /** One cache per region name. */
    public static IHRAppCache get(String region) {
        return CACHES.computeIfAbsent(region, k -> new IHRAppCache() {
        });
    }
}
