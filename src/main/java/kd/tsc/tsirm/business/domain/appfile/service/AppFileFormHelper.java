/*
 * Declares only a class-level logger for this form helper; it has no methods.
 */
package kd.tsc.tsirm.business.domain.appfile.service;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 人员档案表单帮助类
 */
public class AppFileFormHelper {

    private static final Log LOG = LogFactory.getLog(AppFileFormHelper.class);

}
