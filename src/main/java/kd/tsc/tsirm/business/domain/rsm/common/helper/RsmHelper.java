/*
 * Reads child records of a standard resume by its id: position-organisation relation rows and
 * education rows. Each lookup builds a new service helper for its entity and filters on the rsm
 * field equal to the given id, loading only the listed fields.
 */
package kd.tsc.tsirm.business.domain.rsm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 标准简历帮助类
 */
public class RsmHelper {
    private RsmHelper() {

    }

    /**
     * 根据简历id查询任职关系
     * @param rsmId 简历id
     * @return 任职关系 dy
     */
    public static DynamicObject[] getPosorgrelByRsmId(Object rsmId) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("tsirm_srrsmposorgrel");
        // Every relation row whose rsm equals rsmId is returned with its dates, company, admin org
        // and position.
        return serviceHelper.query("startdate,endingdate,company,adminorg,position", new QFilter[]{new QFilter("rsm", "=", rsmId)});

    }
    /**
     * 根据简历id查询学历经历
     * @param rsmId 简历id
     * @return 学历经历 dy
     */
    public static DynamicObject[] queryEducationByRsmId(Object rsmId) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("tsirm_srrsmeduexp");
        // Returns each education row's dates, school names, specialty, education level and
        // education form.
        return serviceHelper.query("startdate,endingdate,schoolname,othschname,specialtyname,education,educationform", new QFilter[]{new QFilter("rsm", "=", rsmId)});
    }
}
