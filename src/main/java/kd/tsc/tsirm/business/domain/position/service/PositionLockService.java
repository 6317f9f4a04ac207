/*
 * Keeps a logger, the shared tsc app cache and a key prefix as static fields. getInstance returns
 * a new object on every call, and no method here reads or writes the cache.
 */
package kd.tsc.tsirm.business.domain.position.service;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.cache.IHRAppCache;

public class PositionLockService {

    private static final Log logger = LogFactory.getLog(PositionLockService.class);

    private static final IHRAppCache FLOWLOCK_CACHE = HRAppCache.get("tsc");
    /**
     * 缓存key的前缀
     */
    private static final String CACHE_KEY_FIX = "[tscposition11]";

    public static PositionLockService getInstance() {
        return new PositionLockService();
    }

}
