/*
 * Maps an operation key (save, submit, workflow steps, discard and so on) to three status values:
 * the bill's approval state, the position status, and a data status letter. It also maps each
 * approval state letter to the toolbar buttons hidden on edit and view forms. setBillValue stamps
 * these values on a bill. positionBaseSync copies a bill into a tsirm_position record and runs its
 * submit operation. setBaseValue writes the approval state, bill number and bill id back onto a
 * position and saves it. Keys are matched after lowercasing, so operation names are
 * case-insensitive.
 */
package kd.tsc.tsirm.business.domain.position.service;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.common.constants.HRBaseConstants;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.common.constants.PositionConstants;
import kd.tsc.tsirm.common.enums.PositionApprovalStateEnum;
import kd.tsc.tsirm.common.enums.PositionStatusEnum;
import kd.tsc.tsrbd.business.domain.CommonDomain;
import kd.tsc.tsrbd.common.util.DynamicObjectUtil;
import kd.tsc.tsrbd.common.util.StringUtil;

public class PositionBusinessHelper implements PositionConstants, HRBaseConstants {
    /**
     * 当前操作所对应的单据审批状态
     */
    public static final Map<String, String> opBillStatusMap;
    static {
        // Keys are lowercase because the getters lowercase the operation name before lookup.
        // unsubmit falls back to the SAVE state, and saveandcommit goes straight to NOCHECK.
        ImmutableMap<String, String> map = new ImmutableMap.Builder<String, String>().put("save",
                PositionApprovalStateEnum.SAVE.getValue())
                .put("submit", PositionApprovalStateEnum.SUBMIT.getValue())
                .put("unsubmit", PositionApprovalStateEnum.SAVE.getValue())
                .put("rejecttoedit", PositionApprovalStateEnum.REJECTTOSUBMIT.getValue())
                .put("rejecttoaudit", PositionApprovalStateEnum.AUDITING.getValue())
                .put("terminate", PositionApprovalStateEnum.AUDITNOTPASS.getValue())
                .put("wfauditing", PositionApprovalStateEnum.AUDITING.getValue())
                .put("wfauditpass", PositionApprovalStateEnum.AUDITPASS.getValue())
                .put("wfauditreject", PositionApprovalStateEnum.AUDITNOTPASS.getValue())
                .put("discard", PositionApprovalStateEnum.DISCARD.getValue())
                .put("saveandcommit", PositionApprovalStateEnum.NOCHECK.getValue())
                .build();
        // The ConcurrentHashMap copy rejects null keys on get, which is why every getter returns
        // early on an empty name.
        opBillStatusMap = Collections.unmodifiableMap(new ConcurrentHashMap<>(map));
    }

    /**
     * 当前操作所对应的职位状态
     */
    private static final Map<String, String> opPositionStatusMap;
    static {
        // Submit and the in-progress workflow steps set the position INVALID until wfauditpass
        // opens it. Terminate, workflow reject and discard close it.
        ImmutableMap<String, String> map = new ImmutableMap.Builder<String, String>()
                .put("save", PositionStatusEnum.DRAFT.getValue())
                .put("submit", PositionStatusEnum.INVALID.getValue())
                .put("unsubmit", PositionStatusEnum.DRAFT.getValue())
                .put("rejecttoedit", PositionStatusEnum.INVALID.getValue())
                .put("rejecttoaudit", PositionStatusEnum.INVALID.getValue())
                .put("terminate", PositionStatusEnum.CLOSE.getValue())
                .put("wfauditing", PositionStatusEnum.INVALID.getValue())
                .put("wfauditpass", PositionStatusEnum.OPEN.getValue())
                .put("wfauditreject", PositionStatusEnum.CLOSE.getValue())
                .put("discard", PositionStatusEnum.CLOSE.getValue())
                .put("saveandcommit", PositionStatusEnum.OPEN.getValue())
                .build();
        opPositionStatusMap = Collections.unmodifiableMap(new ConcurrentHashMap<>(map));
    }

    /**
     * 当前操作所对应的数据状态
     */
    private static final Map<String, String> opStatusMap;
    static {
        // Data status has three steps: A for save, unsubmit and rejecttoedit; B while submitted or
        // auditing; C once finished, passed, rejected or discarded.
        ImmutableMap<String, String> map = new ImmutableMap.Builder<String, String>().put("save", "A")
                .put("submit", "B")
                .put("unsubmit", "A")
                .put("rejecttoedit", "A")
                .put("rejecttoaudit", "B")
                .put("terminate", "C")
                .put("wfauditing", "B")
                .put("wfauditpass", "C")
                .put("wfauditreject", "C")
                .put("discard", "C")
                .put("saveandcommit", "C")
                .build();
        opStatusMap = Collections.unmodifiableMap(new ConcurrentHashMap<>(map));
    }

    private static final Map<String, List<String>> editButtonNoVisibleMap;
    static {
        // Buttons to hide on the edit form, keyed by approval state letter. A and G still allow
        // save and submit. The later states hide more, and F hides every button except refresh.
        ImmutableMap<String, List<String>> map = new ImmutableMap.Builder<String, List<String>>()
                .put("A", Lists.newArrayList("bar_modify", "bar_delete", "bar_viewflowchart",
                        "bar_refresh", "bar_umsubmit", "bar_discard"))
                .put("B", Lists.newArrayList("bar_save", "bar_submit", "bar_saveandsubmit", "bar_modify",
                        "bar_delete","bar_discard"))
                .put("G", Lists.newArrayList("bar_modify", "bar_delete", "bar_viewflowchart",
                        "bar_refresh", "bar_umsubmit", "bar_discard"))
                .put("D", Lists.newArrayList("bar_save", "bar_submit", "bar_saveandsubmit",
                        "bar_modify", "bar_delete", "bar_umsubmit", "bar_discard"))
                .put("C", Lists.newArrayList("bar_save", "bar_submit", "bar_saveandsubmit",
                        "bar_modify", "bar_delete", "bar_umsubmit", "bar_refresh", "bar_discard"))
                .put("E", Lists.newArrayList("bar_save", "bar_submit", "bar_saveandsubmit",
                        "bar_modify", "bar_delete", "bar_umsubmit", "bar_refresh", "bar_discard"))
                .put("F", Lists.newArrayList("bar_save", "bar_submit", "bar_saveandsubmit",
                        "bar_modify", "bar_delete", "bar_umsubmit", "bar_refresh",
                        "bar_viewflowchart", "bar_discard"))
                .put(PositionApprovalStateEnum.NOCHECK.getValue(),
                        Lists.newArrayList("bar_save", "bar_submit", "bar_saveandsubmit",
                                "bar_modify", "bar_delete", "bar_umsubmit", "bar_refresh",
                                "bar_viewflowchart","bar_discard"))
                .build();
        editButtonNoVisibleMap = Collections.unmodifiableMap(new ConcurrentHashMap<>(map));
    }

    private static final Map<String, List<String>> viewButtonNoVisibleMap;
    static {
        // Buttons to hide on the view form. A hides save and submit but keeps modify and delete,
        // while G keeps modify and discard available.
        ImmutableMap<String, List<String>> map = new ImmutableMap.Builder<String, List<String>>()
                .put("A", Lists.newArrayList("bar_save", "bar_submit", "bar_saveandsubmit",
                        "bar_umsubmit", "bar_viewflowchart","bar_discard"))
                .put("B", Lists.newArrayList("bar_save", "bar_submit", "bar_saveandsubmit",
                        "bar_modify", "bar_delete","bar_discard"))
                .put("G", Lists.newArrayList("bar_save", "bar_submit", "bar_saveandsubmit",
                        "bar_delete", "bar_umsubmit"))
                .put("D", Lists.newArrayList("bar_save", "bar_submit", "bar_saveandsubmit",
                        "bar_modify", "bar_delete", "bar_umsubmit","bar_discard"))
                .put("C", Lists.newArrayList("bar_save", "bar_submit", "bar_saveandsubmit",
                        "bar_modify", "bar_delete", "bar_umsubmit","bar_discard"))
                .put("E", Lists.newArrayList("bar_save", "bar_submit", "bar_saveandsubmit",
                        "bar_modify", "bar_delete", "bar_umsubmit","bar_discard"))
                .put("F", Lists.newArrayList("bar_save", "bar_submit", "bar_saveandsubmit",
                        "bar_modify", "bar_delete", "bar_umsubmit","bar_discard"))
                .put(PositionApprovalStateEnum.NOCHECK.getValue(),
                        Lists.newArrayList("bar_save", "bar_submit", "bar_saveandsubmit",
                                "bar_modify", "bar_delete", "bar_umsubmit", "bar_refresh",
                                "bar_viewflowchart","bar_discard"))
                .build();
        viewButtonNoVisibleMap = Collections.unmodifiableMap(new ConcurrentHashMap<>(map));
    }

    /**
     * All nine toolbar keys the two maps draw from, exposed as a read-only view so callers cannot
     * change the shared list.
     */
    private static final Collection<String> allButton = Collections.unmodifiableCollection(new CopyOnWriteArrayList<>(Lists.newArrayList("bar_save", "bar_submit", "bar_saveandsubmit",
   "bar_modify", "bar_delete", "bar_umsubmit","bar_refresh", "bar_viewflowchart","bar_discard")));

    /**
     * 根据状态取单据状态
     *
     * @param opName
     * @return
     */
    public static String getBillStatusByOp(String opName) {
        // An empty name gives "" while an unknown name gives null, so callers face two different
        // "no status" results.
        if (HRStringUtils.isEmpty(opName)) {
            return "";
        }
        return opBillStatusMap.get(opName.toLowerCase());
    }

    /**
     * 根据操作名称取对应的职位状态
     *
     * @param opName
     * @return
     */
    public static String getPositionStatusByOp(String opName) {
        if (HRStringUtils.isEmpty(opName)) {
            return "";
        }

        return opPositionStatusMap.get(opName.toLowerCase());
    }

    /**
     * 根据操作名称取状态
     *
     * @param opName
     * @return
     */
    public static String getStatusByOp(String opName) {
        if (HRStringUtils.isEmpty(opName)) {
            return "";
        }
        return opStatusMap.get(opName.toLowerCase());
    }

    /**
     * 根据单据状态获取编辑界面隐藏按钮
     *
     * @param billStatus
     * @return
     */
    public static List<String> getEditButtonNoVisibleByBillStatus(String billStatus) {
        if (HRStringUtils.isEmpty(billStatus)) {
            return Lists.newArrayList();
        }

        // An unknown or empty status gives a new empty list; a known status gives the list stored
        // in the map.
        return HRCollUtil.isEmpty(editButtonNoVisibleMap.get(billStatus)) ? Lists.newArrayList()
                : editButtonNoVisibleMap.get(billStatus);
    }

    /**
     * 根据单据状态获取查看界面隐藏按钮
     *
     * @param billStatus
     * @return
     */
    public static List<String> getViewButtonNoVisibleByBillStatus(String billStatus) {
        if (HRStringUtils.isEmpty(billStatus)) {
            return Lists.newArrayList();
        }

        return HRCollUtil.isEmpty(viewButtonNoVisibleMap.get(billStatus)) ? Lists.newArrayList()
                : viewButtonNoVisibleMap.get(billStatus);
    }

    /**
     * Returns the shared read-only collection, not a copy.
     */
    public static Collection<String>  getAllButton(){
        return allButton;
    }

    /**
     * 判断职位的状态
     * true：新增、草稿、已失效
     * false：其他状态
     *
     * @param baseObj
     * @return
     */
    public static boolean positionBaseIsUpdate(DynamicObject baseObj) {
        //新增
        boolean baseIsUpdate = HRObjectUtils.isEmpty(baseObj) || !HRObjectUtils.isEmpty(baseObj)
                && StringUtil.anyMatchStr(baseObj.getString("positionstatus"),
                new String[]{PositionStatusEnum.DRAFT.getValue(), PositionStatusEnum.INVALID.getValue()});
        // True when baseObj is empty (a new position), or when its positionstatus is DRAFT or
        // INVALID. Because && binds tighter than ||, getString is only reached for a non-empty
        // object.
        return baseIsUpdate;
    }

    /**
     * Always links the bill to the position id. It then stamps all three statuses from the
     * operation, e.g. submit gives status B, the SUBMIT approval state and position status
     * INVALID. An unknown operation sets all three to null.
     */
    public static void setBillValue(DynamicObject billEntity, long baseId, String operationKey) {
        // 职位ID
        billEntity.set("positionbaseid_id", baseId);
        // Saving a bill that was rejected back to its submitter must keep the REJECTTOSUBMIT
        // state, so the status fields are left as they are.
        if ("save".equals(operationKey) && PositionApprovalStateEnum.REJECTTOSUBMIT.getValue()
                .equals(billEntity.getString("billstatus"))) {
            //驳回后，暂存不改状态
            return;
        }

        // 状态
        billEntity.set("status", getStatusByOp(operationKey));
        // 审核状态
        billEntity.set("billstatus", getBillStatusByOp(operationKey));
        // 职位状态
        billEntity.set("positionstatus", getPositionStatusByOp(operationKey));

    }

    /**
     * 基础数据同步  新建或保存实体
     *
     * @param billObj
     * @param baseObj
     * @param operationKey
     * @return
     */
    public static OperationResult positionBaseSync(DynamicObject billObj, DynamicObject baseObj, String operationKey) {

        // 更新职位基础数据
        if (HRObjectUtils.isEmpty(baseObj)) {
            // With no existing position, a new tsirm_position object is built from the bill's
            // values, leaving out the ignoreNameList fields. Any statuses copied from the bill
            // stay unless the block below overwrites them.
            baseObj = DynamicObjectUtil.copyValue(billObj, "tsirm_position", Boolean.TRUE,
                    new Collection[]{ignoreNameList});
            // 状态、职位编码都是新增的时候才设置
        } else {

            // 将页面值拷贝到DynamicObject 中
            DynamicObjectUtil.copyValue(billObj, baseObj, Boolean.FALSE, new Collection[]{ignoreNameList,
                    Lists.newArrayList("id", "number", "status", "billstatus", "positionstatus")});
        }

        // Statuses are rewritten only on submit, or on save of a bill not in REJECTTOSUBMIT. For
        // an existing position the status fields were kept out of the copy, so other operations
        // leave its previous statuses in place.
        if ("submit".equals(operationKey) || ("save".equals(operationKey) &&
                !PositionApprovalStateEnum.REJECTTOSUBMIT.getValue().equals(billObj.getString("billstatus")))) {
            baseObj.set("status", getStatusByOp(operationKey));
            baseObj.set("billstatus", getBillStatusByOp(operationKey));
            baseObj.set("positionstatus", getPositionStatusByOp(operationKey));
        }

        // vid_id points the position at the bill's id. The creator is overwritten with the current
        // user on every sync, including updates.
        baseObj.set("vid_id", billObj.getLong("id"));
        baseObj.set("creator", RequestContext.get().getCurrUserId());
        // 设置可用为true
        baseObj.set("enable", "1");

        // 保存到数据库
        OperateOption option = OperateOption.create();
        // Both flags skip the right and data-permission checks for this save.
        option.setVariableValue("ishasright", String.valueOf(true));
        option.setVariableValue("skipCheckDataPermission", String.valueOf(true));
        // Runs tsirm_position's "submit" operation whatever operationKey was. The result is
        // returned unchecked, so callers must inspect it for failure.
        return OperationServiceHelper.executeOperate("submit", "tsirm_position", new DynamicObject[]{baseObj}, option);
    }


    /**
     * Unlike positionBaseSync, this saves straight through CommonDomain without running an
     * operation. It writes the bill link to "vid" rather than "vid_id", and sets billstatus to
     * null for an unknown operation.
     */
    public static void setBaseValue(DynamicObject billObj, DynamicObject baseObj, String operationKey) {

        //设置编制申请单的审批状态到职位基础数据表单上
        baseObj.set("billstatus", getBillStatusByOp(operationKey));
        //同步单据编号
        baseObj.set("billno", billObj.getString("billno"));
        baseObj.set("vid", billObj.getLong("id"));

        CommonDomain domain = new CommonDomain("tsirm_position");
        domain.save(new DynamicObject[]{baseObj});

    }

}
