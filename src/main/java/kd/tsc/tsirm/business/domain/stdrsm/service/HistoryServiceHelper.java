/*
 * Overwrites the same field values on every tsirm_employeersm record whose boid matches one id or
 * any id in a list. Each overload loads only the columns named by the map's keys, sets every map
 * value on every loaded record, then saves the whole array back with update.
 */
package kd.tsc.tsirm.business.domain.stdrsm.service;

import com.google.common.base.Joiner;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class HistoryServiceHelper {
    private HistoryServiceHelper(){}
    public static void singleUpdateHisStdRsm(Long stdRsmId, Map<String, Object> updateMap) {
        final HRBaseServiceHelper hisServiceHelper = new HRBaseServiceHelper("tsirm_employeersm");
        QFilter filter = new QFilter("boid", "=", stdRsmId);
        Set<String> fields = updateMap.keySet();
        // The select list is just the map's keys joined by commas, e.g. keys status and remark
        // give "status,remark", so every key must be a field of the entity.
        String selectFields = Joiner.on(",").join(fields);
        DynamicObject[] updateDys = hisServiceHelper.query(selectFields, new QFilter[]{filter});

        // Every row that shares the boid gets the same values, so all history rows for one id
        // change together.
        for (DynamicObject updateDy : updateDys) {
            for (Map.Entry<String, Object> entry : updateMap.entrySet()) {
                updateDy.set(entry.getKey(), entry.getValue());
            }
        }
        // When no row matches, an empty array is passed to update.
        hisServiceHelper.update(updateDys);
    }


    public static void singleUpdateHisStdRsm(List<Long> stdRsmIdList, Map<String, Object> updateMap) {
        final HRBaseServiceHelper hisServiceHelper = new HRBaseServiceHelper("tsirm_employeersm");
        // Same flow as the single-id overload, but the "in" filter matches rows for any id in the
        // list.
        QFilter filter = new QFilter("boid", "in", stdRsmIdList);
        Set<String> fields = updateMap.keySet();
        String selectFields = Joiner.on(",").join(fields);
        DynamicObject[] updateDys = hisServiceHelper.query(selectFields, new QFilter[]{filter});

        for (DynamicObject updateDy : updateDys) {
            for (Map.Entry<String, Object> entry : updateMap.entrySet()) {
                updateDy.set(entry.getKey(), entry.getValue());
            }
        }
        hisServiceHelper.update(updateDys);
    }

}
