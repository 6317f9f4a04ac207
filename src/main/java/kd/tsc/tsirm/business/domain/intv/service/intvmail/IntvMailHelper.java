/*
 * Shares the admin-org entity helper used for company lookups and fills the shared variable-label
 * map used by mail templates. SERVICE_HELPER is built once when the class loads, before any
 * instance exists. getInstance writes the localized label of every template variable into
 * IntvMailConstants.VARIABLE_INFO_NAME before returning the holder-built singleton, so code that
 * reads that map depends on getInstance having been called first.
 */
package kd.tsc.tsirm.business.domain.intv.service.intvmail;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsirm.common.constants.intv.IntvMailConstants;

/**
 * 邮件相关
 */
public class IntvMailHelper {
    /**
     * 日志
     */
    public static final Log log = LogFactory.getLog(IntvMailHelper.class);
    /**
     * 默认的helper
     */
    public static final HRBaseServiceHelper SERVICE_HELPER;
    static {
        // Bound to entity haos_adminorghrf7; IntvMailCommonHelper queries it for an org's type and
        // parent while climbing the tree, and for the org whose parent.id is 0.
        SERVICE_HELPER = new HRBaseServiceHelper("haos_adminorghrf7");
    }

    private IntvMailHelper() {
    }

    /**
     * 获取单例实例
     * @return IntvMailHelper
     */
    public static IntvMailHelper getInstance() {
        // Runs on every call, not once: the same keys are overwritten each time, so the map does
        // not grow, but every label is reloaded through ResManager. Keys are template variable
        // names and values their brace-wrapped localized display text, e.g. key "compName" maps to
        // the localized form of "{公司名称}".
        IntvMailConstants.VARIABLE_INFO_NAME.put("workingYears", ResManager.loadKDString("{工作年限}", "IntvMailHelper_0","tsc-tsirm-business"));
        IntvMailConstants.VARIABLE_INFO_NAME.put("gender", ResManager.loadKDString("{性别}", "IntvMailHelper_1","tsc-tsirm-business"));
        IntvMailConstants.VARIABLE_INFO_NAME.put("school", ResManager.loadKDString("{毕业院校}", "IntvMailHelper_2","tsc-tsirm-business"));
        IntvMailConstants.VARIABLE_INFO_NAME.put("specialty", ResManager.loadKDString("{专业}", "IntvMailHelper_3","tsc-tsirm-business"));
        IntvMailConstants.VARIABLE_INFO_NAME.put("highestdegree", ResManager.loadKDString("{学位}", "IntvMailHelper_4","tsc-tsirm-business"));
        IntvMailConstants.VARIABLE_INFO_NAME.put("highesteducation", ResManager.loadKDString("{学历}", "IntvMailHelper_5","tsc-tsirm-business"));
        IntvMailConstants.VARIABLE_INFO_NAME.put("compName", ResManager.loadKDString("{公司名称}", "IntvMailHelper_6","tsc-tsirm-business"));
        IntvMailConstants.VARIABLE_INFO_NAME.put("deptName", ResManager.loadKDString("{部门名称}", "IntvMailHelper_7","tsc-tsirm-business"));
        IntvMailConstants.VARIABLE_INFO_NAME.put("intvName", ResManager.loadKDString("{面试官姓名}", "IntvMailHelper_8","tsc-tsirm-business"));
        IntvMailConstants.VARIABLE_INFO_NAME.put("intvMail", ResManager.loadKDString("{面试官邮箱}", "IntvMailHelper_9","tsc-tsirm-business"));
        IntvMailConstants.VARIABLE_INFO_NAME.put("groupCandateName",ResManager.loadKDString("{候选人姓名}", "IntvMailHelper_10","tsc-tsirm-business"));
        IntvMailConstants.VARIABLE_INFO_NAME.put("groupCandateMail", ResManager.loadKDString("{候选人邮箱}", "IntvMailHelper_11","tsc-tsirm-business"));
        IntvMailConstants.VARIABLE_INFO_NAME.put("intvtime", ResManager.loadKDString("{面试时间}", "IntvMailHelper_12","tsc-tsirm-business"));
        IntvMailConstants.VARIABLE_INFO_NAME.put("intvAddress", ResManager.loadKDString("{面试地址}", "IntvMailHelper_13","tsc-tsirm-business"));
        IntvMailConstants.VARIABLE_INFO_NAME.put("intvVideoAddress", ResManager.loadKDString("{视频面试地址}", "IntvMailHelper_14","tsc-tsirm-business"));
        IntvMailConstants.VARIABLE_INFO_NAME.put("interviewtitle", ResManager.loadKDString("{面试标题}", "IntvMailHelper_15","tsc-tsirm-business"));
        IntvMailConstants.VARIABLE_INFO_NAME.put("name", ResManager.loadKDString("{应聘职位}", "IntvMailHelper_16","tsc-tsirm-business"));
        IntvMailConstants.VARIABLE_INFO_NAME.put("jobTitle", ResManager.loadKDString("{职位名称}", "IntvMailHelper_17","tsc-tsirm-business"));
        IntvMailConstants.VARIABLE_INFO_NAME.put("currentDate", ResManager.loadKDString("{当前日期}", "IntvMailHelper_18","tsc-tsirm-business"));
        IntvMailConstants.VARIABLE_INFO_NAME.put("hrName", ResManager.loadKDString("{面试安排人}", "IntvMailHelper_19","tsc-tsirm-business"));
        IntvMailConstants.VARIABLE_INFO_NAME.put("hrPhone", ResManager.loadKDString("{面试安排人手机}", "IntvMailHelper_20","tsc-tsirm-business"));
        // The holder class loads only here, so the single instance is created on the first call,
        // after the labels above are already written.
        return IntvMailHelperHolder.INSTANCE;
    }

    private static class IntvMailHelperHolder {
        private static final IntvMailHelper INSTANCE = new IntvMailHelper();
    }

}
