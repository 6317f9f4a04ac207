/*
 * Reads the duplicate-check rules of standard resumes. Each rule is a record of the product entity
 * tsirm_duplicateconfig: entrynumber (the resume entity the rule applies to), checktype ("0"
 * precise, "1" fuzzy), checkentity (the entity whose fields are compared; empty means the resume
 * entity itself) and checkfields (comma-separated field names that must all match). Every rule
 * becomes one handler in the check chain.
 */
package kd.tsc.tsirm.business.domain.stdrsm.handler.config;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class DuplicateConfig {

    /**
     * 查重规则实体
     */
    private static final String CONFIG_ENTITY = "tsirm_duplicateconfig";

    public static final String FIELD_ENTRY_NUMBER = "entrynumber";

    private static final String FIELD_CHECK_TYPE = "checktype";

    public static final String FIELD_CHECK_ENTITY = "checkentity";

    public static final String FIELD_CHECK_FIELDS = "checkfields";

    private DuplicateConfig() {
    }

    /**
     * 获取查重规则
     *
     * @param entryNumber 简历实体编码
     * @param checkType   "0" 精确查重，"1" 模糊查重
     * @param extFilter   额外的过滤条件，null 表示无
     * @return 查重规则，没有规则时为空数组
     */
    public static DynamicObject[] getConfig(String entryNumber, String checkType, QFilter extFilter) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(CONFIG_ENTITY);
        QFilter filter = new QFilter(FIELD_ENTRY_NUMBER, "=", entryNumber)
                .and(new QFilter(FIELD_CHECK_TYPE, "=", checkType));
        // A null extFilter is no condition.
        return helper.query(String.join(",", FIELD_ENTRY_NUMBER, FIELD_CHECK_TYPE, FIELD_CHECK_ENTITY,
                FIELD_CHECK_FIELDS), new QFilter[]{filter, extFilter});
    }
}
