/*
 * Checks that the current user is the position manager for every given application file, by
 * querying the tsirm_appfile_viewc entity.
 */
package kd.tsc.tsirm.business.domain.intv.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsrbd.common.util.TSCRequestContext;

public class AppFilePermissionHelper {
    private static final Log LOG = LogFactory.getLog(AppFilePermissionHelper.class);

    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("tsirm_appfile_viewc");

    public static boolean inMyHandPermission(List<Long> idList) {
        // A null or empty list counts as permitted without any query.
        if (idList == null || idList.size() == 0) {
            return true;
        }

        return queryAppFileInMyHand(idList);
    }

    private static boolean queryAppFileInMyHand(List<Long> idList) {
        long userId = TSCRequestContext.getUserId();
        QFilter filter = new QFilter("position.manageinfo.manager", "=", userId);
        filter.and(new QFilter("id", "in", idList));
        DynamicObject[] query = HELPER.query("id", new QFilter[] {filter});
        LOG.info("queryAppFileInMyHand query: {}", (Object)query);
        // All or nothing: the number of matching rows must equal the list size, so 3 ids with 2
        // matches gives false, and so does a list that repeats an id.
        return (query != null && query.length == idList.size());
    }

}
