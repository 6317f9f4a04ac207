/*
 * Opens a follow-up page after a candidate-adding operation succeeds. The page depends on the
 * operation: the fill-in form opened by AppFileHelper, the tsirm_addcandidate tab, the
 * tsrbs_importstart import dialog, or the tsirm_srrsminviteupdate tab for the current record's
 * resume. supportAfter filters by the key set, and handleAfter switches on the same keys.
 * viewimtresult is accepted but opens nothing.
 */
package kd.tsc.tsirm.business.domain.operation;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileHelper;
import kd.tsc.tsrbd.business.domain.common.service.FormShowHelper;

/**
 * @ClassName: AddAppFileOperate
 * @Description: 增加投递
 */
public class AddAppFileOperate implements AppFileOperate {

    /**
     * These keys are accepted by supportAfter. A key added here also needs a case in handleAfter,
     * or it falls into the empty default.
     */
    private static final Set<String> ADD_OP_SETS =Collections.unmodifiableSet(Sets.newHashSet("openfillresadd", "analysisresadd",
            "importtpladd", "viewimtresult", "inviteupdate"));


    @Override
    public boolean supportAfter(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        return ADD_OP_SETS.contains(operateKey);
    }

    @Override
    public void handleAfter(AbstractFormPlugin plugin, AfterDoOperationEventArgs args) {
        // An operation with no result or a failed result opens nothing, so a page appears only
        // after the operation has succeeded.
        if (args.getOperationResult() == null || !args.getOperationResult().isSuccess()) {
            return;
        }
        switch (args.getOperateKey()) {
            case "openfillresadd":
                AppFileHelper.showFillAddCandidatePage(plugin.getView());
                break;
            case "analysisresadd":
                plugin.getView().showForm(FormShowHelper.createFormShowParameter("tsirm_addcandidate",
                        null, ShowType.MainNewTabPage, null));
                break;
            case "importtpladd":
                importSysTpl(plugin);
                break;
            case "inviteupdate":
                inviteUpdateRsm(plugin);
                break;
            case "viewimtresult":
            default:
                break;
        }
    }

    private void inviteUpdateRsm(AbstractFormPlugin plugin) {
        // Takes the resume id from the appres reference of the record loaded in the view's model.
        DynamicObject appFileObject = plugin.getView().getModel().getDataEntity();
        handleAppFileInviteUpdate(appFileObject.getLong("appres.id"), plugin);
    }


    private void importSysTpl(AbstractFormPlugin plugin) {
        // These parameters go to the tsrbs_importstart page: the service app, the bill form the
        // import targets, a localized list title and the class name of the import plugin.
        // CheckRightAppId is put explicitly as null.
        Map<String, Object> params = Maps.newHashMapWithExpectedSize(5);
        params.put("ServiceAppId", "tsrbs");
        params.put("CheckRightAppId", null);
        params.put("BillFormId", "tsirm_appfile_view");
        params.put("ListName", ResManager.loadKDString("候选人列表", "AddAppFileOperate_0", "tsc-tsirm-business"));
        params.put("ImportPlugin", "kd.tsc.tsrbs.formplugin.web.resume.ImportResumePlugin");
        plugin.getView().showForm(FormShowHelper.createFormShowParameter(
                "tsrbs_importstart",
                null,
                ShowType.Modal,
                params));

    }

    /**
     * 邀请更新简历
     * @param rsmId 简历id
     * @param plugin 插件对象
     */
    private void handleAppFileInviteUpdate(long rsmId, AbstractFormPlugin plugin) {
        FormShowParameter showParameter = FormShowHelper.createFormShowParameter("tsirm_srrsminviteupdate", null,
                ShowType.MainNewTabPage, null);
        // The opened page receives the resume id under the custom parameter key objId.
        showParameter.setCustomParam("objId", rsmId);
        plugin.getView().showForm(showParameter);
    }


}
