/*
 * Counts application files linked to one position. It queries tsirm_appfile rows whose position.id
 * matches, groups them on that field and reads the group's count. Both data sets are closed by
 * try-with-resources.
 */
package kd.tsc.tsirm.business.domain.rsm.service;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class RsmPositionHelper {

    private static final HRBaseServiceHelper POSITIONDAO = new HRBaseServiceHelper("tsirm_position");

    private RsmPositionHelper() {
        throw new IllegalStateException("Utility class");
    }

    public static Long getCountBySinglePositionId(Long positionId) {
        // A null id returns 0 without querying.
        if (positionId == null) {
            return 0L;
        }
        Long result = 0L;
        HRBaseServiceHelper dbServiceAppFile = new HRBaseServiceHelper("tsirm_appfile");
        try (DataSet dataSet = dbServiceAppFile.queryDataSet("getCountBySinglePositionId_0", "position.id", new QFilter("position.id", "=", positionId).toArray())) {
            try (DataSet groupSet = dataSet.groupBy(new String[]{"position.id"}).count().finish()) {
                // The filter leaves at most one group, so the loop assigns the count at most once;
                // with no matching rows the result stays 0.
                for (Row row : groupSet) {
                    result = row.getLong("count");
                }
            }
        }

        return result;
    }

}
