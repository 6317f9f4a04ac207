/*
 * Decides whether a recruitment stage belongs to the offer stage type by reading the stage's group
 * id.
 */
package kd.tsc.tsirm.business.domain.appfile.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsirm.common.enums.TSIRMPreDataEnum;

public class AppFileOfferHelper {

    private static final Log LOG = LogFactory.getLog(AppFileOfferHelper.class);

    private AppFileOfferHelper() {
        throw new IllegalStateException("Utility class");
    }

    public static boolean validateInOfferStage(Long stageId) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("tsrbd_recrustgnew");
        // Fetches only group.id. An unknown stageId yields null and so false, and a match needs
        // equality with the TSIRMPreDataEnum.RECSTGTYPE_OFFER id.
        DynamicObject stage = helper.queryOne("group.id", stageId);
        if (null == stage) {
            return false;
        }
        return TSIRMPreDataEnum.RECSTGTYPE_OFFER.getId().equals(stage.getLong("group.id"));
    }

}
