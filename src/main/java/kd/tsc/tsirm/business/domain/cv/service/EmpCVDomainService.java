/*
 * Reads and writes employee resume records of the tsirm_employeecv entity through one shared
 * helper. The two queries find records either by employee or by record id. save persists a record,
 * and generateEmptyDynamicObject supplies a blank record for callers to fill in before saving.
 */
package kd.tsc.tsirm.business.domain.cv.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tsc.tsrbd.common.enums.rsm.ResumeTypeEnum;

/**
 * 员工简历Service
 */
public class EmpCVDomainService {

    /**
     * Hands back the instance obtained from InstanceGenUtil.getSingletonInstance, so callers share
     * one object instead of constructing their own.
     */
    public static EmpCVDomainService getInstance() {
        return (EmpCVDomainService) InstanceGenUtil.getSingletonInstance(EmpCVDomainService.class);
    }

    /**
     * Static and bound to tsirm_employeecv, so every method and every caller works through this
     * same helper.
     */
    private static final HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("tsirm_employeecv");

    /**
     * 根据员工Id获取员工简历信息
     *
     * @param empId 员工Id
     * @return 员工简历数据DynamicObject[]
     */
    public DynamicObject[] getEmpCVDyByEmpId(long empId) {
        QFilter empFilter = new QFilter("employee", "=", empId);
        // Both filters are applied together, so only records of this employee whose type equals
        // the RESUME_CV type are returned.
        QFilter typeFilter = new QFilter("type", "=", ResumeTypeEnum.RESUME_CV.getType());
        String selectProperties = "id,createtime,modifytime,number,name,folk,nationality,gender,birthday,age,socialworkage,employee,type,empposorgrel,rsmremark";
        // Only the listed fields are filled in, and the sort on modifytime descending puts the
        // most recently modified resume at index 0.
        return serviceHelper.queryOriginalArray(selectProperties, new QFilter[]{empFilter, typeFilter}, "modifytime desc");
    }

    /**
     * 根据员工简历id获取员工简历信息
     *
     * @param empCvId 员工简历Id
     * @return 员工简历数据DynamicObject
     */
    public DynamicObject getEmpCVDyById(long empCvId) {
        QFilter qFilter = new QFilter("id", "=", empCvId);
        // Loads the whole record matching the id rather than a chosen field list.
        return serviceHelper.loadDynamicObject(qFilter);
    }

    public void save(DynamicObject empCvDy) {
        serviceHelper.saveOne(empCvDy);
    }

    public DynamicObject generateEmptyDynamicObject() {
        return serviceHelper.generateEmptyDynamicObject();
    }
}
