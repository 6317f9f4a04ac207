package kd.tsc.tsirm.business.domain.stdrsm.service;

/**
 * 简历库扩展Entry的Dao
 *
 */
public interface ResumeDao {
}
