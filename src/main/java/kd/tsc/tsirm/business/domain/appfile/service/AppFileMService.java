/*
 * Funnels every candidate save through one call to AppFileHelper.update. update and saveOne only
 * wrap their input in an array for save, so logging and error handling live in one place.
 */
package kd.tsc.tsirm.business.domain.appfile.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.tsc.tsrbd.common.constants.TSCBizException;

/**
 * 候选人修改数据接口服务保存类
 */

public class AppFileMService {

    /**
     * 日志
     */
    private static final Log LOG = LogFactory.getLog(AppFileMService.class);

    public static void update(DynamicObject[] appfiles) {
        save(appfiles);
    }

    public static void saveOne(DynamicObject appfile) {
        save(new DynamicObject[]{appfile});
    }

    private AppFileMService() {
        throw new IllegalStateException("Utility class");
    }

    public static void save(DynamicObject[] appFiles) {
        try {
            AppFileHelper.update(appFiles);
        } catch (Exception ex) {
            LOG.error("AppFileMService=>tsc.tsirm.appFileService.updateAppFiles error", ex);
            // Any failure is logged and rethrown as a TSCBizException that wraps the cause.
            throw new TSCBizException(ex);
        }
    }


}
