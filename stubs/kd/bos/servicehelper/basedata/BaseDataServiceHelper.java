// Stand-in for the host platform: which base data records an org may use.
package kd.bos.servicehelper.basedata;

import java.util.Arrays;

import kd.bos.orm.query.QFilter;

public class BaseDataServiceHelper {

    private BaseDataServiceHelper() {
    }

    /**
     * Base data is visible to an org when that org created it or when it belongs to no org
     * (createorg unset or 0). No org, no filter (null): nothing is visible.
     */
    public static QFilter getBaseDataFilter(String entityNumber, Long orgId) {
        if (orgId == null) {
            return null;
        }
        return new QFilter("createorg", "in", Arrays.asList(orgId, 0L));
    }
}
