package kd.tsc.tsirm.business.domain.stdrsm.service;

import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 *
 * 冗余标准简历中没有录入的时候的空字段
 */
public interface StdRsmRedundancyService extends ResumeDao {

    /**
     * 每条标准简历需要冗余的字段
     * @param rsmCollection 主表数据
     * @param entryCollection 子表数据
     */
    void redundancy(DynamicObjectCollection rsmCollection, DynamicObjectCollection entryCollection);
}
