/*
 * Holds only a logger and a private constructor, so it cannot be instantiated.
 */
package kd.tsc.tsirm.business.domain.rsm.sr.service;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 简历录入逻辑
 **/
public class AddResumeService {

    private static final Log logger = LogFactory.getLog(AddResumeService.class);

    private AddResumeService() {
    }

}
