package kd.tsc.tsirm.business.domain.cv.service;

/**
 * 发布简历信息Service
 */
public class ResumeMetadataService {
}
