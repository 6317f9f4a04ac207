/*
 * Non-instantiable holder with a private constructor and a class logger, and no methods.
 */
package kd.tsc.tsirm.business.domain.rsm.common.helper;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * @description 标准简历公共helper
 */

public class RsmCommonHelper {

    private RsmCommonHelper() {
    }

    private static final Log LOG = LogFactory.getLog(RsmCommonHelper.class);

}
