/*
 * Builds, queries and notifies recommendation-screening records (tsirm_recommend), each pairing an
 * application file with a person asked to screen it. Form data and the selected application files
 * become one new record per file and presentee. Each record then gets a PC to-do through the
 * message-center service, keyed by its ID text under the tsirm_recommendself entity, which
 * RecommendBizTaskHelper later looks up to close it. Other helpers read user and person data to
 * list presentees lacking an email or phone, and find the latest existing record for each file and
 * presentee pair.
 */
package kd.tsc.tsirm.business.domain.recommend;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.workflow.engine.msg.info.ParticipantInfo;
import kd.bos.workflow.engine.msg.info.TaskEntityInfo;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsirm.business.domain.resumefilter.ResumefilterBusinessHelper;
import kd.tsc.tsrbd.business.infrastructure.client.employee.service.PersonInfoHelper;
import kd.tsc.tsrbd.business.infrastructure.client.message.ITSCMessageCenterService;

import org.apache.commons.lang3.StringUtils;

/**
 * 推荐筛选 - 帮助类
 */
public class ResumeFilterHelper {
    private static final Log logger = LogFactory.getLog(ResumeFilterHelper.class);

    /**
     * tsirm_recommend access shared by the static task query and the repeat lookup.
     */
    public static final HRBaseServiceHelper RESUME_FILTER_TASK_HELPER = new HRBaseServiceHelper("tsirm_recommend");

    public static final HRBaseServiceHelper TSTPM_RSM_HELPER = new HRBaseServiceHelper("tsirm_rsm");
    private static final HRBaseServiceHelper BOS_USER_HELPER = new HRBaseServiceHelper("bos_user");


    /**
     * Private; the one instance comes from getInstance.
     */
    private ResumeFilterHelper() {
        // do nothing.
    }

    /**
     * Holder-class idiom: the instance is created when Instance is first loaded, on the first call
     * here, and class initialization makes that happen once.
     */
    public static ResumeFilterHelper getInstance() {
        return Instance.instance;
    }

    private static class Instance {
        private static ResumeFilterHelper instance = new ResumeFilterHelper();
    }

    /**
     * 根据用户Id集合查询用户信息
     *
     * @param userIds 用户Id集合
     * @return 用户数据
     */
    public DynamicObject[] queryBosUserByQFilter(List<Long> userIds) {
        // Returns the given users with id, name, email, phone and useropenid selected.
        QFilter qFilter = new QFilter("id", "in", userIds);
        return BOS_USER_HELPER.query("id,name,email,phone,useropenid", qFilter.toArray());
    }

    /**
     * 根据简历推荐Id集合查询BOS对象
     *
     * @param resscrTaskIds        简历推荐Id集合
     * @param selectProperties     字段集合，单独指定
     * @return
     */
    public static DynamicObject[] queryResumeFilterTasks(List<Long> resscrTaskIds, @Nullable String... selectProperties) {
        QFilter filter = new QFilter("id", "in", resscrTaskIds);
        List<String> selectPropertyList = new ArrayList<>(10);
        // With no properties asked for, only id is selected, so the query always names at least
        // one field.
        if (selectProperties == null || selectProperties.length == 0) {
            selectPropertyList.add("id");
        }
        if (null != selectProperties && selectProperties.length > 0) {
            for (String selectProperty : selectProperties) {
                selectPropertyList.add(selectProperty);
            }
        }
        // Null entries are dropped when joining, e.g. ("name", null, "appfile") selects
        // "name,appfile".
        String selectProperty = Joiner.on(',').skipNulls().join(selectPropertyList);
        return RESUME_FILTER_TASK_HELPER.query(selectProperty, filter.toArray());
    }

    /**
     * 根据页面数据生成推荐筛选数据
     *
     * @return
     */
    public DynamicObject[] saveResumeFilterRecommend(IFormView view) {
        // Takes the presentee collection and remarks from the model's entity and the file IDs from
        // the view, then delegates.
        DynamicObject dataEntity = view.getModel().getDataEntity(true);
        List<Long> appFileIds = ResumefilterBusinessHelper.getAppFileIds(view);
        return saveResumeFilterRecommend(dataEntity, appFileIds);
    }

    /**
     * 生成推荐筛选数据
     *
     * @param dataEntity
     * @param appFileIds
     * @return
     */
    public DynamicObject[] saveResumeFilterRecommend(DynamicObject dataEntity, List<Long> appFileIds) {
        // Builds one record per application file per presentee and returns them to the caller;
        // e.g. 2 files and 3 presentees give 6 records.
        List<DynamicObject> allRecommends = new ArrayList<>(16);
        HRBaseServiceHelper recommendFilterHelper = new HRBaseServiceHelper("tsirm_recommend");
        HRBaseServiceHelper appFileHelper = new HRBaseServiceHelper("tsirm_appfile");
        // 应聘档案集合
        for (Long appFileId : appFileIds) {
            // 被推荐人
            DynamicObjectCollection handlePeople = dataEntity.getDynamicObjectCollection("presentee");
            for (DynamicObject handlePerson : handlePeople) {
                DynamicObject dynamicObject = recommendFilterHelper.generateEmptyDynamicObject();
                // The application file is queried again for every presentee, so all records of one
                // file carry that file's data.
                DynamicObject appFile = appFileHelper.queryOne(appFileId);
                dynamicObject.set("appfile", appFile);
                dynamicObject.set("txtfilterremarks", dataEntity.get("txtfilterremarks"));
                // Stores the handler as a plain ID taken from the presentee row's fbasedataid
                // entry; sendTaskToPresentee later reads it back with getLong.
                dynamicObject.set("filterhandlepeople", handlePerson.getDynamicObject("fbasedataid").getLong("id"));
                dynamicObject.set("dtfilterrecommendtime", new Date());
                dynamicObject.set("creator", RequestContext.get().getCurrUserId());
                // Needs the file's advert to be set; its channel name is copied in as text.
                dynamicObject.set("dlychannel", appFile.getDynamicObject("advert").getString("channel.name"));
                // Creator and recommender are both the current user.
                dynamicObject.set("filterrecommender", RequestContext.get().getCurrUserId());
                dynamicObject.set("filterfeedbackstatus", "1");
                allRecommends.add(dynamicObject);
            }
        }

        return allRecommends.toArray(new DynamicObject[0]);
    }

    /**
     * 获得没有填写邮箱的被报人姓名字符串
     *
     * @param presenteeList
     * @return
     */
    public String getPresenteeWithoutEmail(DynamicObjectCollection presenteeList) {
        // Looks up each presentee's person record by the fbasedataid ID and collects the names of
        // those whose email is null or empty.
        List<String> presenteeWithoutEmailList = new ArrayList<>(presenteeList.size());
        for (DynamicObject presentee : presenteeList) {
            DynamicObject dynamicObject = (DynamicObject) presentee.get("fbasedataid");
            DynamicObject person = PersonInfoHelper.getSimplePersonInfo(dynamicObject.getLong("id"), "id, name, phone, email");

            if (StringUtils.isNotEmpty(person.getString("email"))) {
                continue;
            }

            String name = person.getString("name");
            presenteeWithoutEmailList.add(name);
        }

        // Names are joined with single spaces and null names skipped; with empty input or everyone
        // having an email, the result holds no names.
        return Joiner.on(' ').skipNulls().join(presenteeWithoutEmailList);
    }

    /**
     * 获得没有填写手机号的被报人姓名字符串
     *
     * @param presenteeList
     * @return
     */
    public String getPresenteeWithoutPhone(DynamicObjectCollection presenteeList) {
        // Same as the email check, but on the phone field.
        List<String> presenteeWithoutPhoneList = new ArrayList<>(presenteeList.size());
        for (DynamicObject presentee : presenteeList) {
            DynamicObject dynamicObject = (DynamicObject) presentee.get("fbasedataid");
            DynamicObject person = PersonInfoHelper.getSimplePersonInfo(dynamicObject.getLong("id"), "id, name, phone, email");

            if (StringUtils.isNotEmpty(person.getString("phone"))) {
                continue;
            }

            String name = person.getString("name");
            presenteeWithoutPhoneList.add(name);
        }

        return Joiner.on(' ').skipNulls().join(presenteeWithoutPhoneList);
    }

    /**
     * 查找返回重复的被推荐人修改记录
     *
     * @param presenteeIdList 被推荐人数据列表
     * @param appFileIds      简历列表
     * @return
     */
    public List<Long> generateRepeatRecommendList(List<Long> presenteeIdList, List<Long> appFileIds) {
        // Capacity is the upper bound of one result per file and presentee pair.
        List<Long> repeatRecommendList = new ArrayList<>(presenteeIdList.size() * appFileIds.size());
        QFilter repeatRecommendQFilter = new QFilter("appfile", "in", appFileIds);
        // ANDed: a record matches when both its file and its presentee are in the given lists.
        repeatRecommendQFilter.and(new QFilter("filterhandlepeople", "in", presenteeIdList));

        String selectFields = "id,appfile,filterhandlepeople,filterfeedbackconclusion,createtime";
        // Sorted newest first; groupingBy keeps encounter order within each list, so element 0 of
        // every group is its latest record.
        DynamicObject[] dynamicObjects = RESUME_FILTER_TASK_HELPER.query(selectFields, repeatRecommendQFilter.toArray(), "createtime desc");
        // 按简历和被推荐人分组，每组取最新的一条
        Map<Object, List<DynamicObject>> resultMap =
                Arrays.stream(dynamicObjects).collect(Collectors.groupingBy(dynamicObject -> dynamicObject.getDynamicObject("appfile").getLong("id")
                        + "_" + dynamicObject.getDynamicObject("filterhandlepeople").getLong("id")));
        // Group keys are the file ID and presentee ID joined by "_", e.g. file 12 with presentee 3
        // gives key "12_3".
        for (Map.Entry<Object, List<DynamicObject>> entry : resultMap.entrySet()) {
            List<DynamicObject> resumeFilterTaskList = entry.getValue();
            // One ID per group; the map's iteration order is undefined, so the list order is not
            // tied to the input.
            repeatRecommendList.add(resumeFilterTaskList.get(0).getLong("id"));
        }

        return repeatRecommendList;
    }

    /**
     * 发送消息通知-被推荐人进行反馈
     *
     * @param resumeFilterArr 需要通知的推荐筛选数据
     */
    public void sendTaskToPresentee(DynamicObject[] resumeFilterArr) {
        // One to-do per record, each through its own service call; nothing is caught here, so an
        // exception stops the remaining sends.
        for (DynamicObject resumeFilter : resumeFilterArr) {
            // 待办引用实体的标识
            String entityNumber = "tsirm_recommendself";
            // The to-do is keyed by the record ID as text under tsirm_recommendself, the pair
            // RecommendBizTaskHelper matches when completing it; its only participant is the
            // record's filterhandlepeople ID.
            TaskEntityInfo taskEntityInfo = new TaskEntityInfo();
            // 消息模板编号
            taskEntityInfo.setNumber("tsirm_recommendmodel");
            // 待办描述
            taskEntityInfo.setDescription(new LocaleString(""));
            // PC端生成待办
            taskEntityInfo.setEndType("pc");
            // 标识为任务类型
            taskEntityInfo.setCategory("innerentitytask");
            // 该参数为任务卡片的标题
            taskEntityInfo.setSubject(new LocaleString(ResManager.loadKDString("推荐筛选", "ResumeFilterHelper_0", "tsc-tsirm-business")));
            // 是否要在待办中心显示
            taskEntityInfo.setDisplay(Boolean.TRUE);
            // 流程发起人ID
            taskEntityInfo.setStarterId(RequestContext.get().getCurrUserId());
            // 待办表单标识
            taskEntityInfo.setFormKey(entityNumber);
            // 待办类型
            taskEntityInfo.setBillType(entityNumber);
            // 待办引用实体
            taskEntityInfo.setEntityNumber(entityNumber);
            // 待办业务主键
            taskEntityInfo.setBusinessKey(String.valueOf(resumeFilter.getLong("id")));
            // 处理人对象
            taskEntityInfo.setParticipantInfos(Collections.singletonList(new ParticipantInfo(resumeFilter.getLong("filterhandlepeople"), 0)));
            // 调用发送待办接口
            ITSCMessageCenterService.getInstance().createBizTask(taskEntityInfo);
        }
    }


}
