/*
 * Decides whether a user or an employee may use the recruitment business. hasBizPerm maps the user
 * to an employee and requires an employment relation whose labor relation status is marked hired.
 * It then fetches the employee's operation-manage record and grants access only when its
 * activation status equals the code of ActivationStatus.B. isEmpInLaborRelTypeClsScope walks from
 * employee to employment relation, then to labor relation type and its class, and checks the class
 * id against a comma-separated list from the app parameters. Failures inside any check are logged
 * and rethrown as platform exceptions rather than turned into a denial.
 */
package kd.tsc.tsirm.business.domain.cv.service.impl;

import java.util.Arrays;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.business.application.service.IOperationManageApplicationService;
import kd.tsc.tsirm.business.domain.cv.service.IBizPermValidateService;
import kd.tsc.tsirm.common.enums.operationmanage.ActivationStatus;
import kd.tsc.tsrbd.business.infrastructure.client.employee.service.IHrpiEmployeeInfoService;
import kd.tsc.tsrbd.business.infrastructure.client.employee.service.PersonInfoHelper;
import kd.tsc.tsrbd.common.util.AppConfigUtil;

public class BizPermValidateServiceImpl implements IBizPermValidateService {


    private static final Log logger = LogFactory.getLog(BizPermValidateServiceImpl.class);

    /**
     * The private constructor and the Instance holder class mean the single instance is created
     * only when getInstance first loads the holder, and JVM class initialisation guarantees it
     * happens once.
     */
    private BizPermValidateServiceImpl() {
    }

    public static BizPermValidateServiceImpl getInstance() {
        return BizPermValidateServiceImpl.Instance.INSTANCE;
    }

    /**
     * 根据UserId校验是否有业务权限
     *
     * @param userId 用户ID
     * @return 有权限返回true，无权限返回false
     */
    @Override
    public Boolean hasBizPermInLaborrelTypeConf(Long userId) {


        try {

            // A user that maps to employee id 0 is denied before hasBizPerm repeats the same
            // lookup. Otherwise hasBizPerm must grant and the employee's labor relation type class
            // must lie in the configured scope.
            Long empId = PersonInfoHelper.getEmpId(userId);
            // Because equals is called on the returned Long, a null employee id would throw; the
            // catch below then turns that into a KDException.
            if (empId.equals(0L)) {
                logger.warn("hasBizPermInLaborrelTypeConf userId is not HR,userID{}", userId);
                return Boolean.FALSE;
            }

            return hasBizPerm(userId) && isEmpInLaborRelTypeClsScope(empId);


        } catch (Exception exception) {
            logger.warn("hasBizPermInLaborrelTypeConf Error", exception);
            // Any failure, including a KDException thrown from hasBizPerm, is wrapped in a
            // KDException with an empty code and the original message, so callers see an exception
            // rather than false.
            throw new KDException(exception, new ErrorCode("", exception.getMessage()));
        }

    }

    @Override
    public Boolean hasBizPerm(Long userId) {


        try {
            Long empId = PersonInfoHelper.getEmpId(userId);
            if (empId.equals(0L)) {
                logger.warn("hasBizPerm userId is not HR,userID{}", userId);
                return Boolean.FALSE;
            }
            // 根据员工Id来校验是否有权限
            DynamicObject empentrelDy = IHrpiEmployeeInfoService.getInstance().getEmpentrel(empId);
            logger.debug("hasBizPerm BizPermValidateServiceImpl empentrel {}", empentrelDy);

            if (empentrelDy == null) {
                logger.warn("getEmpEntrel is null");
                return Boolean.FALSE;
            }
            // 1、首先校验在职状态
            Long labrelstatusprd_id = empentrelDy.getLong("laborrelstatus");
            DynamicObject laborrelstatus = IHrpiEmployeeInfoService.getInstance().getLaborrelstatus(labrelstatusprd_id);
            // A missing status row is denied in the same way as a status whose ishired flag is
            // false.
            if (laborrelstatus == null ||  !laborrelstatus.getBoolean("ishired")) {
                logger.debug("hasBizPerm BizPermValidateServiceImpl laborrelstatus {}", laborrelstatus);
                return Boolean.FALSE;
            }


            // 2、查询EmpId的运营管理记录
            Tuple<DynamicObject, Boolean> result = IOperationManageApplicationService.getInstance()
                    .addOperationManage(empId);
            // Only item1 of the returned tuple, the operation-manage record, is read here; the
            // Boolean item2 is not used.
            DynamicObject operationManageDyn = result.item1;

            String activationStatus = operationManageDyn.getString("activationstatus");
            // Calling equals on the constant means a null activationstatus yields false instead of
            // an exception.
            return ActivationStatus.B.code.equals(activationStatus);
        } catch (Exception exception) {
            logger.warn("getEmpEntrel Error", exception);
            throw new KDException(exception, new ErrorCode("", exception.getMessage()));
        }
    }

    /**
     * 检查员工的劳动关系类型分类是否在配置范围内
     * 从应用参数中获取配置值
     * 如果配置为空，则默认使用1010
     * @param empId 员工ID
     * @return 是否在配置范围内
     */
    @Override
    public boolean isEmpInLaborRelTypeClsScope(Long empId) {
        try {
            // The organisation in the request context selects which organisation's app parameter
            // is read.
            long orgId = RequestContext.get().getOrgId();
            // 从应用参数中获取劳动关系分类类型配置
            Object config = AppConfigUtil.getTsirmAppParam("laborreltypecls", orgId);
            String configStr;
            // A null config value and an empty string both fall back to the single default entry.
            if(config != null && !HRStringUtils.isEmpty(config.toString())){
                configStr = config.toString();
            }else{
                // 默认值
                configStr = "1010";
            }

            // Entries are compared as exact strings, so the list must not contain spaces. For
            // example, "1010,1020" allows the classes "1010" and "1020".
            List<String> allowedClsIds = Arrays.asList(configStr.split(","));

            // 1. 查询员工的雇佣关系
            DynamicObject empentrelDy = IHrpiEmployeeInfoService.getInstance().getEmpentrel(empId);
            if (empentrelDy == null) {
                logger.warn("isEmpInLaborRelTypeClsScope: getEmpentrel is null, empId:{}", empId);
                return false;
            }

            // 2. 获取雇佣关系ID
            Long empentrelId = empentrelDy.getLong("id");

            // 3. 查询雇佣关系表，获取劳动关系类型ID
            HRBaseServiceHelper empentrelHelper = new HRBaseServiceHelper("hrpi_empentrel");
            // The relation is loaded again in full by its id so that laborreltype_id can be read.
            DynamicObject empentrelWithType = empentrelHelper.loadOne(empentrelId);
            if (empentrelWithType == null) {
                logger.warn("isEmpInLaborRelTypeClsScope: empentrel not found, empentrelId:{}", empentrelId);
                return false;
            }

            Long labreltypeId = empentrelWithType.getLong("laborreltype_id");

            // 4. 查询劳动关系类型表，获取劳动关系分类类型ID
            HRBaseServiceHelper labreltypeHelper = new HRBaseServiceHelper("hbss_laborreltype");
            QFilter filter = new QFilter("id", "=", labreltypeId);
            // Only the class id field is selected, and only the first returned row is used below.
            DynamicObject[] labreltypeDys = labreltypeHelper.load("laborreltypecls.id",new QFilter[]{filter});
            if (HRArrayUtils.isEmpty(labreltypeDys)) {
                logger.warn("isEmpInLaborRelTypeClsScope: laborreltype not found, labreltypeId:{}", labreltypeId);
                return false;
            }

            // The class id is read as a string so it can be matched against the config entries.
            // Under the default config, only the class id "1010" matches.
            String labreltypeClsId = labreltypeDys[0].getString("laborreltypecls.id");

            // 5. 检查劳动关系分类类型ID是否在允许的列表中
            boolean matched = allowedClsIds.contains(labreltypeClsId);

            logger.info("isEmpInLaborRelTypeClsScope: empId:{}, labreltypeClsId:{}, matched:{}",
                    empId, labreltypeClsId, matched);

            return matched;

        } catch (Exception e) {
            logger.error("isEmpInLaborRelTypeClsScope error, empId:{}", empId, e);
            // Unlike the two methods above, errors here become a KDBizException with code
            // permValidate and a localised message that includes the employee id.
            throw new KDBizException(e, new ErrorCode("permValidate",
                    ResManager.loadKDString("Failed to validate labor relation type class scope for empId: {0}",
                            "BizPermValidateServiceImpl_0",
                            "tsc-tsirm-business",
                            empId)));
        }
    }

    /**
     * Holds the eager singleton; it is initialised only when getInstance first touches this class.
     */
    private static class Instance {
        private static final BizPermValidateServiceImpl INSTANCE = new BizPermValidateServiceImpl();

    }


}
