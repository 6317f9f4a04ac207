/*
 * Drives the advert approval bill form. After data loads, it shows or hides tip panels and reports
 * the position's status, choosing how from the custom params "businessKey", "modifyadvert" and
 * "from". showPageBar first hides every toolbar button, then shows the ones allowed for the
 * current billstatus and operation status. Two page-cache keys, SHOW_POS_TIP and pageId plus
 * "COUNT", record that a one-time message was already shown, so reloading the same page does not
 * repeat it.
 */
package kd.tsc.tsirm.business.domain.advert.service.state;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.business.domain.advert.service.AdvertBusinessHelper;

import org.apache.commons.lang3.tuple.Pair;

public class ApprovalBillPageViewState implements StateChangeAdvertPage {
	public static final String BAR_EDIT = "bar_edit";
	public static final String BAR_UNSUBMIT = "bar_unsubmit";
	public static final String BAR_VIEWFLOWCHART = "bar_viewflowchart";
	public static final String BAR_SAVE = "bar_save";
	public static final String BAR_SUBMIT = "bar_submit";
	public static final String BAR_EFFECT = "bar_submiteffect";
	public static final String BAR_DELETE = "bar_del";
	private static final String BAR_ABANDON = "bar_discard";
	private static final String SLOT_FLEX = "slotflex";
	private static final String SHOW_POS_TIP = "showPosTip";

	/**
	 * 数据加载后根据页面入口设置显示内容和岗位状态提示
	 *
	 * @param formView
	 */
	@Override
	public void showPageViewAfterLoadData(IFormView formView, OperationStatus operationStatus) {
		// Runs first on every load, whichever way the page was opened.
		showPubWaitModifyTip(formView);
		String approvalId = (String) formView.getFormShowParameter().getCustomParam("businessKey");
		// A non-empty businessKey marks the approval entrance: the audit record and slot panels
		// are hidden, and position warnings are shown on every load.
		if (HRStringUtils.isNotEmpty(approvalId)) {
			formView.setVisible(false, new String[]{"aduitrecordflex", SLOT_FLEX});
			//审批单入口，要考虑岗位是否终态
			showPosStatusTipWhenEdit(formView);
		} else {
			String showTip = formView.getPageCache().get(SHOW_POS_TIP);
			// Without a businessKey, the check runs only in EDIT status and only once per page,
			// because the flag is cached right after it runs.
			if (operationStatus.getValue() == OperationStatus.EDIT.getValue() && HRStringUtils.isEmpty(showTip)) {
				showPosStatusTip(formView);
				formView.getPageCache().put(SHOW_POS_TIP, "1");
			}
		}
		// Runs for both entrances.
		isAuditChangeInPage(formView);
	}

	/**
	 * 在form工具条中显示的时候，设置单据页面上面工具条
	 *
	 * @param formView
	 */
	@Override
	public void showPageBar(IFormView formView, OperationStatus operationStatus) {
		OperationStatus status = formView.getFormShowParameter().getStatus();
		String auditStatus = (String) formView.getModel().getValue("billstatus");
		// Every button is hidden first, and the switch then shows only a subset; a billstatus code
		// not listed below leaves them all hidden.
		formView.setVisible(false,
				new String[]{BAR_EDIT, BAR_UNSUBMIT, BAR_SAVE, BAR_SUBMIT, BAR_VIEWFLOWCHART,
						BAR_DELETE, "refresh", BAR_ABANDON, BAR_EFFECT});
		switch (auditStatus) {
			case "B":
				formView.setVisible(true, new String[]{BAR_UNSUBMIT, BAR_VIEWFLOWCHART, "refresh"});
				break;
			case "D":
				formView.setVisible(true, new String[]{BAR_VIEWFLOWCHART, "refresh"});
				break;
			case "C":
			case "E":
				formView.setVisible(true, new String[]{BAR_VIEWFLOWCHART});
				break;
			// For code "A", only VIEW status differs: it shows edit, delete and refresh, while any
			// other status shows save, submit and submit-effect.
			case "A":
				if (status.getValue() == OperationStatus.VIEW.getValue()) {
					formView.setVisible(true, new String[]{BAR_EDIT, BAR_DELETE, "refresh"});
				} else if (status.getValue() == OperationStatus.ADDNEW.getValue()) {
					formView.setVisible(true, new String[]{BAR_SAVE, BAR_SUBMIT, BAR_EFFECT});
				} else {
					formView.setVisible(true, new String[]{BAR_SAVE, BAR_SUBMIT, BAR_EFFECT});
				}
				break;
			// For code "G", VIEW status adds the discard button, and any other status allows only
			// save and submit.
			case "G":
				if (status.getValue() == OperationStatus.VIEW.getValue()) {
					formView.setVisible(true, new String[]{BAR_EDIT, BAR_VIEWFLOWCHART, "refresh", BAR_ABANDON});
				} else {
					formView.setVisible(true, new String[]{BAR_SAVE, BAR_SUBMIT});
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 进入审核单据页面初始校验岗位关闭/完成
	 *
	 * @return 岗位校验是否通过
	 */
	private static boolean showPosStatusTip(IFormView formView) {
		//根据岗位状态，给出提示
		DynamicObject advertOrBill = formView.getModel().getDataEntity(true);
		Pair<Boolean, String> result = AdvertBusinessHelper.checkPositionAudit(advertOrBill);
		// Three outcomes: left true with a message gives a tip and passes; left false gives an
		// error and fails; left true with no message shows nothing and passes.
		if (result.getLeft() && HRStringUtils.isNotEmpty(result.getRight())) {
			formView.showTipNotification(result.getRight());
			return true;
		} else if (!result.getLeft()) {
			formView.showErrorNotification(result.getRight());
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 审批入口校验岗位状态并提示
	 */
	private void showPosStatusTipWhenEdit(IFormView formView) {
		DynamicObject approval = formView.getModel().getDataEntity(true);
		Pair<Boolean, String> result = AdvertBusinessHelper.checkPositionAudit(approval);
		String msg = null;
		// Uses the same check as showPosStatusTip, but shows fixed localised texts in place of the
		// helper's message, and both cases are shown as tips.
		if (result.getLeft() && HRStringUtils.isNotEmpty(result.getRight())) {
			msg = ResManager.loadKDString("职位已暂停，请确认是否审批广告。", "ApprovalBillPageViewState_0", "tsc-tsirm-business");
		} else if (!result.getLeft()) {
			msg = ResManager.loadKDString("职位已关闭/已完成，确定审批吗？", "ApprovalBillPageViewState_1", "tsc-tsirm-business");
		}
		if (HRStringUtils.isNotEmpty(msg)) {
			formView.showTipNotification(msg);
		}
	}

	private void isAuditChangeInPage(IFormView formView) {
		String customParam = (String) formView.getFormShowParameter().getCustomParam("from");
		// The key includes the page id, so each opened page keeps its own flag.
		String count = formView.getPageCache().get(formView.getPageId() + "COUNT");
		if (HRStringUtils.isNotEmpty(customParam)
				&& formView.getEntityId().equals("tsirm_advertbill")
				&& HRStringUtils.isBlank(count)) {
			formView.showSuccessNotification(customParam);
			// Both removing "from" and setting the COUNT flag make the success message appear only
			// once.
			formView.getFormShowParameter().getCustomParams().remove("from");
			formView.getPageCache().put(formView.getPageId() + "COUNT", "1");
		}
	}

	private void showPubWaitModifyTip(IFormView formView) {
		String opPubWait = (String) formView.getFormShowParameter().getCustomParam("modifyadvert");
		Boolean isShowTip = Boolean.FALSE;
		if (HRStringUtils.equals(opPubWait, "1")) {
			isShowTip = Boolean.TRUE;
			// Resetting the param to "0" and caching the show parameter keeps tipsflex hidden on a
			// later reload; any value other than "1" hides it.
			formView.getFormShowParameter().setCustomParam("modifyadvert", "0");
			formView.cacheFormShowParameter();
		}
		formView.setVisible(isShowTip, new String[]{"tipsflex"});
	}
}
