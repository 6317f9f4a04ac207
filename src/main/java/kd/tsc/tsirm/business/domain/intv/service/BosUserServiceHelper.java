/*
 * Lazily created singleton, built through a holder class, that reads one platform user from
 * bos_user with contact, department-entry, open-id and picture fields.
 */
package kd.tsc.tsirm.business.domain.intv.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsrbd.common.util.TSCBaseUtils;

public class BosUserServiceHelper {
    private static final HRBaseServiceHelper BOS_USER = new HRBaseServiceHelper("bos_user");
    private static final String SELECT_PROPERTIES = "useropenid,id";

    public DynamicObject getUser(Long id) {
        // Uses an "in" filter with a single id, so queryOne returns that user.
        return BOS_USER.queryOne(
                TSCBaseUtils.getSelectPropertiesString(
                        new String[]{"phone", "email", "gender", "id", "name", "number", "entryentity.dpt.id",
                                "entryentity.ispartjob", "useropenid", "picturefield"}), new QFilter[]{new QFilter("id", "in", id)});
    }

    private static class BosUserServiceHelperHolder {
        private static final BosUserServiceHelper INSTANCE = new BosUserServiceHelper();
    }

    private BosUserServiceHelper() {
    }

    public static BosUserServiceHelper getInstance() {
        return BosUserServiceHelperHolder.INSTANCE;
    }

}
