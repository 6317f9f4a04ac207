/*
 * Holds private constant keys for the feedback status and conclusion filters and for five
 * feedback-count fields; the private constructor blocks instantiation, and no methods are defined.
 */
package kd.tsc.tsirm.business.domain.appfile.service;

/**
 * 人员档案筛选条件参数帮助类
 */
public class AppFileFilterHelper {

    private AppFileFilterHelper() {
    }

    private static final String KEY_FILTERFEEDBACKSTATUS = "filterfeedbackstatus";
    private static final String KEY_FILTERFEEDBACKCONCLUSION = "filterfeedbackconclusion";
    /** 筛选反馈数量字段 **/
    private static final String[] FILTER_KEYS = new String[] {"nofkfilterfknum", "suitfilterfknum", "nosuitfilterfknum", "pendfilterfknum", "tfposfilterfknum"};
}
