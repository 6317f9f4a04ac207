/*
 * Looks up a workflow history task instance by its ID and returns the businesskey stored on it,
 * through one shared instance.
 */
package kd.tsc.tsirm.business.domain.recommend;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsrbd.business.domain.common.service.ServiceHelperCache;

/**
 * 简历筛选业务类
 */
public class ResumerFilterBiz {
    private static final Log log = LogFactory.getLog(ResumerFilterBiz.class);
    /**
     * Eagerly created singleton that init returns.
     */
    private final static ResumerFilterBiz RESUMER_FILTER_BIZ = new ResumerFilterBiz();
    public static final String WF_HITASKINST = "wf_hitaskinst";

    public static ResumerFilterBiz init() {
        return RESUMER_FILTER_BIZ;
    }

    /**
     * 按id查询流程审批记录，返回其中的businesskey
     */
    public Long getNodeIdByBusinesskey(Long hiTaskInstId) {
        // A null argument returns null; otherwise it is used as the wf_hitaskinst primary key, not
        // matched against businesskey.
        if (hiTaskInstId == null) {
            return null;
        }
        HRBaseServiceHelper serviceHelper = ServiceHelperCache.getHrBaseServiceHelper(WF_HITASKINST);
        DynamicObject wfHitaskinst = serviceHelper.queryOne(hiTaskInstId);
        return wfHitaskinst.getLong("businesskey");
    }
}
