/*
 * A singleton created when the class is initialised and reached through getInstance; the private
 * constructor blocks other instances.
 */
package kd.tsc.tsirm.business.domain.rsm.sr.service;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class RsmApiService {
    private static final Log LOG = LogFactory.getLog(RsmApiService.class);
    private static RsmApiService rsmApiService = new RsmApiService();

    public static RsmApiService getInstance() {
        return rsmApiService;
    }

    private RsmApiService() {
    }

}
