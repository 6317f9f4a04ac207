/*
 * Locks application files per employee using a distributed lock keyed by employee id. This stops
 * concurrent flow adjustments from locking the same person's files twice. Files whose status is in
 * LOCK_EXCLUDED_STATUS_SET are dropped first. The remaining files are grouped by employee, and
 * locks are taken for all employees together. Only employees whose lock was obtained get their
 * first file persisted as locked through the domain service. Unlocking skips the distributed lock
 * and passes the ids straight to the domain service.
 */
package kd.tsc.tsirm.business.application.service.impl;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dlock.DLock;
import kd.bos.util.CollectionUtils;
import kd.tsc.tsirm.business.application.service.IAppFileFlowLockApplicationService;
import kd.tsc.tsirm.business.domain.appfile.service.IAppFileFlowLockDomainService;
import kd.tsc.tsirm.common.constants.AppFileConstants;
import kd.tsc.tsrbd.business.application.base.AbstractTSCBaseApplicationService;
import kd.tsc.tsrbd.common.utils.DLockUtils;

/**
 * 流程调整应用层锁定服务实现
 */
public class AppFileFlowLockApplicationServiceImpl extends AbstractTSCBaseApplicationService implements IAppFileFlowLockApplicationService {

    @Override
    public IAppFileFlowLockDomainService getMajorDomainService() {
        return IAppFileFlowLockDomainService.getInstance();
    }

    @Override
    public void lock(List<DynamicObject> appFiles, Date lockTime, long lockerId) {
        if (CollectionUtils.isEmpty(appFiles)) {
            return;
        }

        List<DynamicObject> lockableAppFiles = appFiles.stream()
                .filter(appFile -> !AppFileConstants.LOCK_EXCLUDED_STATUS_SET.contains(appFile.getString("filestatus")))
                .collect(Collectors.toList());
        if (CollectionUtils.isEmpty(lockableAppFiles)) {
            return;
        }

        // 按人员加分布式锁
        Map<String, List<DynamicObject>> employeeAppFilesMap = lockableAppFiles.stream()
                .collect(Collectors.groupingBy(appFile -> appFile.getString("employee.id")));
        // The keys are employee ids as strings, with the given prefix. The returned map holds only
        // the employees whose lock succeeded, which is why the filter below checks containsKey.
        Map<String, DLock> dLockMap = DLockUtils.lock(employeeAppFilesMap.keySet(), "APP_FILE_D_LOCK_KEY_");
        if (dLockMap.isEmpty()) {
            return;
        }

        // The try/finally releases every acquired lock even if the domain save throws, so a failed
        // save never leaves an employee locked.
        try {
            // 获取每个已加锁人员下的首个流程档案，批量保存锁定状态
            Set<Long> appFileIds = employeeAppFilesMap.keySet().stream()
                    .filter(employeeId -> dLockMap.containsKey(employeeId))
                    .map(employeeId -> employeeAppFilesMap.get(employeeId).get(0).getLong("id"))
                    .collect(Collectors.toSet());
            getMajorDomainService().lock(appFileIds, lockTime, lockerId);
        } finally {
            DLockUtils.unlock(dLockMap);
        }
    }

    @Override
    public void unlock(List<DynamicObject> appFiles, String unlockType) {
        if (CollectionUtils.isEmpty(appFiles)) {
            return;
        }
        // Duplicate files collapse to one id through the Set. unlockType is forwarded unchanged to
        // the domain service.
        Set<Long> appFileIds = appFiles.stream().map(appFile -> appFile.getLong("id")).collect(Collectors.toSet());
        getMajorDomainService().unlock(appFileIds, unlockType);
    }
}
