/*
 * Builds refusal-reason text for an application task and reads two status flags of an interview
 * evaluation. getRefuseReason maps each selected reason through getOtherRefuseReason and joins the
 * results. selectIntvStateByPk queries tsirm_intvevl through a cached helper. All members are
 * static and keep no state.
 */
package kd.tsc.tsirm.business.domain.intv.service;

import com.google.common.base.Joiner;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsrbd.business.domain.common.service.ServiceHelperCache;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

public class IntervEvalHelper {

    private static final Log logger = LogFactory.getLog(IntervEvalHelper.class);

    /**
     * Private, so the class cannot be instantiated.
     */
    private IntervEvalHelper() {
    }


    /**
     * 根据投递任务获取并拼接不适合原因
     *
     * @param appFileTask 投递任务单据
     * @return 拼接后的不适合原因，无原因时返回null
     */
    public static String getRefuseReason(DynamicObject appFileTask) {
        DynamicObjectCollection reasonList = appFileTask.getDynamicObjectCollection("recrursn");
        if (CollectionUtils.isEmpty(reasonList)) {
            return null;
        }
        // Null base-data entries are dropped before mapping, and the names are joined with "、";
        // reasons P and Q give "P、Q". A collection holding only null entries returns an empty
        // string, not null.
        List<String> newReasonList = reasonList.stream().map(refuse -> refuse.getDynamicObject("fbasedataid"))
                .filter(Objects::nonNull)
                .map(reason -> IntervEvalHelper.getOtherRefuseReason(reason, appFileTask))
                .collect(Collectors.toList());
        return Joiner.on("、").join(newReasonList);
    }

    /**
     * 原因名称 + 补充原因
     *
     * @param reason 基础资料
     * @param appFileTask 投递任务单据
     * @return 原因名称 + 补充原因
     */
    public static String getOtherRefuseReason(DynamicObject reason, DynamicObject appFileTask) {
        // Only the reason with this id gets the free-text refusalcause appended after "，". Empty
        // text leaves just the reason name.
        if ("1030030".equals(reason.getString("id"))) { //其他原因
            String reasonStr = reason.getString("name");
            String otherRefuseReason = appFileTask.getString("refusalcause"); //不通过其他原因
            return StringUtils.isEmpty(otherRefuseReason) ? reasonStr : reasonStr.concat("，").concat(otherRefuseReason);
        }
        return reason.getString("name");
    }

    /**
     * @See 主键查询面试评价的处理状态和面试状态
     */
    public static Pair<Boolean, Boolean> selectIntvStateByPk(String pkId) {
        HRBaseServiceHelper helper = ServiceHelperCache.getHrBaseServiceHelper("tsirm_intvevl");

        // pkId must parse as a long, otherwise Long.parseLong throws NumberFormatException.
        DynamicObject dynamicObject = helper.queryOne("handlestatus, interviewstatus", Long.parseLong(pkId));

        // Left is handlestatus equal to "A", right is interviewstatus equal to "A". A missing
        // record or a null field gives false for that side.
        Boolean leftFlag = Optional.ofNullable(dynamicObject).map(dy -> dy.getString("handlestatus"))
                .map(val -> val.equals("A")).orElse(Boolean.FALSE);
        Boolean rightFlag = Optional.ofNullable(dynamicObject).map(dy -> dy.getString("interviewstatus"))
                .map(val -> val.equals("A")).orElse(Boolean.FALSE);
        return Pair.of(leftFlag, rightFlag);
    }
}
