/*
 * Static helpers around the tsirm_position entity and its tsirm_positionbill bills. They load and
 * update positions, delete a draft position or repoint a published one when its bill goes away,
 * and build per-field QFilter maps that limit what the current user can pick on the position form.
 * They also turn requirement values such as headcount, age range, experience range, job level and
 * job grade into display text. All database work goes through the shared HELPER and BILLHELPER,
 * and no state is kept between calls, so the methods need no call order. The range formatters
 * treat 0 (EMPTY_BASE_DATA) as "not set" and choose their text by which bounds are set.
 */
package kd.tsc.tsirm.business.domain.position.service;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.control.Label;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.model.AuthorizedOrgResult;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.tsc.tsirm.business.domain.position.service.enums.PositionPermEnum;
import kd.tsc.tsirm.business.domain.position.service.permission.PositionPermService;
import kd.tsc.tsirm.common.enums.PositionStatusEnum;
import kd.tsc.tsirm.common.model.advert.HandlerResult;
import kd.tsc.tsrbd.business.application.external.auth.TSCBizDataPermService;
import kd.tsc.tsrbd.business.domain.CommonDomain;
import kd.tsc.tsrbd.common.util.TSCRequestContext;

/**
 * @description 职位数据操作类
 */
public class PositionDataHelper {

    private static final Log LOGGER = LogFactory.getLog(PositionDataHelper.class);

    /**
     * 空基础资料的值: 0
     */
    private static final Long EMPTY_BASE_DATA = 0L;
    /**
     * 职位HRBase帮助类
     */
    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("tsirm_position");
    /**
     * 职位单HRBase帮助类
     */
    private static final HRBaseServiceHelper BILLHELPER = new HRBaseServiceHelper("tsirm_positionbill");
    /**
     * 私有化构造函数
     */
    private PositionDataHelper() {
        // Always throws, so the class is only used through its static methods.
        throw new IllegalStateException("Utility class");
    }

    /**
     * Reads only the createorg field of the position with queryOriginalOne and returns that org's
     * id.
     */
    public static long getPositionUseOrgIdByPositionId(Long positionId) {
        DynamicObject dynamicObject = HELPER.queryOriginalOne("createorg", positionId);
        return dynamicObject.getLong("createorg");
    }


    /**
     * Same loadSingle call as loadOneByPositionId, which loads the full entity rather than going
     * through queryOne.
     */
    public static DynamicObject getPositionObjByPositionId(Long positionId) {
      return HELPER.loadSingle(positionId);
    }
    /**
     * 根据职位单删除职位数据：草稿职位直接删除，否则回写最新职位单信息
     * @param positionBill 需要删除的职位单
     */
    public static void deletePositions(DynamicObject positionBill) {
        // A null or empty bill leaves everything unchanged.
        if(HRObjectUtils.isEmpty(positionBill)){ return; }
        // The bill points to its position through positionbaseid; that id is the position row to
        // drop or update.
        Long baseId = positionBill.getLong("positionbaseid.id");
        DynamicObject baseObj = HELPER.queryOne(baseId);
        // A position in draft status is removed outright. Any other status keeps the position and
        // points it at the newest remaining bill.
        if(PositionStatusEnum.DRAFT.getValue().equals(baseObj.getString("positionstatus"))){
            HELPER.delete(new Long[]{baseId});
        } else {
            // Bills of this position whose status is not A, newest createtime first, so index 0 is
            // the latest one.
            DynamicObject[] billObjs = BILLHELPER.query("billstatus",
                    new QFilter[]{new QFilter("positionbaseid", "=", baseId),
                                  new QFilter("status", "!=", "A")}, "createtime desc");
            if(HRArrayUtils.isNotEmpty(billObjs)){
                // vid takes the newest bill's id and billstatus is copied from that bill, so the
                // position follows that bill.
                baseObj.set("vid", billObjs[0].getLong("id"));
                baseObj.set("billstatus", billObjs[0].getString("billstatus"));
            }
            // Saved even when no bill is found, in which case vid and billstatus keep their
            // previous values.
            HELPER.save(new DynamicObject[]{baseObj});
        }

    }

    /**
     * 根据职位基本信息单号删除多张职位单数据
     * @param positions 需要删除的职位
     */
    public static void deletePositionBills(DynamicObject[] positions) {

        // A null array is ignored, but an empty array still builds an in-filter with an empty id
        // list.
        if(positions == null){ return; }
        // Matches bills by positionbaseid against the ids of all given positions, so every bill of
        // every listed position is deleted in one call.
        QFilter qFilter = new QFilter("positionbaseid", "in",
                Arrays.stream(positions).map(position -> position.getLong("id")).collect(Collectors.toList()));
        BILLHELPER.deleteByFilter(qFilter.toArray());
    }


    public static DynamicObject queryOneByPositionId(Long positionId) {
        return HELPER.queryOne(positionId);
    }

    public static DynamicObject loadOneByPositionId(Long positionId) {
        return HELPER.loadSingle(positionId);
    }

    /**
     * Loads the row, overwrites positionstatus and modifytime, then writes it back with updateOne;
     * the given status value is not checked here.
     */
    public static void updatePositionStatusByPositionId(Long positionId, String positionStatus) {
        DynamicObject dynamicObject = HELPER.queryOne(positionId);
        dynamicObject.set("positionstatus", positionStatus);
        // Current time in the server's default zone, converted to a java.util.Date for the
        // modifytime field.
        dynamicObject.set("modifytime", Date.from(LocalDateTime.now()
                .atZone(ZoneId.systemDefault())
                .toInstant()));
        HELPER.updateOne(dynamicObject);
    }

    /**
     * Returns the ids of every position that passes the current user's position permission filter;
     * all ids are collected into memory.
     */
    public static List<Long> getHashPermPositionIds() {
        List<QFilter> positionPermFilter = getPositionPermFilter();

        // try-with-resources closes the DataSet even when reading a row fails.
        try(DataSet dataSet = HELPER.queryDataSet("PositionDataHelper.getHashPermPositionIds",
                "id",positionPermFilter.toArray(new QFilter[0]))) {
            // 100 is only the starting capacity; the list grows as needed.
            List<Long> positionIdList = new ArrayList<>(100);
            for(Row row:dataSet) {
                positionIdList.add(row.getLong("id"));
            }
            return positionIdList;
        }

    }
    /**
     * Asks PositionPermService for one filter that combines the ADMIN_ORG, ORG and SEV_LEVEL
     * permission dimensions, so the returned list always holds exactly that one filter.
     */
    private static List<QFilter> getPositionPermFilter() {
        List<QFilter> filters = Lists.newArrayListWithExpectedSize(16);
        List<PositionPermEnum> positionPermEnums = ImmutableList.of(
                PositionPermEnum.ADMIN_ORG,
                PositionPermEnum.ORG,
                PositionPermEnum.SEV_LEVEL
        );
        filters.add(PositionPermService.getInstance(positionPermEnums).getHavePermPositionQFilter());
        return filters;
    }

    /**
     * Maps a form field key to the QFilter that limits its choices: adminorg, manager, createorg
     * and recruproc. The workCity builder adds no entry to the map. The recruproc filter uses the
     * reccategory and createorg values on the form at call time.
     */
    public static HashMap<String, QFilter> generateQFilterMap(IDataModel dataModel) {
        DynamicObject dataEntity = dataModel.getDataEntity();
        HashMap<String, QFilter> propertyFilterMap = new HashMap<>(16);

        // 行政组织权限管控
        AuthorizedOrgResult authorizedOrgResult = TSCBizDataPermService.getUserAdminOrgs(RequestContext.get().getCurrUserId(),
                "tsirm", "tsirm_position", "47150e89000000ac", "adminorg", null);
        // Users with permission on all admin orgs get no adminorg entry, so that field stays
        // unrestricted.
        if (!authorizedOrgResult.isHasAllOrgPerm()) {
            propertyFilterMap.put("adminorg", new QFilter("id", "in", authorizedOrgResult.getHasPermOrgs()));
        }

        // 负责人来源为HR
        propertyFilterMap.put("manager",new QFilter("source","=","HR"));

        // 创建组织根据权限设置过滤
        putOrgFilter(propertyFilterMap);

        // 工作城市
        putWorkCityFilter(dataEntity, propertyFilterMap);

        // 招聘流程
        putRecProcFilter(dataEntity,propertyFilterMap);

        return propertyFilterMap;

    }

    /**
     * 工作城市过滤
     * @param propertyFilterMap 过滤条件
     */
    private static void putWorkCityFilter(DynamicObject dataEntity,
                                          HashMap<String, QFilter> propertyFilterMap) {

        QFilter qFilter = new QFilter("level", "=", 2);
        qFilter.and("country", "=", 1000001);
        QFilter outsideChinaFilter = new QFilter("level", "=", 1);
        outsideChinaFilter.and("country", "!=", 1000001);
        qFilter.or(outsideChinaFilter);
        // 条件只构建，暂未放入过滤映射
    }

    /**
     * 获取所属组织的过滤条件
     * @param propertyFilterMap 过滤条件
     */
    private static void putOrgFilter(HashMap<String, QFilter> propertyFilterMap) {
        // Super users and users holding every business org get an "id is not null" filter, which
        // lets every create org through; other users are limited to the orgs PositionPermService
        // returns.
        boolean superUser = PermissionServiceHelper.isSuperUser(TSCRequestContext.getUserId());
        QFilter qFilter;
        if (superUser || PermissionServiceHelper.getUserHasPermOrgs(TSCRequestContext.getUserId(), false).hasAllOrgPerm()) {
            qFilter=new QFilter("id", "is not null", null);
        }else {
            List<Long> orgs = PositionPermService.getInstance(null).getPositionHasPermOrgs();
            qFilter=new QFilter("id", "in", orgs);
        }
        propertyFilterMap.put("createorg", qFilter);
    }

    /**
     * 招聘流程过滤
     * @param propertyFilterMap 过滤条件
     */
    private static void putRecProcFilter(DynamicObject dataEntity,
                                         HashMap<String, QFilter> propertyFilterMap) {
        // Starts from enabled processes only, then narrows by the category group and by the create
        // org when each is set on the form; a missing value drops that condition.
        DynamicObject recruitCategory = dataEntity.getDynamicObject("reccategory");
        QFilter qFilter = new QFilter("enable", "=", "1");
        if (recruitCategory != null) {
            qFilter.and("group", "=", recruitCategory.getLong("id"));
        }

        DynamicObject createOrg = dataEntity.getDynamicObject("createorg");

        if (createOrg != null) {
            // Example: reccategory id 5 and createorg id 9 give enable = 1 and group = 5 and
            // createorg = 9.
            qFilter.and("createorg", "=", createOrg.getLong("id"));
        }
        propertyFilterMap.put("recruproc",qFilter);
    }

    /**
     * Uses tsirm as the app id.
     */
    public static String getPageId(String positionId) {
        return getPageId(positionId, "tsirm");
    }

    /**
     * Joins user id, position id, global session id and app id with no separator; for example user
     * 12, position "34", session "S" and app "tsirm" give "1234Stsirm".
     */
    public static String getPageId(String positionId, String appid) {
        long currUserId = RequestContext.get().getCurrUserId();
        String globalSessionId = RequestContext.get().getGlobalSessionId();
        StringBuilder pageId = new StringBuilder(String.valueOf(currUserId));
        pageId.append(positionId);
        pageId.append(globalSessionId);
        pageId.append(appid);
        return pageId.toString();
    }

    /**
     * 批量更新职位的渠道发布数
     * 该方法用于根据传入的职位广告计数映射和职位ID列表，更新数据库中对应职位的广告计数数据：
     * 错误计数、成功计数和停止计数。
     *
     * @param positionAdvCounts 一个映射，包含每个职位ID对应的职位广告处理结果。
     * @param positionIds 一个职位ID列表，用于标识需要更新数据的职位。
     */
    public static void updatePubCountByPositionId(Map<Long, HandlerResult> positionAdvCounts,
                                                  List<Long> positionIds) {

        // Only id, the three counters and modifytime are loaded, and only those are changed before
        // the save.
        String props = "id,erradvcount,succadvcount,stopadvcount,modifytime";
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("tsirm_position");
        DynamicObject[] positions = serviceHelper
                .query(props, new QFilter("id", "in", positionIds).toArray());
        for(DynamicObject position : positions){
            long positionId = position.getLong("id");
            // A position with no counted advert has no entry and is reset to zero. The counters are
            // overwritten with the handler's values, not added to.
            HandlerResult handlerResult = positionAdvCounts.getOrDefault(positionId, new HandlerResult());
            position.set("erradvcount",handlerResult.getErrorCount());
            position.set("succadvcount",handlerResult.getSuccessCount());
            position.set("stopadvcount",handlerResult.getStopCount());
            position.set("modifytime",Date.from(LocalDateTime.now()
                    .atZone(ZoneId.systemDefault())
                    .toInstant()));
        }
        // All loaded positions are saved in one batch after the loop.
        HELPER.save(positions);
    }



    /**
     * Builds one display entry per stage of the position's recruitment process: stage name, stage
     * id as text, a color flag and the stage count for this position.
     */
    public static List<Map<String, Object>> getRecruprocData(DynamicObject positionObj) {
        DynamicObject recruProcObj = positionObj.getDynamicObject("recruproc");

        // Returns null, not an empty list, when the position has no recruitment process, so
        // callers must check for null.
        if (HRObjectUtils.isEmpty(recruProcObj)) {
            return null;
        }

        Long recruprocId = recruProcObj.getLong("id");

        // 招聘流程
        DynamicObject recruitmentProcessDyn = new CommonDomain("tsrbd_rqmtproc").queryOne("",
                new QFilter[]{new QFilter("id", "in", recruprocId)});

        DynamicObjectCollection recruitmentStageDyns = recruitmentProcessDyn
                .getDynamicObjectCollection("entryentity");

        List<Map<String, Object>> data = new ArrayList<>(10);


        // Counts are keyed by stage id and fetched once for the position before the loop.
        Map<Long, Integer> stageCountMap = PositionModelAdapter
                .getRecruitmentStageCountByPositionId(positionObj.getLong("id"));

        for (DynamicObject stageEntry : recruitmentStageDyns) {
            // Entries with no stage set are skipped and do not appear in the result.
            if(stageEntry.getDynamicObject("rqmtstg") == null){
                continue;
            }
            Map<String, Object> map = new HashMap<>(16);

            map.put("nodename",stageEntry.getDynamicObject("rqmtstg").getString("name"));

            Long recruitStageId = stageEntry.getDynamicObject("rqmtstg")
                    .getLong("id");
            map.put("id", recruitStageId.toString());
            map.put("isHasColor",true);
            Integer count = stageCountMap.get(recruitStageId);
            // A stage missing from the count map gets "0".
            map.put("number", count != null ? count.toString() : "0");
            data.add(map);

        }

        return data;
    }

    public static DynamicObject[] queryPositionByQFilter(QFilter[] qFilters) {
        return  HELPER.query(qFilters);
    }


    public static DynamicObject[] queryPositionByQFilter(String selectProperties, QFilter[] qFilters){
        return HELPER.query(selectProperties, qFilters);
    }

    /**
     * When islimit is true, returns the localized text PositionDataHelper_0 and ignores the
     * number; otherwise returns the number itself, so 3 gives "3".
     */
    public static String recruitnumTras(long recruitnum, boolean islimit) {
        if(islimit){
            return ResManager.loadKDString("若干","PositionDataHelper_0",
                    "tsc-tsirm-business");
        }else{
            return String.valueOf(recruitnum);
        }
    }

    public static String ageTras(long ageDown, long ageUp, boolean isLimit) {
        String text;
        // isLimit takes priority because this branch needs it false. Otherwise 0 marks an unset
        // bound. With the default resource text, (20,35) gives "20~35岁", (25,25) gives "25岁",
        // (20,0) gives "20岁以上", (0,40) gives "40岁以下" and (0,0) gives null.
        if (!isLimit && ageDown != EMPTY_BASE_DATA && ageUp != EMPTY_BASE_DATA) {
            if (ageDown == ageUp) {
                text = String.format(Locale.ROOT, ResManager.loadKDString("%d岁",
                        "PositionDataHelper_1", "tsc-tsirm-business"), ageDown);
            } else {
                text = String.format(Locale.ROOT, ResManager.loadKDString("%d~%d岁",
                        "PositionDataHelper_2", "tsc-tsirm-business"), ageDown, ageUp);
            }
        } else if (isLimit) {
            text = ResManager.loadKDString("不限", "PositionDataHelper_3",
                    "tsc-tsirm-business");
        } else if (ageDown == EMPTY_BASE_DATA && ageUp == EMPTY_BASE_DATA) {
            text = null;
        } else if (ageUp == EMPTY_BASE_DATA) {
            text = String.format(Locale.ROOT, ResManager.loadKDString("%d岁以上",
                    "PositionDataHelper_4", "tsc-tsirm-business"), ageDown);
        } else {
            text = String.format(Locale.ROOT, ResManager.loadKDString("%d岁以下",
                    "PositionDataHelper_5", "tsc-tsirm-business"), ageUp);
        }
        return text;

    }

    /**
     * islimit takes priority over eduDyn; otherwise the education record's name is returned, or
     * null when no record is set.
     */
    public static String eduTras(DynamicObject eduDyn, boolean islimit) {
        if(islimit){
            return ResManager.loadKDString("不限","PositionDataHelper_3",
                    "tsc-tsirm-business");
        }else{
            return eduDyn == null ? null : eduDyn.getString("name");
        }
    }

    public static String workexpTras(long workExpDown, long workExpUp, boolean isLimit) {
        String text;
        // Same choice of text as ageTras, using the year templates: (3,5) gives "3~5年", (2,0)
        // gives "2年以上", (0,2) gives "2年以下", (0,0) gives null.
        if (!isLimit && workExpDown != EMPTY_BASE_DATA && workExpUp != EMPTY_BASE_DATA) {
            if (workExpDown == workExpUp) {
                text = String.format(Locale.ROOT, ResManager.loadKDString("%d年",
                        "PositionDataHelper_6", "tsc-tsirm-business"),
                        workExpDown);
            } else {
                text = String.format(Locale.ROOT, ResManager.loadKDString("%d~%d年",
                        "PositionDataHelper_7", "tsc-tsirm-business"),
                        workExpDown, workExpUp);
            }
        } else if (isLimit) {
            text = ResManager.loadKDString("不限", "PositionDataHelper_3",
                    "tsc-tsirm-business");
        } else if (workExpDown == EMPTY_BASE_DATA && workExpUp == EMPTY_BASE_DATA) {
            text = null;
        } else if (workExpUp == EMPTY_BASE_DATA) {
            text = String.format(Locale.ROOT, ResManager.loadKDString("%d年以上",
                    "PositionDataHelper_8", "tsc-tsirm-business"),
                    workExpDown);
        } else {
            text = String.format(Locale.ROOT, ResManager.loadKDString("%d年以下",
                    "PositionDataHelper_9", "tsc-tsirm-business"),
                    workExpUp);
        }
        return text;
    }

    /**
     * True when any tsirm_advertall record references this position through position.id.
     */
    public static boolean hasAdvFromPosition(Long positionId){
        HRBaseServiceHelper advService = new HRBaseServiceHelper("tsirm_advertall");
        QFilter qFilter = new QFilter("position.id","=",positionId);
        return advService.isExists(qFilter);
    }

    /**
     * 设置总发布数的数据
     */
    public static void setPubAdvNum(IFormView view){
        Label pubAdvLabel = (Label) view.getControl("labelispubadv");
        // Reloads the position from the database by the form's id, so the label shows the saved
        // succadvcount rather than any unsaved form value.
        DynamicObject positionDyn = PositionDataHelper.getPositionObjByPositionId(
                view.getModel().getDataEntity(true).getLong("id"));
        long pubAdvNum = positionDyn.getLong("succadvcount");
        Map<String, Object> labelDataMap = new HashMap<>(3);
        // Font color is chosen by count: one color above 0, grey otherwise. It is applied through
        // control metadata under key fc, separately from setText.
        labelDataMap.put("fc",pubAdvNum > 0 ? "#5582f3" : "#999999");
        // %s formats the long as decimal text, so 4 gives "4个" with the default resource text.
        pubAdvLabel.setText(String.format(Locale.ROOT,ResManager.loadKDString("%s个",
                "PositionDataHelper_10","tsc-tsirm-business"),
                pubAdvNum));
        view.updateControlMetadata("labelispubadv",labelDataMap);
    }

    /**
     * 获取职位的职级范围描述
     * @param position 职位实体对象，包含职位的职级信息
     * @return 返回描述职位职级范围的字符串，如果职位没有设置职级信息，则返回空字符串
     */
    public static String positionJobLevelDesc(DynamicObject position){
        // 初始化用于构建职级描述的StringBuilder
        StringBuilder jobLevelName = new StringBuilder();
        // Returns an empty string when the position is null or has neither level set. With both
        // levels set, low "P3" and high "P5" give "P3-P5".
        Optional.ofNullable(position)
                .filter(item -> position.getDynamicObject("lowjoblevel") != null
                        || position.getDynamicObject("highjoblevel") != null)
                .ifPresent(item -> {
                    // 获取最低职级信息
                    DynamicObject lowJobLevel = position.getDynamicObject("lowjoblevel");
                    Optional.ofNullable(lowJobLevel)
                            .ifPresent(level->jobLevelName.append(level.getString("name")));
                    // 获取最高职级信息
                    DynamicObject highJobLevel = position.getDynamicObject("highjoblevel");
                    Optional.ofNullable(highJobLevel).ifPresent(level->{
                        if (jobLevelName.length() > 0) {
                            jobLevelName.append("-");
                        }
                        jobLevelName.append(level.getString("name"));
                    });
                });

        // 返回职级描述字符串
        return jobLevelName.toString();
    }

    /**
     * 获取职位的职等描述
     *
     * 本方法通过职位对象获取其职等描述信息，主要包括最低职等和最高职等。
     * 如果职位对象为空或者既没有设置最低职等也没有设置最高职等，则返回空字符串。
     * 返回格式为"最低职等-最高职等"，如果只存在一项职等，则只返回该项职等。
     *
     * @param position 职位对象，包含职等信息
     * @return 职位的职等描述字符串
     */
    public static String positionJobGradeDesc(DynamicObject position){
        // 初始化StringBuilder用于构建职等描述
        StringBuilder jobGradeName = new StringBuilder();
        // 使用Optional安全地处理职位对象和其内部的职等信息
        Optional.ofNullable(position)
                .filter(item -> position.getDynamicObject("lowjobgrade") != null
                        || position.getDynamicObject("highjobgrade") != null)
                .ifPresent(item -> {
                    // 获取最低职等
                    DynamicObject lowJobGrade = position.getDynamicObject("lowjobgrade");
                    // Same assembly as positionJobLevelDesc, using lowjobgrade and highjobgrade.
                    Optional.ofNullable(lowJobGrade).ifPresent(grade->jobGradeName.append(grade.getString("name")));
                    // 获取最高职等
                    DynamicObject highJobGrade = position.getDynamicObject("highjobgrade");
                    Optional.ofNullable(highJobGrade).ifPresent(grade->{
                        if (jobGradeName.length() > 0) {
                            jobGradeName.append("-");
                        }
                        jobGradeName.append(grade.getString("name"));
                    });
                });
        // 返回构建的职等描述字符串
        return jobGradeName.toString();
    }

}
