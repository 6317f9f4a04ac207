/*
 * Contract for the per-employee operation management record. It covers a find-or-create call that
 * also reports whether the record is new, builders for the header object and its detail records,
 * and a bulk save of detail records. getInstance returns the singleton of
 * OperationManageDomainServiceImpl produced by InstanceGenUtil.
 */
package kd.tsc.tsirm.business.domain.operationmanage.service;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tsc.tsirm.business.domain.operationmanage.service.impl.OperationManageDomainServiceImpl;
import kd.tsc.tsirm.common.enums.operationmanage.ActivationStatus;
import kd.tsc.tsirm.common.enums.operationmanage.OperatevalEnum;
import kd.tsc.tsrbd.business.domain.base.ITSCBaseDomainService;

public interface IOperationManageDomainService extends ITSCBaseDomainService {

    static IOperationManageDomainService getInstance() {
        // Every caller of getInstance shares this one instance, so an implementation keeps no
        // per-call state in fields.
        return (IOperationManageDomainService) InstanceGenUtil.getSingletonInstance(OperationManageDomainServiceImpl.class);
    }

    /**
     * 增加行动管理。
     * <p>
     * 第二个参数代表是否新生成的数据。
     *
     * @param employeeId 需要新增行动管理的员工id
     * @return 第一个参数为生成的行动管理单据；第二个参数表示是否是新生成的记录
     */
    Tuple<DynamicObject, Boolean> addOperationManage(Long employeeId);

    /**
     * 构造行动管理数据对象
     *
     * @param employeeId       员工 id
     * @param activationStatus 激活状态
     * @return 行动管理数据对象
     */
    DynamicObject buildOperationMangeObj(Long employeeId, ActivationStatus activationStatus);

    /**
     * 构造行动管理动作明细数据对象
     *
     * @param operationManageObj 行动管理数据对象
     * @param activationStatus   激活状态
     * @param operatevalEnum     操作值
     * @return 行动管理明细数据对象
     */
    DynamicObject buildOperationManageRd(DynamicObject operationManageObj, ActivationStatus activationStatus, OperatevalEnum operatevalEnum);

    /**
     * 保存行动管理明细数据对象
     *
     * @param dyns 行动管理明细数据对象
     */
    void saveOperationManageRd(DynamicObject[] dyns);
}
