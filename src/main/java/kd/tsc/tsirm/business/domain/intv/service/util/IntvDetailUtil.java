/*
 * Records an interview's overall evaluation result and sends interview-cancellation notices.
 * updateTotalResult takes an interview arrangement whose taskstatus is "A" and, inside one
 * transaction, does the following: writes the result and taskstatus "C" to it, marks its enabled
 * evaluations with handlestatus "B", adds operation records that carry a localized pass, fail or
 * pending label, and saves the task status. A failure in any step rolls the whole set back. The
 * sendMessage overloads pick templates of the interview-cancel scene, build cancel parameters per
 * interview with IntvMsgArrangementHelper.cancel and dispatch them through CfgMessageService.
 * Interviews come either from the given list or from the argintv ids on application files.
 * Persistence goes through TsrbsHelper and IntvAppFileServiceImpl.
 */
package kd.tsc.tsirm.business.domain.intv.service.util;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.business.domain.intv.service.ArgIntvHelper;
import kd.tsc.tsirm.business.domain.intv.service.IIntvAppFileService;
import kd.tsc.tsirm.business.domain.intv.service.impl.IntvAppFileServiceImpl;
import kd.tsc.tsirm.business.domain.intv.service.intvmail.IntvMsgArrangementHelper;
import kd.tsc.tsirm.business.domain.intv.service.oprecord.IntvOpRecordService;
import kd.tsc.tsirm.common.constants.oprecord.ORStructText;
import kd.tsc.tsrbd.business.application.service.IMsgTemplateApplicationService;
import kd.tsc.tsrbd.business.domain.cfgmsgtemplate.service.CfgMessageService;
import kd.tsc.tsrbd.common.enums.AppingSceneEnum;
import kd.tsc.tsrbd.common.enums.OpDefEnum;

import org.apache.commons.lang3.StringUtils;

public class IntvDetailUtil {
  private static final Log log = LogFactory.getLog(IntvDetailUtil.class);
  /**
   * 更新总体结果
   * @param argIntv
   * @param totalResult
   */
  public static void updateTotalResult(DynamicObject argIntv, String totalResult) {
    // isInvalid returns true when the input must be rejected: a null arrangement, an empty
    // result, or a taskstatus other than "A". Nothing is written in that case. Because a
    // successful run leaves taskstatus at "C", a repeated call on the same object is skipped.
    if (isInvalid(argIntv, totalResult)) {
      log.info("IntvDetailUtil.updateTotalResult.appFileTask.id -> {}, totalResult -> {}",
              argIntv == null ? null : argIntv.getLong("id"),
              totalResult);
      // 如果总体结果不存在,参数校验不通过
      return;
    }
    // 获取评估事务
    TXHandle txHandle = null;
    try {
      // Every write below shares this transaction, so the rollback mark in the catch block undoes
      // the arrangement, evaluation and task updates together.
      txHandle = TX.required("tsirm_total_result");
      // 更新表单 intvevlstatus
      argIntv.set("intvevlstatus", totalResult);
      // setAppFileTaskStatus changes taskstatus on this same instance before saving, so the log
      // line that follows already reads "C".
      updateAppFileTask(Collections.singletonList(argIntv), "C");
      log.info("IntvDetailUtil.updateTotalResult.appFileTask.taskStatus -> {}, totalResult -> {}",argIntv.getString("taskstatus"), totalResult);
      // 更新评价 handlestatus -> B
      List<DynamicObject> intvEvlList = getIntvEvlListByAppFileTask(argIntv);
      // An arrangement with no enabled evaluation rows is treated as an error; the exception
      // reaches the catch block and rolls back the writes already made above.
      if (CollectionUtils.isEmpty(intvEvlList)) {
        log.warn("IntvDetailUtil.updateTotalResult.intvEvlList is empty");
        throw new RuntimeException("intvEvlList is empty!");
      }
      updateIntvEvl(intvEvlList, "B");
      String status = "";
      // Maps the result code to the label stored in the operation records: "A" gives the pass
      // text, "B" the fail text, and any other non-empty code, for example "C", the pending text.
      if (HRStringUtils.equals(totalResult, "A")) {
        status = ResManager.loadKDString("通过", "IntvDetailUtil_0", "tsc-tsirm-business");
      }else if (HRStringUtils.equals(totalResult, "B")){
        status = ResManager.loadKDString("不通过", "IntvDetailUtil_1", "tsc-tsirm-business");
      }else {
        status = ResManager.loadKDString("待定", "IntvDetailUtil_2", "tsc-tsirm-business");
      }
      DynamicObject appFile = argIntv.getDynamicObject("appfile");
      String interviewTitle = argIntv.getString("interviewtitle");
      IntvOpRecordService.getInstance().modifyCommonOR(appFile,
              status,
              OpDefEnum.TSIRM_GENERAL_EVA_INTV,
              ORStructText.GENERAL_EVA_INTV, interviewTitle);
      log.info("IntvDetailUtil.updateTotalResult.argIntv.id -> {}", argIntv.getLong("id"));
      // 更新 面试任务 taskstatus -> C
      updateIntvTask(Collections.singletonList(argIntv), "C");
      IntvOpRecordService.getInstance().autoPathOR(appFile,status,interviewTitle);
    } catch (Exception e) {
      log.error("update totalResult error -> ", e);
      // txHandle is still null if TX.required itself threw, so rollback is marked only when a
      // transaction was obtained; the cause is then rethrown wrapped with its message.
      Optional.ofNullable(txHandle).ifPresent(TXHandle::markRollback);
      throw new KDException(e, new ErrorCode("", e.getMessage()));
    }finally {
      if (txHandle != null) {
        txHandle.close();
      }
    }
  }

    /**
   * 发送消息
   * @param argIntvList
   * @param appFileList
   * @param isSingle
   */
  public static void sendMessage(List<DynamicObject> argIntvList,List<DynamicObject> appFileList, Boolean isSingle) {
    // 查询取消面试通知模板 1030
    DynamicObject defaultTempDy = IMsgTemplateApplicationService.getInstance()
            .queryDefalutTempDy(Long.parseLong("1030"), AppingSceneEnum.NOTICE_INTE_CANCEL.getCombKey());
    // 如果模板为null,直接返回
    if (defaultTempDy == null) {
      // With no default template for the cancel scene, nothing is sent for any interview.
      return;
    }
    // 发送消息
    if (isSingle) {
      if (CollectionUtils.isEmpty(appFileList)) {
        return;
      }
      // In single mode the interviews are reloaded by the argintv id held on each application
      // file, and argIntvList is ignored. Otherwise the given arrangements are used as they are,
      // and appFileList is ignored.
      List<Long> argIntvIds = appFileList.stream().map(appFile ->
              appFile.getLong("argintv.id")).collect(Collectors.toList());
      DynamicObject[] interviews = ArgIntvHelper.getInterviews(argIntvIds);
      for (DynamicObject dataEntity : interviews) {
        CfgMessageService.sendMessageWithCancel(
                IntvMsgArrangementHelper.cancel(dataEntity,
                        false, Lists.newArrayListWithCapacity(10)),
                defaultTempDy);
      }
    }else {
      if (CollectionUtils.isEmpty(argIntvList)) {
        return;
      }
      for (DynamicObject dataEntity : argIntvList) {
        Map<String, List<Map<String, String>>> messageParamMap = IntvMsgArrangementHelper.cancel(dataEntity,
                false,
                Lists.newArrayListWithCapacity(10));
        CfgMessageService.sendMessageWithCancel(messageParamMap,defaultTempDy);
      }
    }

  }

  /**
   * 发送消息（候选人与面试官使用同一模板ID）
   */
  public static void sendMessage(List<DynamicObject> argIntvList,List<DynamicObject> appFileList, Boolean isSingle, Long templateId) {
    sendMessage(argIntvList, appFileList, isSingle, templateId, templateId);
  }

  /**
   * 发送消息：候选人与面试官可分别指定模板ID（null 或 0 表示使用该场景默认模板）
   *
   * @param argIntvList         面试实体列表
   * @param appFileList         申请档案列表（单档案模式时用）
   * @param isSingle            是否单档案模式
   * @param candidateTemplateId 候选人模板 ID，null/0 则用默认
   * @param interviewerTemplateId 面试官模板 ID，null/0 则用默认
   */
  public static void sendMessage(List<DynamicObject> argIntvList, List<DynamicObject> appFileList, Boolean isSingle,
                                 Long candidateTemplateId, Long interviewerTemplateId) {
    // Each audience resolves its own template. A null or zero id falls back to the scene default,
    // so passing null for both uses the default for candidate and interviewer alike.
    DynamicObject candidateTempDy = resolveTempDy(candidateTemplateId);
    DynamicObject interviewerTempDy = resolveTempDy(interviewerTemplateId);
    // Returns only when neither template resolved; if just one exists, messages for that audience
    // are still sent.
    if (candidateTempDy == null && interviewerTempDy == null) {
      return;
    }

    if (isSingle) {
      if (CollectionUtils.isEmpty(appFileList)) {
        return;
      }
      List<Long> argIntvIds = appFileList.stream()
              .map(appFile -> appFile.getLong("argintv.id"))
              .collect(Collectors.toList());
      DynamicObject[] interviews = ArgIntvHelper.getInterviews(argIntvIds);
      for (DynamicObject dataEntity : interviews) {
        // The full parameter map is built once per interview and then split into candidate and
        // interviewer parts, so each audience gets only its own recipients under its own template.
        Map<String, List<Map<String, String>>> fullMap = IntvMsgArrangementHelper.cancel(dataEntity,
                false,
                Lists.newArrayListWithCapacity(10));
        if (candidateTempDy != null) {
          Map<String, List<Map<String, String>>> candidateMap = IntvMsgArrangementHelper.cancelForCandidate(fullMap);
          CfgMessageService.sendMessageWithCancel(candidateMap, candidateTempDy);
        }
        if (interviewerTempDy != null) {
          Map<String, List<Map<String, String>>> interviewerMap = IntvMsgArrangementHelper.cancelForInterviewer(fullMap);
          CfgMessageService.sendMessageWithCancel(interviewerMap, interviewerTempDy);
        }
      }
    } else {
      if (CollectionUtils.isEmpty(argIntvList)) {
        return;
      }
      for (DynamicObject dataEntity : argIntvList) {
        Map<String, List<Map<String, String>>> fullMap = IntvMsgArrangementHelper.cancel(dataEntity,
                false,
                Lists.newArrayListWithCapacity(10));
        if (candidateTempDy != null) {
          Map<String, List<Map<String, String>>> candidateMap = IntvMsgArrangementHelper.cancelForCandidate(fullMap);
          CfgMessageService.sendMessageWithCancel(candidateMap, candidateTempDy);
        }
        if (interviewerTempDy != null) {
          Map<String, List<Map<String, String>>> interviewerMap = IntvMsgArrangementHelper.cancelForInterviewer(fullMap);
          CfgMessageService.sendMessageWithCancel(interviewerMap, interviewerTempDy);
        }
      }
    }
  }

  private static DynamicObject resolveTempDy(Long templateId) {
    // A non-zero id is looked up among all templates of the same scene. If that list loads but
    // holds no template with the id, null is returned rather than the default, and that audience
    // is skipped. The default is queried only when the id is null or 0, or when the list itself is
    // null.
    if (templateId != null && templateId != 0L) {
      DynamicObject[] tempDys = IMsgTemplateApplicationService.getInstance()
              .queryTempDys(Long.parseLong("1030"), AppingSceneEnum.NOTICE_INTE_CANCEL.getCombKey());
      if (tempDys != null) {
        return Arrays.stream(tempDys)
                .filter(t -> templateId.equals(t.getLong("id")))
                .findFirst()
                .orElse(null);
      }
    }
    return IMsgTemplateApplicationService.getInstance()
            .queryDefalutTempDy(Long.parseLong("1030"), AppingSceneEnum.NOTICE_INTE_CANCEL.getCombKey());
  }

  /**
   * 校验评估表单
   * @param appFileTask 取消面试表单
   * @param validateStr 需要校验的字段
   * @return boolean
   */
  private static Boolean isInvalid(DynamicObject appFileTask, String validateStr) {
    // Read as "invalid": true for a null arrangement, a null or empty result, or a task not in
    // status "A".
    return Objects.isNull(appFileTask) ||
            StringUtils.isEmpty(validateStr) ||
            !"A".equals(appFileTask.getString("taskstatus"));
  }

  /**
   * 获取评估列表
   * @param appFileTask 表单
   * @return intv_list
   */
  private static List<DynamicObject> getIntvEvlListByAppFileTask(DynamicObject appFileTask) {
    // Loads only evaluations linked to this arrangement's id whose enable is "1". TsrbsHelper
    // returns an empty list, never null, when none match.
    QFilter qFilter = new QFilter("argintv", "=", appFileTask.getLong("id"))
            .and("enable", "=", "1");
    return TsrbsHelper.selectByFilter(qFilter.toArray(), "tsirm_intvevl");
  }

  /**
   * 更新表单状态
   * @param argIntvList 参加面试列表
   * @param taskStatus 任务状态
   */
  private static void updateAppFileTask(List<DynamicObject> argIntvList,String taskStatus){
    List<DynamicObject> updateArgIntvList = argIntvList.stream()
            .map((argIntv) -> setAppFileTaskStatus(argIntv, taskStatus)).collect(Collectors.toList());
    IIntvAppFileService iIntvAppFileService = new IntvAppFileServiceImpl();
    // Persists the modified arrangements through the application-file service, which saves both
    // the application-file task and the application file.
    iIntvAppFileService.updateAppfileTaskAndAppfile(updateArgIntvList.toArray(new DynamicObject[0]));
  }

  /**
   * 更新面试评估表
   * @param intvEvlList 面试评估表
   */
  public static void updateIntvEvl(List<DynamicObject> intvEvlList, String status){
    // Public entry point that changes handlestatus on the passed objects in place and then saves
    // them to tsirm_intvevl. An empty list reaches TsrbsHelper.update, which returns without
    // saving.
    List<DynamicObject> updateIntvEvlList = intvEvlList.stream().map((intvEvl) -> setIntvEvlStatus(intvEvl, status))
            .collect(Collectors.toList());
    TsrbsHelper.update(updateIntvEvlList.toArray(new DynamicObject[0]), "tsirm_intvevl");
  }

  /**
   * 更新参加面试列表
   * @param intvTaskList 参加面试列表
   * @param status 面试状态
   */
  private static void updateIntvTask(List<DynamicObject> intvTaskList, String status) {
    List<DynamicObject> updateIntvTaskList = intvTaskList.stream()
            .map((intvTask) -> setIntvTaskStatus(intvTask, status)).collect(Collectors.toList());
    TsrbsHelper.update(updateIntvTaskList.toArray(new DynamicObject[0]),"tsirm_intvtask");
  }

  /**
   * 设置面试状态
   * @param intvTask 参加面试
   * @param status 状态
   * @return 动态对象
   */
  private static DynamicObject setIntvTaskStatus(DynamicObject intvTask, String status) {
    // Sets the field on the given instance and returns that same instance, so the stream in
    // updateIntvTask saves the caller's objects themselves; the two setters below work the same
    // way.
    intvTask.set("taskstatus", status);
    return intvTask;
  }

  /**
   * 设置评估状态
   * @param intvEvl 评估状态
   * @param status 更改状态
   * @return 动态对象
   */
  private static DynamicObject setIntvEvlStatus(DynamicObject intvEvl, String status) {
    intvEvl.set("handlestatus", status);
    return intvEvl;
  }

  /**
   * 设置取消面试表单状态
   * @param argIntv 取消面试表单
   * @param taskStatus 状态
   * @return arg_intv_dynamic_object
   */
  private static DynamicObject setAppFileTaskStatus(DynamicObject argIntv,String taskStatus){
    argIntv.set("taskstatus", taskStatus);
    return argIntv;
  }



}
