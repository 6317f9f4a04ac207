/*
 * Static helper with a class logger and a printLabel entry point that takes a resume id and a
 * type.
 */
package kd.tsc.tsirm.business.domain.stdrsm.service;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 *
 * 标准简历业务
 */
public class StdRsmBusiAppHelper {

    private final static Log LOGGER = LogFactory.getLog(StdRsmBusiAppHelper.class);



    public static void printLabel(Long stdRsmId, Integer type) {
    }
}
