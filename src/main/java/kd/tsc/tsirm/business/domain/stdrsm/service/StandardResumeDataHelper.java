/*
 * Loads a single tsirm_employeersm record by primary key through one shared static
 * HRBaseServiceHelper.
 */
package kd.tsc.tsirm.business.domain.stdrsm.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 *
 * 标准简历
 */
public class StandardResumeDataHelper {

    private final static Log logger = LogFactory.getLog(StandardResumeDataHelper.class);
    /**
     * One helper instance is created when the class loads and is shared by all calls.
     */
    private static HRBaseServiceHelper stdRsmServiceHelper = new HRBaseServiceHelper("tsirm_employeersm");

    /**
     * 根据id 简历主信息，会与类型id一致
     * @param id 类型id
     * @return DynamicObject
     */
    public static DynamicObject queryOne(Long id) {
        return stdRsmServiceHelper.loadSingle(id);
    }

    private StandardResumeDataHelper() {

    }
}
