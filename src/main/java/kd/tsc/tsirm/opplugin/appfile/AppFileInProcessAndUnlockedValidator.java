/*
 * Validator of validateappfile: one error for each file that is not in process (naming the file,
 * its status and the operation) or, being in process, is flow-locked (its own lock or another file
 * of the same employee). The operation name comes from the "opname" variable through
 * AppFileOpHelper.getOpName; with "ignorenumber" true the file is named by the candidate name only,
 * otherwise as “number: name”.
 */
package kd.tsc.tsirm.opplugin.appfile;

import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileHelper;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileOpHelper;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileResManagerHelper;
import kd.tsc.tsirm.business.domain.appfile.service.IAppFileFlowLockDomainService;
import kd.tsc.tsirm.common.enums.AppFileFlowLockStatusEnum;

/**
 * 候选人流程中且未锁定校验
 */
public class AppFileInProcessAndUnlockedValidator extends AbstractValidator {

    @Override
    public void validate() {
        String opName = AppFileOpHelper.getOpName(getOption(), this);
        boolean ignoreNumber = Boolean.parseBoolean(getOption().getVariableValue("ignorenumber", "false"));
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            DynamicObject appFile = dataEntity.getDataEntity();
            if (!AppFileHelper.isInProcess(appFile)) {
                String name = ignoreNumber ? appFile.getString("stdrsm.name") : AppFileOpHelper.getNoName(appFile);
                addErrorMessage(dataEntity, String.format(Locale.ROOT, AppFileResManagerHelper.getFileStatusErrorTip(),
                        name, AppFileHelper.getFileStatusDesc(appFile), opName));
            } else if (IAppFileFlowLockDomainService.getInstance().getFlowLockStatusByAppFile(appFile)
                    != AppFileFlowLockStatusEnum.UNLOCK) {
                addErrorMessage(dataEntity, AppFileResManagerHelper.getLockedWarn(opName));
            }
        }
    }
}
