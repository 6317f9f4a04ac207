/*
 * Opens a position application bill in view, edit or new mode, each as a main new tab, and
 * switches which status label a form shows. The bill's billstatus letter (A to H) is turned into a
 * BillOperationStatus by getStatusMap. The edit and new variants take the position from the
 * calling view's model and build a page id from session, position, bill number and user. The same
 * caller and record therefore always get the same id, with an "edit" or "new" suffix. The service
 * keeps no state, so any instance behaves the same.
 */
package kd.tsc.tsirm.business.domain.position.service;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.constants.HRBaseConstants;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.common.constants.PositionConstants;
import kd.tsc.tsrbd.common.util.CommonBusniessUtil;

/**
 * @description 编制申请单
 */
public class PositionBillService implements PositionConstants, HRBaseConstants {

    private static final Log LOGGER = LogFactory.getLog(PositionBillService.class);

    private PositionBillService() {

    }

    /**
     * Each call returns a new instance; since no fields are held, instances are interchangeable.
     */
    public static PositionBillService getInstance() {
        return new PositionBillService();
    }

    /**
     * 打开查看态的编制申请单
     *
     * @param billPageNumber
     * @param positionBillDyn
     * @param plugin
     */
    public void openPositionBillPage(String billPageNumber, DynamicObject positionBillDyn, AbstractFormPlugin plugin) {
        long positionBillId = positionBillDyn.getLong("id");
        String billStatus = positionBillDyn.getString("billstatus");
        // A status letter missing from the map gives null, so the show parameter then carries no
        // bill status.
        Map<String, BillOperationStatus> billStatusMap = getStatusMap();

        BaseShowParameter billShowParameter = new BaseShowParameter();
        billShowParameter.setPkId(positionBillId);
        billShowParameter.setFormId(billPageNumber);
        // The caption takes the position name through the bill's positionbaseid reference. The
        // edit variant reads it from the calling view instead.
        billShowParameter
                .setCaption(String.format(Locale.ROOT, ResManager.loadKDString("招聘职位申请单-%s", "PositionBillService_0", "tsc-tsirm-business"),
                        positionBillDyn.getString("positionbaseid.name")));
        billShowParameter.setBillStatus(billStatusMap.get(billStatus));
        // The form opens in VIEW status as a main new tab, with this plugin as the caller.
        CommonBusniessUtil
                .commShowForm(billPageNumber, plugin, OperationStatus.VIEW, ShowType.MainNewTabPage, billShowParameter);
    }

    /**
     * 打开编辑态的编制申请单
     *
     * @param billPageNumber
     * @param positionBillDyn
     * @param view
     */
    public void openPositionBillEditPage(String billPageNumber, final DynamicObject positionBillDyn, IFormView view) {
        long positionBillId = positionBillDyn.getLong("id");
        String billStatus = positionBillDyn.getString("billstatus");

        BillShowParameter billShowParameter = new BillShowParameter();
        billShowParameter.setPkId(positionBillId);
        billShowParameter.setFormId(billPageNumber);

        // The caption and page id come from the calling view's entity rather than the bill, so
        // this must be called from a view whose entity is the position.
        DynamicObject positionDyn = view.getModel().getDataEntity(true);

        billShowParameter
                .setCaption(String.format(Locale.ROOT, ResManager.loadKDString("招聘职位申请单-%s", "PositionBillService_0", "tsc-tsirm-business"), positionDyn.getString("name")));

        //设置单据状态
        Map<String, BillOperationStatus> billStatusMap = getStatusMap();
        billShowParameter.setBillStatus(billStatusMap.get(billStatus));

        // Unlike the view variant, the page opens in EDIT status, while the bill status still
        // follows the bill's own letter.
        billShowParameter.setStatus(OperationStatus.EDIT);
        billShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);

        // Example: session "S1", position "100", bill "B01", user 7 gives "S1100B017edit". The
        // suffix keeps this page apart from the "new" page for the same values.
        billShowParameter.setPageId(getPageId(positionDyn.getString("id"), positionBillDyn.getString("billno")) + "edit");
        view.showForm(billShowParameter);
    }

    /**
     * 打开新增态的编制申请单
     *
     * @param billPageNumber
     * @param params
     * @param view
     */
    public void openNewPositionBillPage(String billPageNumber, Map<String, Object> params, IFormView view) {
        BillShowParameter billShowParameter = new BillShowParameter();
        billShowParameter.setFormId(billPageNumber);

        DynamicObject positionDyn = view.getModel().getDataEntity(true);
        // When called from a list (entity type bos_list) there is no single position, so caption
        // and page id are left unset.
        if (!"bos_list".equals(positionDyn.getDataEntityType().getName())) {
            // The position is reloaded by the view's id to read its name and bill number for the
            // caption and page id.
            DynamicObject positionNewDyn = PositionDataHelper.getPositionObjByPositionId(positionDyn.getLong("id"));
            billShowParameter
                    .setCaption(String.format(Locale.ROOT, ResManager.loadKDString("招聘职位申请单-%s", "PositionBillService_0", "tsc-tsirm-business"),
                            positionNewDyn.getString("name")));

            billShowParameter.setPageId(
                    getPageId(positionDyn.getString("id"), positionNewDyn.getString("billno")) + "new");
        }

        //设置单据状态
        billShowParameter.setBillStatus(BillOperationStatus.ADDNEW);

        // Both the bill status and the operation status are ADDNEW, so the form opens as a blank
        // new bill.
        billShowParameter.setStatus(OperationStatus.ADDNEW);
        billShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);

        //添加自定义参数
        billShowParameter.getCustomParams().putAll(params);
        view.showForm(billShowParameter);
    }


    /**
     * 设置编制申请单的状态
     *
     * @Param [view, billStatus]
     * @return void
     **/
    public void setBillStatusLbl(IFormView view, String billStatus) {
        // Eight label controls exist, one per status letter, and at most one of them ends up
        // visible.
        List<String> allStatusLabel = Lists
                .newArrayList("status1", "status2", "status3", "status4", "status5", "status6", "status7", "status8");

        // The label numbering does not follow the letters: B maps to status3 and G to status2.
        ImmutableMap<String, String> billStatusLabelMap = new ImmutableMap.Builder<String, String>()
                .put("A", "status1")
                .put("B", "status3")
                .put("F", "status5")
                .put("G", "status2")
                .put("C", "status6")
                .put("E", "status7")
                .put("D", "status4")
                .put("H", "status8")
                .build();
        // An unknown status letter yields null, and then every label is hidden in the next steps.
        String visibleLabelName = billStatusLabelMap.get(billStatus);

        view.setVisible(Boolean.TRUE, new String[]{visibleLabelName});
        // The matched label is removed so the following hide call cannot undo the show. Example:
        // "C" shows status6 and hides the other seven.
        if (HRStringUtils.isNotEmpty(visibleLabelName)) {
            allStatusLabel.remove(visibleLabelName);
        }
        view.setVisible(Boolean.FALSE, allStatusLabel.toArray(new String[0]));

    }

    /**
     * 获取单据状态和单据展示状态的对应关系
     **/
    private Map<String, BillOperationStatus> getStatusMap() {
        // A and G open as VIEW and B as SUBMIT; C, D, E, F and H all open as AUDIT. A new map is
        // built on every call.
        Map<String, BillOperationStatus> result = Maps.newHashMapWithExpectedSize(16);
        result.put("A", BillOperationStatus.VIEW);
        result.put("B", BillOperationStatus.SUBMIT);
        result.put("C", BillOperationStatus.AUDIT);
        result.put("D", BillOperationStatus.AUDIT);
        result.put("E", BillOperationStatus.AUDIT);
        result.put("F", BillOperationStatus.AUDIT);
        result.put("G", BillOperationStatus.VIEW);
        result.put("H", BillOperationStatus.AUDIT);
        return result;
    }

    /**
     * The parts are joined without separators, so the id depends on their exact string forms.
     */
    private String getPageId(String positionId, String billNumber) {
        long currUserId = RequestContext.get().getCurrUserId();
        String localSessionId = RequestContext.get().getGlobalSessionId();
        return localSessionId + positionId + billNumber + currUserId;
    }
}
