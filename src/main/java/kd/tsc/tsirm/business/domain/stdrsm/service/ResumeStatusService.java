package kd.tsc.tsirm.business.domain.stdrsm.service;

import java.util.List;
import java.util.Map;

/**
 * 简历状态转换
 *
 */
public interface ResumeStatusService extends ResumeDao {
    /** 设置自定义的详情实体 */
    void setEntryNumber(String entryNumber);

    /**
     * 由开始状态切换为结束状态
     * @param stdRsmIdList 标准简历id
     * @param updateMap 更新字段及值
     */
    void batchChangeResumeStatus(List<Long> stdRsmIdList, Map<String, Object> updateMap);

    /**
     * 由结束状态切换为开始状态
     * @param stdRsmIdList 标准简历id
     * @param updateMap 更新字段及值
     */
    void batchRecoverResumeStatus(List<Long> stdRsmIdList, Map<String, Object> updateMap);

}
