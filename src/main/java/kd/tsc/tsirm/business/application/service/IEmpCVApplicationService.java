/*
 * Declares the operations on employee CVs. These cover lookup by employee or id, saving advert
 * favourites, building and refreshing CVs from person-info records, creating employees from a CV,
 * delivering a CV to an advert, and querying delivery records by CV, employee and advert.
 */
package kd.tsc.tsirm.business.application.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tsc.tsirm.business.application.service.impl.EmpCVApplicationServiceImpl;

/**
 * 员工履历测试
 */
public interface IEmpCVApplicationService {

    /**
     * Returns the shared EmpCVApplicationServiceImpl instance, held as a singleton by
     * InstanceGenUtil.
     */
    static IEmpCVApplicationService getInstance() {
        return (IEmpCVApplicationService) InstanceGenUtil.getSingletonInstance(EmpCVApplicationServiceImpl.class);
    }

    /**
     * Returns an array because one employee id can match several CV records.
     */
    DynamicObject[] getEmpCVDyByEmpId(long empId);

    DynamicObject getEmpCVDyById(long id);
    /**
     * 人才信息收藏广告
     */
    boolean collectionAdvert(Long advertId);
    /**
     * 人才信息取消收藏广告
     */
    void unCollectionAdvert(Long advertId);
    /**
     * 获取已收藏广告Id
     */
    List<Long> getCollectionAdvert();

    /**
     * 根据人员信息创建CV
     *
     * @param personInfoId
     */
    long createCVFormPersonInfo(Long personInfoId);

    /**
     * 用人员信息的数据更新 履历的数据
     *
     * @param cvId         履历ID
     * @param assignmentId 任职ID
     */
    OperationResult updateCVFormPersonInfo(Long cvId, Long assignmentId);


    DynamicObject[] getAssignmentByEmpId(long empId);

    /**
     * Takes the CV, position and advert ids and returns one record object for the delivery.
     */
    DynamicObject deliveryCV(long cvId,long positionId,long advertId);

    /**
     * 根据履历创建员工信息
     */
    DynamicObject createEmployeeDeFormCv(Long cvId);

    /**
     * 保存候选人履历
     */
    DynamicObject saveCandidateCV(DynamicObject cvdata);

    /**
     * 通过人才履历获取投递记录
     * @param empCVID
     * @return
     */
    DynamicObject[] getDeliveryRecordByEmpCvId(long empCVID);

    /**
     * 经济履历ID,广告单ID 获取投递记录
     * @param empCVID
     * @param advertId
     * @return
     */
    DynamicObject[] getDeliveryRecordByCvIdAndAdvertId(long empCVID, long advertId);


    /**
     * 员工id,广告单Id 获取投递记录
     */
    DynamicObject[] getDeliveryAppfileByEmpIdAndAdvertId(long empId, long advertId);
}
