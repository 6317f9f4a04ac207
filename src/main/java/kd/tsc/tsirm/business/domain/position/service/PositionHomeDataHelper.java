/*
 * Adds home-page position conditions onto a QFilter the caller supplies. One is a createtime
 * window derived from a time-range type. The other, optional, limits results to positions whose
 * manager is the current user.
 */
package kd.tsc.tsirm.business.domain.position.service;

import java.time.LocalDateTime;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.bos.util.StringUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileHomePageHelper;
import kd.tsc.tsrbd.common.constants.DateFormatConstants;
import kd.tsc.tsrbd.common.util.TSCRequestContext;

/**
 * 首页--数据类
 */

public class PositionHomeDataHelper {


    /**
     * 空基础资料的值: 0
     */
    private static final Long EMPTY_BASE_DATA = 0L;
    /**
     * 职位HRBase帮助类
     */
    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("tsirm_position");

    private static final String SELECT_POSITION_NUM="id,positionstatus,recruitnum,isrecnumlimit,createorg,adminorg,recruproc";
    /*
    * 负责人字段
    * */
    private static final String FIELD_MANAGE_INFO = "manageinfo.manager";

    /**
     * 私有化构造函数
     */
    private PositionHomeDataHelper() {
        throw new IllegalStateException("Utility class");
    }


    /**
     * 设置过滤条件的函数
     *
     * @param qFilter 过滤器对象，用于存储和构建过滤条件
     * @param timeRangeType 时间范围类型，用于确定查询的时间范围
     * @param isOwner 是否只查询当前用户负责的职位
     */
    public static void setFilterTimeRange(QFilter qFilter, String timeRangeType, boolean isOwner) {
        // An empty type adds no time condition. Otherwise both bounds are exclusive and each is
        // added only when coversTimePeriod returns it, so an open-ended period keeps just one
        // side.
        if(!StringUtils.isEmpty(timeRangeType)){
            Map<String, String> timeRange = AppFileHomePageHelper.coversTimePeriod(timeRangeType);
            if(HRStringUtils.isNotEmpty(timeRange.get("startdate"))){
                // The date text must match NORM_DATETIME_FORM, or LocalDateTime.parse throws
                // DateTimeParseException.
                qFilter.and("createtime", ">",   LocalDateTime.parse(timeRange.get("startdate"), DateFormatConstants.NORM_DATETIME_FORM));
            }
            if(HRStringUtils.isNotEmpty(timeRange.get("enddate"))){
                qFilter.and("createtime", "<",  LocalDateTime.parse(timeRange.get("enddate"), DateFormatConstants.NORM_DATETIME_FORM));
            }
        }
        if(isOwner){
            Long userId = TSCRequestContext.getUserId();
            // Changes the passed qFilter in place through and(), so the caller's filter gains
            // these conditions; manageinfo.manager must equal the current user id.
            qFilter.and(new QFilter(FIELD_MANAGE_INFO, "=", userId));
        }
    }
}
