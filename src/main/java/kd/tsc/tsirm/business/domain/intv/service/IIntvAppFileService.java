/*
 * Interface for updating application-file tasks and their application files after an interview.
 */
package kd.tsc.tsirm.business.domain.intv.service;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 面试更新的申请人任务单和申请档案相关的接口
 */
public interface IIntvAppFileService {

    void updateAppfileTaskAndAppfile(DynamicObject[] appFileTasks);
}
