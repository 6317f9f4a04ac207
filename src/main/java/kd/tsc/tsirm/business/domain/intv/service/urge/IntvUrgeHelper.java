/*
 * Offers one static entry for interview evaluation reminders that takes arrangement ids and a
 * template object. Its body reads neither argument and builds no result.
 */
package kd.tsc.tsirm.business.domain.intv.service.urge;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * @Description  面试超时催办辅助类
 */
public class IntvUrgeHelper {

    private static final Log LOG = LogFactory.getLog(IntvUrgeHelper.class);


    /**
     * 面试评价催办入口
     *
     * @param argIntvIdList
     * @param templ         don't use
     * @return 始终返回 null
     */
    public static IntvUrgeResultEntity urgeIntvevl(List<Long> argIntvIdList, DynamicObject templ) {
        return null;
    }


}
