/*
 * Static lookups that load position application bills by a bill number list, by primary key, or by
 * position and bill number. Each call builds a new HRBaseServiceHelper for one entity name and
 * queries it with a single QFilter. The id lookup can also narrow the fields it loads.
 */
package kd.tsc.tsirm.business.domain.position.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

public class PositionBillDataHelper {

    /**
     * 根据编号获取编制申请单
     *
     * @param billPageNumber
     * @param billNoList
     * @return
     */
    public static DynamicObject[] getPositionBillByBillNo(String billPageNumber, List<String> billNoList) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(billPageNumber);
        // One "in" filter matches every bill whose billno appears in the list, so one query
        // returns all matches.
        QFilter billNoFilter = new QFilter("billno", "in", billNoList);
        return serviceHelper.loadDynamicObjectArray(new QFilter[]{billNoFilter});
    }

    public static DynamicObject getPositionBillByBillId(String billPageNumber, Long billId) {
        return getPositionBillByBillId(billPageNumber, billId, null);
    }

    public static DynamicObject getPositionBillByBillId(String billPageNumber, Long billId, String properties) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(billPageNumber);
        QFilter qFilter = new QFilter("id", "=", billId);
        // With no property string the whole object is loaded; otherwise queryOne fetches only the
        // named properties.
        if (HRStringUtils.isEmpty(properties)) {
            return serviceHelper.loadDynamicObject(qFilter);
        } else {
            return serviceHelper.queryOne(properties, qFilter);
        }
    }

    public static DynamicObject getPositionBillByBillNo(Long positionId, String billNo) {
        // Unlike the other lookups, this one always queries tsirm_positionbill rather than a
        // caller-given entity.
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("tsirm_positionbill");
        QFilter positionFilter = new QFilter("positionbaseid", "=", positionId);
        // and() adds the bill number condition to the same filter, so a bill must match both the
        // position and the number.
        positionFilter.and("billno", "=", billNo);
        return serviceHelper.loadDynamicObject(new QFilter[]{positionFilter});
    }

}
