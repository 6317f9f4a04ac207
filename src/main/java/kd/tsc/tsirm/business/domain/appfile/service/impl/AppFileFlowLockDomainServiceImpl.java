/*
 * Stores and reads flow locks on appfiles in the tsirm_appfileflowlock entity, which @EntityNumber
 * ties to the inherited load, save and exists helpers. A lock row references one appfile and is
 * active while islocked is true. lock inserts new active rows, and unlock turns active rows
 * inactive with an unlock type, so rows are kept rather than deleted. Lookups by employee follow
 * the appfile.employee reference, so one active lock on any appfile of an employee affects the
 * status of all that employee's appfiles. getFlowLockStatusByAppFiles builds on
 * getFlowLockByEmployeeIds, and getLockedQFilter supplies the filter for isLocked and
 * getFlowLockDys.
 */
package kd.tsc.tsirm.business.domain.appfile.service.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.id.ID;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.business.domain.base.service.annotation.EntityNumber;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.business.domain.appfile.service.IAppFileFlowLockDomainService;
import kd.tsc.tsirm.common.constants.AppFileConstants;
import kd.tsc.tsirm.common.enums.AppFileFlowLockStatusEnum;
import kd.tsc.tsrbd.business.domain.base.service.AbstractTSCBaseDomainService;

/**
 * 参评人信息表锁定信息 业务类
 */
@EntityNumber("tsirm_appfileflowlock")
public class AppFileFlowLockDomainServiceImpl extends AbstractTSCBaseDomainService implements IAppFileFlowLockDomainService {
    private static final Log LOG = LogFactory.getLog(AppFileFlowLockDomainServiceImpl.class);

    @Override
    public AppFileFlowLockStatusEnum getFlowLockStatusByAppFile(DynamicObject appFile) {
        // Goes through the shared instance with a one-element list; UNLOCK is the fallback if the
        // result holds no entry for this file's id.
        Map<Long, AppFileFlowLockStatusEnum> flowLockStatusMap = IAppFileFlowLockDomainService.getInstance()
                .getFlowLockStatusByAppFiles(Lists.newArrayList(appFile));
        return flowLockStatusMap.getOrDefault(appFile.getLong("id"), AppFileFlowLockStatusEnum.UNLOCK);
    }

    @Override
    public Map<Long, AppFileFlowLockStatusEnum> getFlowLockStatusByAppFiles(List<DynamicObject> appFiles) {
        // Null or empty input returns an immutable empty map without querying.
        if (CollectionUtils.isEmpty(appFiles)) {
            return Collections.emptyMap();
        }
        Map<Long, AppFileFlowLockStatusEnum> flowLockStatusMap = new HashMap<>(appFiles.size());
        // Collecting into a set queries each employee once, even when several files share it.
        Set<Long> employeeIds = appFiles.stream().map(appFile -> appFile.getLong("employee.id"))
                .collect(Collectors.toSet());
        // Only active locks come back, at most one per employee.
        Map<Long, DynamicObject> flowLockInfos = getFlowLockByEmployeeIds(employeeIds, "appfile.employee.id");
        appFiles.forEach(appFile -> {
            long employeeId = appFile.getLong("employee.id");
            long appFileId = appFile.getLong("id");
            String fileStatus = appFile.getString("filestatus");
            DynamicObject flowLock = flowLockInfos.get(employeeId);
            // No active lock for the employee gives UNLOCK; a lock on this very file gives
            // BLUE_LOCK. A lock on another file of the same employee gives GRAY_LOCK, which is
            // reported as UNLOCK when this file's filestatus is in HIDDEN_LOCK_FILE_STATUS_SET.
            // Example: employee 7 has files 100 and 101 and the lock points at 100, so 100 is
            // BLUE_LOCK and 101 is GRAY_LOCK, or UNLOCK if 101's status is in that set.
            if (flowLock == null) {
                flowLockStatusMap.put(appFileId, AppFileFlowLockStatusEnum.UNLOCK);
            } else {
                long lockedAppFileId = flowLock.getLong("appfile.id");
                AppFileFlowLockStatusEnum appFileFlowLockStatusEnum = appFileId == lockedAppFileId
                        ? AppFileFlowLockStatusEnum.BLUE_LOCK : AppFileFlowLockStatusEnum.GRAY_LOCK;
                if (appFileFlowLockStatusEnum == AppFileFlowLockStatusEnum.GRAY_LOCK
                        && AppFileConstants.HIDDEN_LOCK_FILE_STATUS_SET.contains(fileStatus)) {
                    appFileFlowLockStatusEnum = AppFileFlowLockStatusEnum.UNLOCK;
                }
                flowLockStatusMap.put(appFileId, appFileFlowLockStatusEnum);
            }
        });
        LOG.info("flowLockStatusMap:{}", flowLockStatusMap);
        return flowLockStatusMap;
    }

    @Override
    public Map<Long, DynamicObject> getFlowLockByEmployeeIds(Set<Long> employeeIds, String selectProperties) {
        HRBaseServiceHelper serviceHelper = getServiceHelper();
        // Only rows with islocked true match. An empty selectProperties loads full objects;
        // otherwise only the named fields are loaded.
        QFilter[] filters = {new QFilter("appfile.employee", "in", employeeIds),
                new QFilter("islocked", "=", true)};
        DynamicObject[] flowLockDys = HRStringUtils.isEmpty(selectProperties) ? serviceHelper.loadDynamicObjectArray(filters)
                : serviceHelper.load(selectProperties, filters);
        if (flowLockDys.length == 0) {
            return Collections.emptyMap();
        }
        // Keyed by employee id; if one employee has several active lock rows, the merge function
        // keeps the first loaded one and drops the rest.
        return Arrays.stream(flowLockDys)
                .collect(Collectors.toMap(dy -> dy.getLong("appfile.employee.id"), dy -> dy, (v1, v2) -> v1));
    }

    @Override
    public DynamicObject getFlowLockByEmployeeId(Object employeeId, String selectProperties) {
        HRBaseServiceHelper serviceHelper = getServiceHelper();
        QFilter[] filters = {new QFilter("islocked", "=", true),
                new QFilter("appfile.employee", "=", employeeId)};
        return HRStringUtils.isEmpty(selectProperties) ? serviceHelper.loadSingle(filters) :
                serviceHelper.loadOne(selectProperties, filters);
    }

    @Override
    public void lock(Set<Long> appFileIds, Date lockTime, long lockerId) {
        if (CollectionUtils.isEmpty(appFileIds)) {
            return;
        }
        LOG.info("lock appFileIds:{},lockTime:{},lockerId:{}", appFileIds, lockTime, lockerId);
        // Every id gets a new row with a freshly generated id, islocked true, and the given time
        // and locker; existing rows for the same file are not read or changed.
        DynamicObject[] flowLockDys = appFileIds.stream().map(appFileId -> genFlowLockDy(appFileId, lockTime, lockerId))
                .toArray(DynamicObject[]::new);
        save(flowLockDys);
    }

    @Override
    public void unlock(Set<Long> appFileIds, String unlockType) {
        if (CollectionUtils.isEmpty(appFileIds)) {
            return;
        }
        LOG.info("unlock appFileIds:{},unlockType:{}", appFileIds, unlockType);
        // Only the two fields that change are loaded, and only for active rows of the given files,
        // so rows already released keep their earlier unlock type.
        DynamicObject[] flowLockDys = load(String.join(",", "islocked", "unlocktype"), new QFilter[]{
                new QFilter("islocked", "=", true),
                new QFilter("appfile", "in", appFileIds),
        });
        // When the files hold no active lock, nothing is saved.
        if (flowLockDys.length == 0) {
            return;
        }
        List<Long> flowLockIds = new ArrayList<>(flowLockDys.length);
        // Rows are marked inactive and stamped with unlockType rather than deleted, so they can
        // still be found through getFlowLockDys with isLocked false.
        Arrays.stream(flowLockDys).forEach(flowLockDy -> {
            flowLockDy.set("islocked", false);
            flowLockDy.set("unlocktype", unlockType);
            flowLockIds.add(flowLockDy.getLong("id"));
        });

        LOG.info("unlock flowLockIds:{}", flowLockIds);
        save(flowLockDys);
    }

    @Override
    public boolean isLocked(long employeeId) {
        // True when at least one active lock row belongs to any appfile of this employee.
        QFilter filter = getLockedQFilter(Sets.newHashSet(employeeId), true);
        return isExists(filter);
    }

    @Override
    public DynamicObject[] getFlowLockDys(Set<Long> employeeIds, String selectProperties, Boolean isLocked) {
        // isLocked picks active or released rows; an empty selectProperties loads full objects.
        QFilter[] filters = {getLockedQFilter(employeeIds, isLocked)};
        return HRStringUtils.isEmpty(selectProperties) ? loadDynamicObjectArray(filters)
                : load(selectProperties, filters);
    }

    /**
     * 生成锁定信息DynamicObject实体
     * @param appFileId {@link Long} 参评人信息表Id
     * @param lockTime {@link Date} 锁定时间
     * @param lockerId {@link Long} 锁定人ID
     */
    private DynamicObject genFlowLockDy(Long appFileId, Date lockTime, Long lockerId) {
        // The id is set explicitly with ID.genLongId before the row reaches save.
        DynamicObject flowLockDy = generateEmptyDynamicObject();
        flowLockDy.set("id", ID.genLongId());
        flowLockDy.set("appfile", appFileId);
        flowLockDy.set("islocked", true);
        flowLockDy.set("locktime", lockTime);
        flowLockDy.set("locker", lockerId);
        return flowLockDy;
    }

    /**
     * 按人员id和锁定状态生成锁定记录的查询条件
     * @param employeeIds 人员id
     * @param isLocked 是否锁定
     * @return {@link QFilter} 查询条件
     */
    public static QFilter getLockedQFilter(Set<Long> employeeIds, boolean isLocked) {
        // Public and static so other code can build the same condition; the employee set is
        // matched through the appfile.employee reference.
        QFilter qFilter = new QFilter("islocked", "=", isLocked);
        qFilter.and("appfile.employee", "in", employeeIds);
        return qFilter;
    }
}
