/*
 * Turns a recruitment application into parameter maps for GPT prompts and parses the replies into
 * plain text, label lists and maps. The replies cover interview questions, resume highlights and
 * concerns with their labels, and a fit assessment. Candidate data comes from
 * getStdRsmAttachmentData, which loads three related entity sets. setStdRsmEmpInfo then formats
 * them through setEduExp, setPosGreExp, appendOtherAttachment and setWorkYear into one JSON string
 * stored under var001, while position fields go under var002 or the question keys. Replies go
 * through ExtGptService, have their code fences stripped (mostly by formatResult) and are parsed
 * with fastjson. updateAllAppFileAi first checks an org-level switch, then runs the GPT call in a
 * new transaction, re-reads the application and writes the results back.
 */
package kd.tsc.tsirm.business.domain.intv.service.ai;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.business.application.external.ExtGptService;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileHelper;
import kd.tsc.tsirm.business.domain.position.service.PositionDataHelper;
import kd.tsc.tsirm.business.domain.position.service.PositionHelper;
import kd.tsc.tsrbd.business.domain.config.service.DicConfigHelper;
import kd.tsc.tsrbd.common.util.AppConfigUtil;

/**
 * @Description ai生成面试问题
 **/
public class InterviewAiService {
    /**
     * Shared logger for all methods; the class keeps no other static or instance state.
     */
    private final static Log LOG = LogFactory.getLog(InterviewAiService.class);

    /**
     * Private so that getInstance is the only way to obtain the service.
     */
    private InterviewAiService() {
    }


    /**
     * Eagerly created single instance; it has no mutable fields, so concurrent callers can share
     * it.
     */
    private static final InterviewAiService INTERVIEW_AI_SERVICE = new InterviewAiService();

    /**
     * Returns the same instance on every call.
     */
    public static InterviewAiService getInstance() {
        return INTERVIEW_AI_SERVICE;
    }

    /**
     * ai生成面试问题
     *
     * @param appFile           申请
     * @param interviewTheme    面试主题
     */
    public String getAiQuestion(DynamicObject appFile, String interviewTheme) {
        // The localized text is sent as the user input, while the prompt template is chosen by the
        // id read from the dictionary config on the next line.
        String input = ResManager.loadKDString("生成面试问题", "InterviewAiService_3", "tsc-tsirm-business");
        long interviewerAi = DicConfigHelper.getInstance().getInterviewerAi();
        // The parameter map carries posname, graderng, rankrng, jobdty, jobrq, cand and intvtype,
        // as filled by getAIQuestionParam.
        String syncGPTResult = ExtGptService.getInstance().getSyncGPTResult(interviewerAi, input, getAIQuestionParam(appFile, interviewTheme));
        // A reply equal to this fixed code is logged together with the prompt id and mapped to an
        // empty string, so callers see the same result as for a blank reply.
        if (ExtGptService.TIPS_DELETE_CODE.equals(syncGPTResult)) {
            LOG.error(input + " getAiQuestion  error by  promote id {} deleted ", interviewerAi);
            return "";
        }
        if (HRStringUtils.isBlank(syncGPTResult)) {
            return "";
        }
        // Only the fence markers are removed here; unlike formatResult, backslashes and any text
        // outside the fences stay in the string.
        syncGPTResult = syncGPTResult.replaceAll("```json", "")
                .replaceAll("```", "").trim();
        try {
            // A parse failure goes to the catch below and also yields an empty string, without
            // logging.
            JSONObject questionJson = JSONObject.parseObject(syncGPTResult);
            if (questionJson == null) {
                return "";
            }
            JSONArray questionArray = questionJson.getJSONArray("question");
            if (questionArray == null || questionArray.isEmpty()) {
                return "";
            }
            StringBuilder stringBuilder = new StringBuilder();
            // Each array element becomes one line, with a newline added only when it is missing;
            // for example ["Q1","Q2\n"] becomes "Q1\nQ2\n".
            questionArray.forEach(question -> {
                stringBuilder.append(question);
                if (!question.toString().endsWith(String.valueOf('\n'))) {
                    stringBuilder.append('\n');
                }
            });
            return stringBuilder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds the question prompt map; when appFile or its position is null or not found, only
     * intvtype is set.
     */
    public Map<String, String> getAIQuestionParam(DynamicObject appFile, String interviewTheme) {
        Map<String, String> param = new HashMap<>(8);
        Map<String, String> positionInfoMap = new HashMap<>();
        Optional.ofNullable(appFile).filter(file -> appFile.getDynamicObject("position") != null).
                ifPresent(appFile1 -> {
                    DynamicObject position = appFile.getDynamicObject("position");
                    // If the loaded position lacks any of the four properties read below, the full
                    // record is reloaded by primary key so that the getString calls find their
                    // fields; when no record is found, only intvtype is set.
                    if (!position.containsProperty("posrespon") || !position.containsProperty("posrequirement")
                            || !position.containsProperty("lowjoblevel") || !position.containsProperty("highjoblevel")) {
                        position = PositionHelper.queryOne(position.getPkValue());
                        if (position == null) {
                            return;
                        }
                    }
                    String positionName = position.getString("name");
                    param.put("posname", positionName);
                    // The grade range and level range descriptions are built by PositionDataHelper
                    // from the same position object.
                    param.put("graderng", PositionDataHelper.positionJobGradeDesc(position));
                    param.put("rankrng", PositionDataHelper.positionJobLevelDesc(position));
                    param.put("jobdty", position.getString("posrespon"));
                    param.put("jobrq", position.getString("posrequirement"));

                    positionInfoMap.put(ResManager.loadKDString("招聘职位名称", "InterviewAiService_67", "tsc-tsirm-business"), positionName);
                    DynamicObject createOrg = position.getDynamicObject("createorg");
                    Optional.ofNullable(createOrg).ifPresent(org -> {
                        positionInfoMap.put(ResManager.loadKDString("招聘管理组织", "InterviewAiService_68", "tsc-tsirm-business"), org.getString("name"));
                    });
                    positionInfoMap.put(ResManager.loadKDString("职等范围", "InterviewAiService_69", "tsc-tsirm-business"), PositionDataHelper.positionJobGradeDesc(position));
                    positionInfoMap.put(ResManager.loadKDString("工作职责", "InterviewAiService_70", "tsc-tsirm-business"), position.getString("posrespon"));
                    positionInfoMap.put(ResManager.loadKDString("任职要求", "InterviewAiService_71", "tsc-tsirm-business"), position.getString("posrequirement"));
                    // Without a standard resume the lambda returns early, so the position keys are
                    // already in param but cand is absent.
                    DynamicObject stdRsm = appFile.getDynamicObject("stdrsm");
                    if (stdRsm == null) {
                        return;
                    }
                    // 人员信息：setStdRsmEmpInfo 将其写入 var001，取出后作为 cand 传入
                    Map<String, String> tempParam = new HashMap<>(2);
                    // A temporary map is used because setStdRsmEmpInfo always writes its result
                    // under var001, while this prompt expects it under cand.
                    setStdRsmEmpInfo(stdRsm, tempParam);
                    String candInfo = tempParam.get("var001");
                    // An empty candidate string is not copied, so cand stays absent rather than
                    // holding "".
                    if (HRStringUtils.isNotEmpty(candInfo)) {
                        param.put("cand", candInfo);
                    }
                });
        // Set outside the Optional chain, so intvtype is always present, even when appFile is
        // null; its value may itself be null.
        param.put("intvtype", interviewTheme);
        return param;
    }

    /**
     * 设置相应的工作年限值
     */
    public void setWorkYear(DynamicObject dynamicObject, Map<String, Object> map) {
        // The value is divided by 12 and rounded HALF_UP to one decimal, so 30 gives "2.5" and 25
        // gives "2.1" (25/12 is 2.083…). A null value adds no key.
        BigDecimal workYears = dynamicObject.getBigDecimal("socialworkage");
        if (null != workYears) {
            workYears = workYears.divide(new BigDecimal(12), 1, RoundingMode.HALF_UP);
            String workYearDesc = ResManager.loadKDString("{0} 年", "InterviewAiService_0", "tsc-tsirm-business",
                    workYears.toString());
            map.put(ResManager.loadKDString("工作年限", "InterviewAiService_65", "tsc-tsirm-business"), workYearDesc);
        }
    }


    /**
     * 设置相应的教育经历值
     */
    public void setEduExp(DynamicObject[] educationArray, Map<String, Object> map) {
        // The education key is always put, holding an empty list when the array is null, empty or
        // contains only null elements.
        List<String> eduList = new ArrayList<>();
        Optional.ofNullable(educationArray).ifPresent(e -> {
            Arrays.stream(e).forEach(dynamicObject -> {
                // Null elements are skipped and add no line.
                if (null == dynamicObject) {
                    return;
                }
                //在校学习开始时间
                Date startDate = dynamicObject.getDate("admissiondate");
                //在校学习结束时间
                Date endDate = dynamicObject.getDate("gradutiondate");
                //在校学完学校
                DynamicObject school = dynamicObject.getDynamicObject("graduateschool");
                //其他学校名称
                String otherSchoolName = dynamicObject.getString("schoolrecord");
                //在校学习专业
                String specialtyName = dynamicObject.getString("major");
                //在校学完学历
                DynamicObject education = dynamicObject.getDynamicObject("education");
                //{0}至{1}  在{2}  {3}  学习， 学历：{4}
                String edu = ResManager.loadKDString("{0}至{1}  在{2}  {3}  学习， 学历：{4} ", "InterviewAiService_2",
                        "tsc-tsirm-business",
                        startDate == null ? "" : HRDateTimeUtils.format(startDate, "yyyy-MM"),
                        endDate == null ? "" : HRDateTimeUtils.format(endDate, "yyyy-MM"),
                        HRStringUtils.isNotEmpty(otherSchoolName) ? otherSchoolName : (school == null ? "" : school.getString("name")),
                        HRStringUtils.isBlank(specialtyName) ? "" : specialtyName,
                        education == null ? "" : education.getString("name"));
                // Each record becomes one localized line with yyyy-MM dates. Missing values become
                // empty strings, which keeps the placeholders in order, and the free-text
                // schoolrecord is preferred over the graduateschool name.
                eduList.add(edu);
            });
        });
        map.put(ResManager.loadKDString("教育经历", "InterviewAiService_66", "tsc-tsirm-business"), eduList);
    }

    /**
     * 设置相应的职间经历值
     */
    public void setPosGreExp(DynamicObject[] posOrgRelArray, Map<String, Object> map) {
        // Same shape as setEduExp: the employment key is always put, possibly with an empty list.
        List<String> expList = new ArrayList<>();
        Optional.ofNullable(posOrgRelArray).ifPresent(pos -> {
            Arrays.stream(pos).forEach(dynamicObject -> {
                if (null == dynamicObject) {
                    return;
                }
                // The only checked exception inside the try comes from parsing the cutoff date; if
                // it is thrown, that record is logged and left out of the list.
                try {
                    Date startDate = dynamicObject.getDate("startdate");
                    Date endDate = dynamicObject.getDate("enddate");
                    // An end date later than this cutoff is shown as the localized "to date" text
                    // instead of a formatted month.
                    Date maxDate = HRDateTimeUtils.parseDate("2100-12-31 00:00:00", "yyyy-MM-dd");
                    DynamicObject company = dynamicObject.getDynamicObject("company");
                    DynamicObject adminOrg = dynamicObject.getDynamicObject("adminorg");
                    DynamicObject position = dynamicObject.getDynamicObject("position");
                    //{0}至{1}  在{2} {3} 任职： {4}
                    String exp = ResManager.loadKDString("{0}至{1}  在{2} {3} 任职： {4} ", "InterviewAiService_1",
                            "tsc-tsirm-business", startDate == null ? "" : HRDateTimeUtils.format(startDate, "yyyy-MM"),
                            endDate == null ? "" : endDate.after(maxDate) ?
                                    ResManager.loadKDString("至今", "InterviewAiService_12", "tsc-tsirm-business") :
                                    HRDateTimeUtils.format(endDate, "yyyy-MM"),
                            company == null ? "" : company.getString("name"),
                            adminOrg == null ? "" : adminOrg.getString("name"),
                            position == null ? "" : position.getString("name"));
                    // Lines keep the input order of the array.
                    expList.add(exp);
                } catch (ParseException parseException) {
                    LOG.error("parse date error", parseException);
                }
            });

        });

        // The list is stored under the localized employment-history key.
        map.put(ResManager.loadKDString("任职经历", "InterviewAiService_64", "tsc-tsirm-business"), expList);
    }

    /**
     * 追加前工作经历
     */
    private void appendOtherAttachment(Map<String, DynamicObjectCollection> attachMap, Map<String, Object> map) {
        // A null or empty map leaves the target map untouched; unlike the education and employment
        // setters, no key is added at all.
        if (attachMap == null || attachMap.isEmpty()) {
            return;
        }
        //前工作经历
        DynamicObjectCollection preWork = attachMap.get("tsirm_empcvworkexp");
        if (preWork != null && !preWork.isEmpty()) {
            // Each record becomes a nested map of start month, end month, company, department and
            // position, so it serializes as an array of JSON objects.
            List<Map<String, Object>> preWorkList = new ArrayList<>();
            for (DynamicObject item : preWork) {
                Map<String, Object> itemMap = new HashMap<>();
                itemMap.put(ResManager.loadKDString("开始日期", "InterviewAiService_15", "tsc-tsirm-business"),
                        item.getDate("startdate") == null ? "" :
                                HRDateTimeUtils.format(item.getDate("startdate"), "yyyy-MM"));
                itemMap.put(ResManager.loadKDString("结束日期", "InterviewAiService_16", "tsc-tsirm-business"),
                        item.getDate("enddate") == null ? "" :
                                HRDateTimeUtils.format(item.getDate("enddate"), "yyyy-MM"));
                itemMap.put(ResManager.loadKDString("企业名称", "InterviewAiService_18", "tsc-tsirm-business"),
                        item.getString("unitname"));
                itemMap.put(ResManager.loadKDString("任职部门", "InterviewAiService_19", "tsc-tsirm-business"),
                        item.getString("department"));
                itemMap.put(ResManager.loadKDString("任职职位", "InterviewAiService_20", "tsc-tsirm-business"),
                        item.getString("position"));
                preWorkList.add(itemMap);
            }
            // The key is added only when at least one prior-work record exists.
            map.put(ResManager.loadKDString("前工作经历", "InterviewAiService_14", "tsc-tsirm-business"), preWorkList);
        }
    }

    /**
     * Fills var001 with candidate info (skipped when there is no stdrsm) and var002 with position
     * info. Both are skipped when appFile or its position is null.
     */
    public Map<String, String> getAIConcernAndHighLightLabelParam(DynamicObject appFile) {
        Map<String, String> param = new HashMap<>(4);
        Optional.ofNullable(appFile).filter(file -> appFile.getDynamicObject("position") != null).
                ifPresent(appFile1 -> {
                    DynamicObject stdRsm = appFile.getDynamicObject("stdrsm");
                    if (stdRsm != null) {
                        setStdRsmEmpInfo(stdRsm, param);
                    }
                    DynamicObject position = appFile.getDynamicObject("position");
                    setPositionParam(param, position);
                });
        return param;
    }

    /**
     * 添加职位信息
     */
    public void setPositionParam(Map<String, String> param, DynamicObject position) {
        // A null position leaves var002 unset.
        if (position == null) {
            return;
        }
        // The record is reloaded when the description fields were not loaded; the second null
        // check covers a primary key that no longer resolves.
        if (!position.containsProperty("posrespon") || !position.containsProperty("posrequirement")) {
            position = PositionHelper.queryOne(position.getPkValue());
        }
        if (position == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put(ResManager.loadKDString("任职要求", "InterviewAiService_73", "tsc-tsirm-business"), position.getString("posrequirement"));
        map.put(ResManager.loadKDString("工作职责", "InterviewAiService_74", "tsc-tsirm-business"), position.getString("posrespon"));
        map.put(ResManager.loadKDString("招聘职位名称", "InterviewAiService_75", "tsc-tsirm-business"), position.getString("name"));
        // var002 is a JSON object with three localized keys: requirements, responsibilities and
        // position name.
        param.put("var002", SerializationUtils.toJsonString(map));
    }


    /**
     * 生成简历亮点和关注点 ai提示词参数
     */
    public Map<String, String> getAIConcernAndHighLightParam(DynamicObject appFile, Map<String, List<String>> labelListMap) {
        // Starts from the var001 and var002 map and adds var003. labelListMap must not be null; a
        // missing "light" or "concern" entry is serialized as a null value.
        Map<String, String> param = getAIConcernAndHighLightLabelParam(appFile);
        Map<String, List<String>> labelMap = new HashMap<>();
        // 优势标签
        labelMap.put(ResManager.loadKDString("简历亮点标签", "InterviewAiService_77", "tsc-tsirm-business"),
                labelListMap.get("light"));
        // 劣势标签
        labelMap.put(ResManager.loadKDString("简历关注点标签", "InterviewAiService_78", "tsc-tsirm-business"),
                labelListMap.get("concern"));
        // var003 holds both label lists under localized keys as a JSON object.
        param.put("var003", SerializationUtils.toJsonString(labelMap));
        return param;
    }

    /**
     * Returns light and concern as multi-line text, plus lightLabel and concernLabel as JSON array
     * strings. Each key is absent when its array is missing or empty, and the map is empty on any
     * failure.
     */
    public Map<String, String> getAILightAndConcern(DynamicObject appFile) {
        String input = ResManager.loadKDString("生成简历亮点、关注点", "InterviewAiService_76", "tsc-tsirm-business");
        long lightConcern = DicConfigHelper.getInstance().getLightConcern();
        // Only the var001 and var002 map is sent; no label list (var003) is included in this call.
        String syncGPTResult = ExtGptService.getInstance().getSyncGPTResult(lightConcern, input, getAIConcernAndHighLightLabelParam(appFile));
        if (ExtGptService.TIPS_DELETE_CODE.equals(syncGPTResult)) {
            LOG.error(input + " getAILightAndConcern error by promote id {} deleted ", lightConcern);
            return new HashMap<>();
        }
        if (HRStringUtils.isBlank(syncGPTResult)) {
            return new HashMap<>();
        }
        // formatResult strips stray backslashes and code fences; passing false keeps the newlines
        // as they are.
        String result = formatResult(syncGPTResult, false);
        if (HRStringUtils.isBlank(result)) {
            return new HashMap<>();
        }
        Map<String, String> resultMap = new HashMap<>();
        try {
            JSONObject json = JSONObject.parseObject(result);
            if (json == null) {
                return new HashMap<>();
            }
            JSONArray reasonAdv = json.getJSONArray("reason_advTags");
            if (reasonAdv != null && !reasonAdv.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                // Each reason becomes one line, with newlines added as in getAiQuestion.
                reasonAdv.forEach(item -> {
                    sb.append(item);
                    if (!item.toString().endsWith(String.valueOf('\n'))) {
                        sb.append('\n');
                    }
                });
                resultMap.put("light", sb.toString());
            }
            JSONArray reasonDisadv = json.getJSONArray("reason_disadvTags");
            if (reasonDisadv != null && !reasonDisadv.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                reasonDisadv.forEach(item -> {
                    sb.append(item);
                    if (!item.toString().endsWith(String.valueOf('\n'))) {
                        sb.append('\n');
                    }
                });
                resultMap.put("concern", sb.toString());
            }

            //解析ai生成的简历亮点标签
            JSONArray advTags = json.getJSONArray("advTags");
            if (advTags != null && !advTags.isEmpty()) {
                // The labels are converted back to JSON text because the result map holds only
                // strings; updateAllAppFileAi parses them back into lists.
                List<String> list = advTags.stream().map(Object::toString).collect(Collectors.toList());
                resultMap.put("lightLabel", SerializationUtils.toJsonString(list));
            }
            //解析ai生成的简历关注点标签
            JSONArray disadvTags = json.getJSONArray("disadvTags");
            if (disadvTags != null && !disadvTags.isEmpty()) {
                List<String> list = disadvTags.stream().map(Object::toString).collect(Collectors.toList());
                resultMap.put("concernLabel", SerializationUtils.toJsonString(list));
            }
        } catch (Exception e) {
            // On a parse error the keys already put are kept, so a partial map can be returned.
            LOG.error("getAILightAndConcern parse gpt result error", e);
        }
        return resultMap;
    }

    /**
     * 处理ai亮点关注点标签生成结果
     */
    protected Map<String, List<String>> dealAiLabelGptResult(String gptResult, Map<String, String> keyMapping) {
        // keyMapping maps a reply array key to a result key. Missing arrays are skipped, an empty
        // array yields an empty list, and on errors the entries collected so far are returned.
        String result = formatResult(gptResult, false);
        if (HRStringUtils.isBlank(result)) {
            return new HashMap<>();
        }
        Map<String, List<String>> labelListMap = new HashMap<>();
        try {
            JSONObject labelJson = JSONObject.parseObject(result);
            if (null == labelJson) {
                return new HashMap<>();
            }
            keyMapping.forEach((jsonArrayKey, listMapKey) -> {
                JSONArray labelArray = labelJson.getJSONArray(jsonArrayKey);
                if (null != labelArray) {
                    List<String> list = labelArray.stream().map(Object::toString).collect(Collectors.toList());
                    labelListMap.put(listMapKey, list);
                }
            });
        } catch (Exception e) {
            LOG.error("dealAiLabelGptResult to json error", e);
        }
        return labelListMap;
    }

    /**
     * 按映射把ai生成结果中的数组拼接为多行文本
     */
    protected Map<String, String> dealArrayJson(String gptResult, Map<String, String> keyMapping) {
        // Joins each mapped reply array into newline-terminated lines. A missing array adds no
        // entry, while an empty array gives an empty string.
        String result = formatResult(gptResult, false);
        if (HRStringUtils.isBlank(result)) {
            return new HashMap<>();
        }
        JSONObject resultJson;
        try {
            // A reply that is not valid JSON is logged at warn level and gives an empty map rather
            // than an exception.
            resultJson = JSONObject.parseObject(result);
        } catch (Exception e) {
            LOG.warn("dealArrayJson parse json fail, result={}, error={}", result, e.getMessage());
            return new HashMap<>();
        }
        if (null == resultJson) {
            return new HashMap<>();
        }
        Map<String, String> resultMap = new HashMap<>();
        keyMapping.forEach((jsonKey, resultKey) -> {
            JSONArray array = resultJson.getJSONArray(jsonKey);
            if (null != array) {
                StringBuilder bu = new StringBuilder();
                array.forEach(item -> {
                    bu.append(item);
                    if (!item.toString().endsWith("\n")) {
                        bu.append("\n");
                    }
                });
                resultMap.put(resultKey, bu.toString());
            }
        });
        return resultMap;
    }

    /**
     * 格式化转换
     */
    public String formatResult(String result, boolean needBr) {
        // Blank input is returned unchanged, so null stays null.
        if (HRStringUtils.isBlank(result)) {
            return result;
        }
        // A backslash that starts no JSON escape is removed; escapes such as \" and \n are kept.
        result = result.replaceAll("(\\\\[\"\\\\/bfnrtu])|\\\\", "$1");
        // The limit -1 keeps a trailing empty part, so "text```json{...}```" gives
        // ["text", "json{...}", ""] and the middle part, the block, is used.
        String[] split = result.split("```", -1);
        if (split.length == 1) {
            if (needBr) {
                return result.replaceAll("\n", "</br>");
            }
            return result;
        }
        if (split.length == 2) {
            // With two parts, the first part is chosen when it is not blank; for example
            // "abc```json{}" keeps "abc".
            result = HRStringUtils.isBlank(split[0]) ? split[1] : split[0];
        }
        // Text before and after a single fenced block splits into three parts, and the middle one
        // is the block. With four or more parts the whole string is kept.
        if (split.length == 3) {
            result = split[1];
        }
        // Removes the first occurrence of "json" in the chosen text, which is the fence language
        // tag when one is present; the leading newline that follows the tag remains.
        result = result.replaceFirst("json", "");
        // With needBr, newlines become HTML line breaks for display.
        if (needBr) {
            return result.replaceAll("\n", "</br>");
        }
        return result;
    }

    /**
     * 根据ID重新更新简历亮点关注点
     */
    public void updateAllAppFileAiById(long appFileId, long orgId) {
        // Up to three lookups with a 3000 ms pause after each miss, including the last one, so a
        // missing record costs about nine seconds before the error is logged.
        final int maxRetry = 3;
        final int retryIntervalMs = 3000;
        DynamicObject appFile = null;
        for (int i = 0; i < maxRetry; i++) {
            try {
                // A lookup exception is logged and counted as not found, so it also triggers the
                // pause and the next attempt.
                appFile = AppFileHelper.queryOne(appFileId);
            } catch (Exception e) {
                LOG.warn("updateAllAppFileAiById: queryOne fail, id={}, retry={}/{}",
                        appFileId, i + 1, maxRetry, e);
            }
            if (appFile != null) {
                break;
            }
            LOG.warn("updateAllAppFileAiById: appFile not found, id={}, retry={}/{}, wait {}ms",
                    appFileId, i + 1, maxRetry, retryIntervalMs);
            try {
                Thread.sleep(retryIntervalMs);
            } catch (InterruptedException ie) {
                // The interrupt flag is restored and the method returns without updating anything.
                Thread.currentThread().interrupt();
                LOG.warn("updateAllAppFileAiById: interrupted while waiting, id={}", appFileId);
                return;
            }
        }
        if (appFile == null) {
            LOG.error("updateAllAppFileAiById: appFile not found after {} retries, id={}",
                    maxRetry, appFileId);
            return;
        }
        updateAllAppFileAi(appFile, orgId);
    }

    /**
     * 重新更新简历亮点关注点
     */
    public void updateAllAppFileAi(DynamicObject appFile, long orgId) {
        // The application's own create org wins when it is positive; the passed orgId is only a
        // fallback.
        long createOrgId = appFile.getLong("createorg.id");
        orgId = createOrgId > 0 ? createOrgId : orgId;
        Object assessFieldVal = AppConfigUtil.getTsirmAppParam("assessfield", orgId);
        // The switch counts as on only when the parameter's string form is "1"; a null value
        // becomes "null" and counts as off.
        boolean resumeAiOpen = "1".equals(String.valueOf(assessFieldVal));
        if (!resumeAiOpen) {
            LOG.info("简历亮点与关注点开关没有开启，resumeAiOpen={}", resumeAiOpen);
            return;
        }
        //查询ai生成的亮点内容、关注点内容
        Map<String, String> aiResultMap;
        // The GPT call runs under a requires-new transaction handle, which is closed by
        // try-with-resources before any data is written. Any exception from the call is logged and
        // ends the method.
        try (TXHandle aiTx = TX.requiresNew("tsirmUpdateAllAppFileAiRN")) {
            LOG.info("updateAllAppFileAi gpt requiresNew start");
            try {
                LOG.info("简历亮点与关注点开关执行中");
                aiResultMap = getAILightAndConcern(appFile);
                LOG.info("简历亮点与关注点开关执行结束");
            } catch (Exception e) {
                LOG.error("updateAllAppFileAi gpt call fail", e);
                return;
            }
        }
        // An empty result means nothing was parsed, so no write is attempted.
        if (aiResultMap == null || aiResultMap.isEmpty()) {
            LOG.info("简历亮点与关注点返回为空");
            return;
        }
        try {
            //ai生成的简历亮点
            String aiResumeHighLight = aiResultMap.getOrDefault("light", "");
            //ai生成的简历关注点
            String aiResumeConcern = aiResultMap.getOrDefault("concern", "");
            //ai生成的简历亮点标签
            String lightLabelJson = aiResultMap.get("lightLabel");
            //ai生成的简历关注点标签
            String concernLabelJson = aiResultMap.get("concernLabel");
            // Label JSON strings are parsed back into lists; a missing label key gives an empty
            // list, and missing text keys default to an empty string.
            List<String> aiResumeHighLightLabelList = HRStringUtils.isNotEmpty(lightLabelJson)
                    ? JSON.parseArray(lightLabelJson, String.class) : Collections.emptyList();
            List<String> aiResumeConcernLabelList = HRStringUtils.isNotEmpty(concernLabelJson)
                    ? JSON.parseArray(concernLabelJson, String.class) : Collections.emptyList();
            // 重新查询 appFile 后再更新
            long appFileId = appFile.getLong("id");
            // The write uses a freshly loaded copy rather than the object passed in; if the record
            // is gone, the method logs and writes nothing.
            DynamicObject appFileForUpdate = AppFileHelper.queryOne(appFileId);
            if (appFileForUpdate == null) {
                LOG.error("updateAllAppFileAi: appFile not found, id={}", appFileId);
                return;
            }
            AppFileHelper.updateAiHighLightAndConcern(appFileForUpdate, aiResumeHighLight, aiResumeHighLightLabelList,
                    aiResumeConcern, aiResumeConcernLabelList);
        } catch (Exception e) {
            LOG.error("AppFileHelper.updateAiHighLightAndConcern fail", e);
        }
    }

    /**
     * 获取人员信息
     */
    protected Map<String, DynamicObjectCollection> getStdRsmAttachmentData(DynamicObject stdRsm) {
        // Returns an empty map when the resume is null or its id is 0; otherwise all three keys
        // are present, possibly with empty collections.
        Map<String, DynamicObjectCollection> result = new HashMap<>();
        if (stdRsm == null) {
            return result;
        }
        long cvId = stdRsm.getLong("id");
        if (0L == cvId) {
            return result;
        }
        // All three entity queries share this filter, which matches records whose tsirmemployee
        // equals the resume id.
        QFilter empFilter = new QFilter("tsirmemployee", "=", cvId);
        // 教育经历
        HRBaseServiceHelper eduHelper = new HRBaseServiceHelper("tsirm_pereduexp");
        DynamicObject[] eduArray = eduHelper.loadDynamicObjectArray(new QFilter[]{empFilter});
        DynamicObjectCollection eduColl = new DynamicObjectCollection();
        if (eduArray != null) {
            eduColl.addAll(Arrays.asList(eduArray));
        }
        // The collections are stored under map keys that differ from the entity names queried;
        // setStdRsmEmpInfo reads these exact keys.
        result.put("tsirm_stdeduexp", eduColl);

        // 任职组织
        HRBaseServiceHelper posHelper = new HRBaseServiceHelper("tsirm_empposorgrelrsm");
        DynamicObject[] posArray = posHelper.loadDynamicObjectArray(new QFilter[]{empFilter});
        DynamicObjectCollection posColl = new DynamicObjectCollection();
        if (posArray != null) {
            posColl.addAll(Arrays.asList(posArray));
        }
        result.put("tsirm_stdposorgrel", posColl);

        // 前工作经历
        HRBaseServiceHelper preWorkHelper = new HRBaseServiceHelper("tsirm_preworkexprsm");
        DynamicObject[] preWorkArray = preWorkHelper.loadDynamicObjectArray(new QFilter[]{empFilter});
        DynamicObjectCollection preWorkColl = new DynamicObjectCollection();
        if (preWorkArray != null) {
            preWorkColl.addAll(Arrays.asList(preWorkArray));
        }
        result.put("tsirm_stdrsmworkexp", preWorkColl);
        return result;
    }

    /**
     * 将人员信息序列化后写入 var001
     */
    protected void setStdRsmEmpInfo(DynamicObject stdRsm, Map<String, String> param) {
        // Collects the localized sections into one map that is serialized as a single JSON object.
        Map<String, DynamicObjectCollection> stdRsmData = getStdRsmAttachmentData(stdRsm);
        Map<String, Object> map = new HashMap<>();
        DynamicObjectCollection preWorkColl = stdRsmData.get("tsirm_stdrsmworkexp");
        // Prior work is re-keyed under the name that appendOtherAttachment reads.
        if (!CollectionUtils.isEmpty(preWorkColl)) {
            appendOtherAttachment(Collections.singletonMap(
                            "tsirm_empcvworkexp", preWorkColl), map);
        }
        DynamicObjectCollection eduColl = stdRsmData.get("tsirm_stdeduexp");
        if (!CollectionUtils.isEmpty(eduColl)) {
            // The collection is copied to an array because the setters take arrays.
            setEduExp(eduColl.toArray(new DynamicObject[]{}), map);
        }

        DynamicObjectCollection posColl = stdRsmData.get("tsirm_stdposorgrel");
        if (!CollectionUtils.isEmpty(posColl)) {
            setPosGreExp(posColl.toArray(new DynamicObject[]{}), map);
        }
        // Work years come from the resume object itself, not from the loaded collections.
        setWorkYear(stdRsm, map);
        String personInfoJson = SerializationUtils.toJsonString(map);
        // 人员信息最多保留 18000 字
        if (personInfoJson.length() > 18000) {
            // The cut counts characters of the serialized text and keeps the first 18000.
            personInfoJson = personInfoJson.substring(0, 18000);
        }
        // var001 is always written, even when no section was added.
        param.put("var001", personInfoJson);
    }


    /**
     * Sends candidate info (var001) and position text (var002) to the prompt configured as
     * haveChance. Requirements and responsibilities are added only when non-null, and their
     * toString form is used.
     */
    public Map<String, String> getHaveChanceGptResult(DynamicObject stdRsm, Object posrespon, Object posRequirement) {
        Map<String, String> param = new HashMap<>();
        setStdRsmEmpInfo(stdRsm, param);
        Map<String, String> posMap = new HashMap<>();
        if (null != posRequirement) {
            posMap.put(ResManager.loadKDString("任职要求", "InterviewAiService_73", "tsc-tsirm-business"), posRequirement.toString());
        }
        if (null != posrespon) {
            posMap.put(ResManager.loadKDString("工作职责", "InterviewAiService_74", "tsc-tsirm-business"), posrespon.toString());
        }
        param.put("var002", SerializationUtils.toJsonString(posMap));
        String input = ResManager.loadKDString("开始", "InterviewAiService_79", "tsc-tsirm-business");
        long haveChance = DicConfigHelper.getInstance().getHaveChance();
        String syncGPTResult = ExtGptService.getInstance().getSyncGPTResult(haveChance, input, param);
        // The same fixed reply code as in the other calls is logged with the prompt id and gives
        // an empty map.
        if (ExtGptService.TIPS_DELETE_CODE.equals(syncGPTResult)) {
            LOG.error(input + " getHaveChanceGptResult error: prompt id {} deleted", haveChance);
            return new HashMap<>();
        }
        if (HRStringUtils.isBlank(syncGPTResult)) {
            return new HashMap<>();
        }
        Map<String, String> keyMapping = new HashMap<>();
        // The reply arrays reason_adv and reason_disadv become the advantage and inferior keys.
        keyMapping.put("reason_adv", "advantage");
        keyMapping.put("reason_disadv", "inferior");
        // The result holds multi-line text under advantage and inferior; either key is absent when
        // its array is missing.
        return dealArrayJson(syncGPTResult, keyMapping);
    }


}
