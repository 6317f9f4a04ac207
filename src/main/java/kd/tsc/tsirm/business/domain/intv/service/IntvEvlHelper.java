/*
 * Reads, counts, prepares and notifies about interview evaluation records of entity tsirm_intvevl,
 * all through one shared HRBaseServiceHelper. Every query path here appends the shared enable = 1
 * filter, so disabled records never come back from queryIntvEvl, getIntvEvls,
 * queryOriginalCollection or getIntverTaskGroupByTime. getAllIntvEvlStatus queries the evaluations
 * of one interview round and folds them into a counter map through getObjectIntegerMap and putMap.
 * setObjValue and setValue fill an evaluation and its answer entry. sendMessage notifies the
 * interviewer when another user recorded the evaluation. buildInspectDimensGroups turns
 * questionnaire dimensions into sorted form groups.
 */
package kd.tsc.tsirm.business.domain.intv.service;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.workflow.engine.msg.info.MessageInfo;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsrbd.business.domain.intv.service.questionnaire.QuestionContext;
import kd.tsc.tsrbd.common.entity.evalform.InspectDimensGroup;
import kd.tsc.tsrbd.common.entity.evalform.OptionGroup;
import kd.tsc.tsrbd.common.entity.evalform.SubjectGroup;

/**
 * 面试评价工具类
 *
 */
public class IntvEvlHelper {
    /**
     * Static and shared by all instances, and added to every query in this class, so results are
     * limited to records with enable = 1.
     */
    private final static QFilter enableFilter = new QFilter("enable","=","1");
    /**
     * Excludes records whose handlestatus is C; only getAllIntvEvlStatus applies it.
     */
    private final static QFilter handleStatusFilter = new QFilter("handlestatus","!=","C");
    /**
     * Static, so every instance queries and creates tsirm_intvevl objects through this one helper.
     */
    private final static HRBaseServiceHelper hrBaseServiceHelper =
            new HRBaseServiceHelper("tsirm_intvevl");

    /**
     * 获取所有的面试评价记录和各个状态的记录数
     * 当前的面试评价的综合评价结果为空时，有效评价人记录数会和总记录数不相等
     * @param dataEntity 面试轮次实体
     * @return 所有的面试评价记录和各个状态的记录数
     */
    public Map<Object, Integer> getAllIntvEvlStatus(DynamicObject dataEntity){
        // Only these four fields are loaded, and they are exactly what getObjectIntegerMap reads:
        // interviewstatus, handlestatus, intvevlrslt and argintv.id.
        String fields = String.join(",", "interviewstatus","intvevlrslt","argintv",
                "handlestatus");

        // 面试轮次
        Long argintvId = dataEntity.getDynamicObject("argintv").getLong("id");
        QFilter qFilter = new QFilter("argintv", "=", argintvId);
        // Records with handlestatus C are left out of every count below, including count.
        qFilter = qFilter.and(enableFilter).and(handleStatusFilter);

        // 全部面试评价记录
        DynamicObject[] queryDynamicObjects = queryIntvEvl(fields, qFilter, null);
        // Example: three records with interviewstatus A, B, B, handlestatus B, B, B and
        // intvevlrslt 1, a single space, 2 give {round id: 1, "1": 1, "2": 1, effectivecount: 2,
        // resultcount: 3}, and count = 3 is added next.
        Map<Object, Integer> map = getObjectIntegerMap(queryDynamicObjects, dataEntity);

        // 全部面试评价记录数
        map.put("count", queryDynamicObjects.length);

        return map;
    }

    /**
     * 构建结果Map
     * @param queryDynamicObjects 全部面试评价的记录
     * @param dataEntity 当前面试轮次的面试评价
     * @return 结果Map
     */
    private Map<Object, Integer> getObjectIntegerMap(DynamicObject[] queryDynamicObjects,
                                                     DynamicObject dataEntity){
        // Keys mix types: the Long round id tallies records with status A, each distinct
        // intvevlrslt string tallies its own result, and the fixed keys effectivecount and
        // resultcount tally filled-in and all records; the initial capacity is 3n+1 for n records.
        Map<Object, Integer> map = new HashMap<>(3 * queryDynamicObjects.length +1);
        for (DynamicObject dyObj : queryDynamicObjects) {
            String status = dyObj.getString("interviewstatus");
            String handleStatus = dyObj.getString("handlestatus");
            // A record is counted once under the round id if either its interview status or its
            // handle status is A, not twice when both are.
            if (HRStringUtils.equals(status, "A")
                    || HRStringUtils.equals(handleStatus, "A")) {
                putMap(map, dyObj.getLong("argintv.id"));
            }

            String result = dyObj.getString("intvevlrslt");
            // 空代表没填写综合评价结果，不计数
            if (!HRStringUtils.equals(result," ")) {
                putMap(map, result);
                putMap(map,"effectivecount");
            }

            // Incremented for every record, so resultcount equals count whenever there is at least
            // one record; with none, the map holds only count = 0.
            putMap(map,"resultcount");
        }

        return map;
    }

    /**
     * 构建结果Map
     * @param map 结果Map
     * @param object 结果值
     */
    private void putMap(Map<Object, Integer> map, Object object){
        // A missing key starts at 1 and an existing one is incremented, so each value is the
        // number of calls made with that key.
        map.put(object, map.get(object) == null ? 1 : map.get(object) +1);
    }

    /**
     * 消息中心
     * @param dynamicObject 面试评价
     * @param argintvDynObj 面试轮次
     * @return 消息id
     */
    public Long sendMessage(DynamicObject dynamicObject, DynamicObject argintvDynObj){
        // 当前用户即面试评价的面试官本人时不进行消息推送，仅代录时推送
        DynamicObject interviewer = dynamicObject.getDynamicObject("interviewer");
        Long receiverId = interviewer.getLong("id");
        // Returns null without sending when the interviewer is the current user, so a message id
        // comes back only for evaluations entered on another person's behalf.
        if (UserServiceHelper.getCurrentUserId() == receiverId) {
            return null;
        }
        String title = argintvDynObj.getString("interviewtitle");
        MessageInfo message= new MessageInfo();
        message.setType( "notice" );
        message.setTitle(ResManager.loadKDString("面试评价状态更新",
                "IntvEvlHelper_0", "tsc-tsirm-business"));
        List<Long> receivers = new ArrayList<>();
        receivers.add(receiverId);
        message.setUserIds(receivers);
        message.setSenderName(RequestContext.get().getUserName());
        message.setSenderId(UserServiceHelper.getCurrentUserId());
        message.setTag(ResManager.loadKDString("面试评价",
                "IntvEvlHelper_1", "tsc-tsirm-business"));
        // Placeholder {0} is the round's interviewtitle and {1} is the current user's name, the
        // same name that is set as the sender.
        message.setContent(ResManager.loadKDString("{0}已由{1}代评价完成。",
                "IntvEvlHelper_2", "tsc-tsirm-business", new Object[]{title, RequestContext.get().getUserName()}));
        return MessageCenterServiceHelper.sendMessage(message);
    }

    /**
     * 根据面试编号、简历和面试官获取评价信息
     * @param appFileId 简历id
     * @param argIntvId 面试编号
     * @param intverIds 面试官id
     * @return 面试评价对象
     */
    public List<DynamicObject> selectIntvEvaluationByArgIntvIdIdAndApplicationId(Long appFileId, Long argIntvId,
                                                                                 List<Long> intverIds) {
        // All four conditions must hold: same round, same application file, enabled, and an
        // interviewer among intverIds.
        QFilter filters = new QFilter("argintv", "=", argIntvId)
                .and("appfile", "=", appFileId)
                .and(enableFilter)
                .and("interviewer", "in", intverIds);

        String fields = String.join(",", "id", "number", "appfile.id", "createtime",
                "interviewstatus", "interviewevaluator", "argintv.taskstatus","interviewer",
                "interviewevaluationtime", "interviewcontent", "argintv", "intvevlrslt",
                "handlestatus");

        DynamicObject[] dynamicObjects = queryIntvEvl(fields, filters, null);
        // No match yields an immutable empty list, while matches are copied into a new mutable
        // ArrayList in query order.
        if (HRArrayUtils.isEmpty(dynamicObjects)) {
            return Collections.emptyList();
        }
        List<DynamicObject> list = new ArrayList<>(dynamicObjects.length);
        if (Collections.addAll(list, dynamicObjects)) {
            return list;
        } else {
            return Collections.emptyList();
        }

    }

    /**
     * 列表查询面试评价数据
     * @param queryfields
     *            查询字段
     * @param filters
     *            过滤条件
     * @param orderBys
     *            排序
     * @return 查询结果
     */
    public DynamicObject[] queryIntvEvl(String queryfields, QFilter filters, String orderBys) {
        // A null filter falls back to the enable filter alone and a null field list to just id, so
        // callers may pass null for both; orderBys is passed through unchanged.
        filters = filters== null ? enableFilter : filters.and(enableFilter);
        queryfields = queryfields == null ? "id" : queryfields;
        return hrBaseServiceHelper.query(queryfields, filters.toArray(), orderBys);
    }

    /**
     * 获取面试评价记录
     * @param qFilter 面试评价
     * @return 面试评价记录
     */
    public DynamicObject[] getIntvEvls(QFilter qFilter) {
        // Loads full objects rather than selected fields, and requires enable = 1 alongside the
        // caller's filter.
        return hrBaseServiceHelper.loadDynamicObjectArray(new QFilter[]{enableFilter, qFilter});
    }

    /**
     * 创建一个空的DynamicObject
     * @return 面试评价实体
     */
    public DynamicObject generateEmptyDynamicObject(){
        return hrBaseServiceHelper.generateEmptyDynamicObject();
    }

    /**
     * 查询面试安排的原始集合
     * @param taskId 面试安排id
     * @param queryColumnList 查询字段列表
     * @return 原始集合
     */
    public DynamicObjectCollection queryOriginalCollection(Long taskId, List<String> queryColumnList){
        // Returns the raw columns named in queryColumnList, joined with commas in list order, for
        // all enabled evaluations of one interview task.
        QFilter qFilter = new QFilter("intvtask", "=", taskId).and(enableFilter);
        String queryColumnStr =String.join(",", queryColumnList);
        return hrBaseServiceHelper.queryOriginalCollection(queryColumnStr, qFilter.toArray());
    }

    public void saveIntvevlans(DynamicObject dynamicObject, String status, String customlabeldata) {
        IntvevlansHelper.getInstance().getIntvevlansServiceHelper();
    }

    /**
     * 构建面试评价对应的答题实体
     * @param intvevlansdynamicObject 面试评价答题实体
     * @param intvevldynamicObject 面试评价
     * @param map 评分组件值
     */
    public void setValue(DynamicObject intvevlansdynamicObject,
                         DynamicObject intvevldynamicObject,
                         Map<String, String> map){
        // The map keys are case-sensitive: subAnswer, comment, suboptionId, inspectDimid and
        // inspectQuid.
        intvevlansdynamicObject.set("subanswer", map.get("subAnswer"));
        intvevlansdynamicObject.set("comment", map.get("comment"));
        // Links the answer to the questionnaire id held in the evaluation's intvevlqunrID
        // property, and to the evaluation itself by its id.
        intvevlansdynamicObject.set("intvevlqunr", intvevldynamicObject.getLong("intvevlqunrID"));
        intvevlansdynamicObject.set("intvevl", intvevldynamicObject.getLong("id"));
        // Long.valueOf throws NumberFormatException if inspectDimid or inspectQuid is missing or
        // not a number.
        intvevlansdynamicObject.set("inspectdim", Long.valueOf(map.get("inspectDimid")));
        intvevlansdynamicObject.set("inspectqu", Long.valueOf(map.get("inspectQuid")));
        intvevlansdynamicObject.set("suboption", map.get("suboptionId"));
    }

    /**
     * 设置面试评价参数
     * @param intvObj  面试评价对象
     * @param status 评价结果
     */
    public void setObjValue(DynamicObject intvObj, String status){
        // The current local time, converted to a Date, is stored as the evaluation time on every
        // call.
        Date now = HRDateTimeUtils.localDateTime2Date(LocalDateTime.now());
        //面试评价时间入库
        intvObj.set("interviewevaluationtime", now);
        // 处理状态
        intvObj.set("handlestatus", status);
        // 面试官确认面试状态
        intvObj.set("interveranswer", status);
        // 代录时 评价人为当前用户，面试官面试状态单独设置
        DynamicObject dynamicObject = intvObj.getDynamicObject("interviewer");
        long interviewerId = dynamicObject.getLong("id");
        long userId = UserServiceHelper.getCurrentUserId();
        // When the interviewer is the current user, both evaluator and interviewstatus follow the
        // interviewer and the given status; otherwise the current user becomes the evaluator and
        // interviewstatus is set to C whatever status was passed.
        if(interviewerId == userId){
            intvObj.set("interviewevaluator", interviewerId);
            intvObj.set("interviewstatus", status);
        }else{
            intvObj.set("interviewevaluator", userId);
            intvObj.set("interviewstatus", "C");
        }
    }

    /**
     * 获取当前面试官时间冲突的面试安排
     *
     * @param startTime 面试开始时间
     * @param endTime   面试结束时间
     * @param interviewerIds 面试官id
     * @return 面试安排信息
     */
    public DynamicObject[] getIntverTaskGroupByTime(Date startTime,
                                                    Date endTime,
                                                    List<Long> interviewerIds){
        QFilter qFilter = new QFilter("interviewer", "in", interviewerIds);
        // Both bounds are inclusive and only the round's intvdatetime is tested;
        // argintv.intvendtime is returned but not filtered on.
        QFilter startFilter = new QFilter("argintv.intvdatetime", ">=", startTime);
        QFilter endFilter = new QFilter("argintv.intvdatetime", "<=", endTime);
        // Only rounds with taskstatus A and evaluations with enable = 1 are returned.
        QFilter taskStatusFilter = new QFilter("argintv.taskstatus", "=", "A");
        QFilter selQFilter = qFilter.and(startFilter).and(endFilter).and(taskStatusFilter).and(enableFilter);
        return hrBaseServiceHelper.query("id,interviewer,argintv,argintv.intvendtime",
                new QFilter[]{selQFilter});
    }

    /**
     * 构建面试评价维度分组实体
     * @return 面试评价维度组信息
     */
    public static List<InspectDimensGroup> buildInspectDimensGroups(DynamicObject[] inspects) {
        // Builds three levels, dimension, question and option, and sorts each level on its own:
        // dimensions by index, questions and options by seq.
        List<InspectDimensGroup> evalForm = new ArrayList<>(inspects.length);
        for (DynamicObject inspect : inspects) {
            InspectDimensGroup inspectDimensGroup = new InspectDimensGroup();
            inspectDimensGroup.setId(inspect.getString("id"));
            inspectDimensGroup.setTitle(inspect.getString("name"));
            inspectDimensGroup.setDescription(inspect.getString("description"));
            inspectDimensGroup.setIndex(inspect.getInt("index"));
            DynamicObjectCollection questionentry = inspect.getDynamicObjectCollection("questionentry");
            List<SubjectGroup> subjects = new ArrayList<>();
            for (DynamicObject question : questionentry) {
                SubjectGroup subjectGroup = new SubjectGroup();
                subjectGroup.setqId(question.getString("id"));
                subjectGroup.setqTitle(question.getString("questioncontent"));
                subjectGroup.setqDesc(question.getString("questiondesc"));
                subjectGroup.setIsReqComment(question.getBoolean("requiredcomment"));
                subjectGroup.setIsRequired(question.getBoolean("required"));
                // The questiontype code selects a registered IQuestionHandlerStrategy, whose type
                // name becomes the subject type, so every questiontype in use must be registered
                // in QuestionContext.
                subjectGroup.setType(QuestionContext.getStrategyMap()
                        .get(question.getString("questiontype")).getQuestionTypeName());
                subjectGroup.setIsHaveComment(question.getBoolean("enablecomment"));
                subjectGroup.setIndex(question.getInt("seq"));
                List<OptionGroup> options = new ArrayList<>();
                DynamicObjectCollection optionsubentry = question.getDynamicObjectCollection("optionsubentry");
                for (DynamicObject option : optionsubentry) {
                    OptionGroup optionGroup = new OptionGroup();
                    optionGroup.setsId(option.getString("id"));
                    optionGroup.setName(option.getString("optionname"));
                    optionGroup.setIndex(option.getInt("seq"));
                    options.add(optionGroup);
                }
                // Stream sorting is stable, so entries with equal seq keep their order: options A,
                // B, C with seq 2, 1, 2 come out as B, A, C.
                subjectGroup.setItems(options.stream().sorted(Comparator.comparing(OptionGroup::getIndex))
                        .collect(Collectors.toList()));
                subjects.add(subjectGroup);
            }
            inspectDimensGroup.setContent(subjects.stream().sorted(Comparator.comparing(SubjectGroup::getIndex))
                    .collect(Collectors.toList()));
            evalForm.add(inspectDimensGroup);
        }
        return evalForm.stream().sorted(Comparator.comparing(InspectDimensGroup::getIndex))
                .collect(Collectors.toList());
    }

}
