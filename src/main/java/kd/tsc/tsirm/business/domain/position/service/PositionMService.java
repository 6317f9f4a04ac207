/*
 * A class that cannot be instantiated, because its constructor always throws; it holds only a
 * logger and has no methods.
 */
package kd.tsc.tsirm.business.domain.position.service;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class PositionMService {
    private static final Log LOG = LogFactory.getLog(PositionMService.class);

    private PositionMService(){
        throw new IllegalStateException("Utility class");
    }
}
