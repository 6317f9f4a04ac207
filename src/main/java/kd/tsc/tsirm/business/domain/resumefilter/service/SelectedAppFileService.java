/*
 * Keeps the list of selected application-file ids for a form view and shows them as card rows. The
 * list is a JSON array string read first from the page cache under "appFileIds", and from the show
 * parameter's custom param of the same key only when the cache entry is empty. updateAppFileInfo
 * writes only to the page cache, so after a delete the cache wins over the original parameter.
 * initAppFileInfo loads name and photo for the ids and fills "entryentity". deleteAppFiles removes
 * the chosen row, rewrites the cached list, then runs "refresh".
 */
package kd.tsc.tsirm.business.domain.resumefilter.service;

import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.EntryData;
import kd.bos.form.control.EntryGrid;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileDataHelper;

/**
 * @description: 已选择的简历的service-----这里页面缓存很重要，一般也是唯一存放参数的地方
 */
public class SelectedAppFileService {
    /**
     * 将其构造为单例模式
     */
    private SelectedAppFileService() {

    }
    /**
     * The holder class is initialised on first access, so the shared instance is created on the
     * first getInstance call.
     */
    private static class Instance {
        private static SelectedAppFileService SELECTEDAPPFILE_INSTANCE = new SelectedAppFileService();
    }

    public static SelectedAppFileService getInstance() {
        return SelectedAppFileService.Instance.SELECTEDAPPFILE_INSTANCE;
    }


    /**
     * @description 获取被选择简历id 列表字符串
     */
    public String getSelectedAppFileIdListStr(IFormView formView) {
        FormShowParameter formShowParameter = formView.getFormShowParameter();
        String appFileIdListStr = formView.getPageCache().get("appFileIds");
        if (HRStringUtils.isEmpty(appFileIdListStr)) {
            // A missing custom param gives an empty string, which getSelectedAppFileIds turns into
            // an empty list.
            appFileIdListStr = formShowParameter.getCustomParam("appFileIds") == null ? ""
                    : formShowParameter.getCustomParam("appFileIds").toString();//从界面参数里面来获取

        }
        return appFileIdListStr;
    }

    /**
     * 获取 被选择简历id
     * @param formView 当前界面
     * @return 简历id列表
     */
    public List<Long> getSelectedAppFileIds(IFormView formView) {
        String appFileIdListStr = this.getSelectedAppFileIdListStr(formView);

        if (HRStringUtils.isEmpty(appFileIdListStr)) {
            return Collections.emptyList();
        }
        // Parses a JSON array such as "[101,102]" into the ids 101 and 102.
        return SerializationUtils.fromJsonStringToList(appFileIdListStr, Long.class);//将json处理为list
    }

    /**
     * 获取 被选择简历的主要基础信息
     */
    public DynamicObject[] getAppFileInfos(IFormView formView) {
        List<Long> appFileIds = this.getSelectedAppFileIds(formView);
        // Each returned object must carry stdrsm.headsculpture, stdrsm.name and id, which
        // initAppFileInfo reads for the rows.
        return AppFileDataHelper.queryAppFileNameAndPhoto(appFileIds);
    }

    /**
     * 初始化,界面信息
     * @param formView 当前界面
     */
    public void initAppFileInfo(IFormView formView) {
        DynamicObject[] appFileInfos = getAppFileInfos(formView);
        // With no files the entry is left untouched and the model is never put into init mode.
        if (appFileInfos == null || appFileInfos.length == 0) {
            return;
        }
        AbstractFormDataModel model = (AbstractFormDataModel) formView.getModel();

        int showNumber = appFileInfos.length;// 前端加载数量 此处指人数

        // The delete button is hidden only when exactly one file is shown, so the last remaining
        // file cannot be removed from the card.
        if (showNumber == 1) {
            CardEntry cardEntry = formView.getControl("entryentity");
            cardEntry.setChildVisible(false, 0, new String[]{"deleteap"});// 只有一份简历时隐藏删除按钮

        } else {
            CardEntry cardEntry = formView.getControl("entryentity");
            cardEntry.setChildVisible(true, 0, new String[]{"deleteap"});
        }


        // On the tsirm_selectedappfile form rows are capped at 10; elsewhere showNumber equals the
        // file count, so all rows appear. With 15 files this form shows 10 rows; with 1 file the
        // cap becomes 10 but the loop still stops after 1.
        if (HRStringUtils.equals("tsirm_selectedappfile",formView.getEntityId())) {

            showNumber = 10;// 已选简历页面最多显示的数量,这里为10
        }


        // Rows are created between beginInit and endInit so the batch is loaded as initial data
        // rather than as user edits.
        model.beginInit();


        // The three fields are added in the same order as the values in each addRow call: photo,
        // name, id.
        TableValueSetter tableValueSetter = new TableValueSetter(new String[0]);
        tableValueSetter.addField("picturefield", new Object[]{});
        tableValueSetter.addField("name", new Object[]{});
        tableValueSetter.addField("id", new Object[]{});
        for (int i = 0; i < appFileInfos.length && i < showNumber; i++) {//限制展示数量
            DynamicObject appFileInfo = appFileInfos[i];
            tableValueSetter.addRow(new Object[]{
                    appFileInfo.get ("stdrsm.headsculpture"),
                    appFileInfo.get("stdrsm.name"),
                    appFileInfo.get("id")});

        }

        model.batchCreateNewEntryRow("entryentity", tableValueSetter);

        model.endInit();

        // Without this call the new rows stay in the model and are not pushed to the page.
        formView.updateView("entryentity");


    }

    /**
     * 在列表中删除一个简历
     * @param formView 删除简历界面
     */
    public void deleteAppFiles(IFormView formView) {
        EntryGrid entryGrid = formView.getControl("entryentity");
        int[] selectRows = entryGrid.getSelectRows();

        EntryData entryData = entryGrid.getEntryData();
        DynamicObject[] dataEntitys = entryData.getDataEntitys();
        // The id is read before the rows are deleted, while dataEntitys still lines up with the
        // selected row indexes.
        Long removeAppFileId = dataEntitys[selectRows[0]].getLong("id");
        formView.getModel().deleteEntryRows("entryentity", selectRows);

        List<Long> appFileIds = this.getSelectedAppFileIds(formView);
        // Passing a Long selects remove(Object), so the matching id value is removed rather than
        // the element at that index.
        appFileIds.remove(removeAppFileId);
        // The shortened list goes to the page cache, so later reads use it instead of the form's
        // original parameter.
        this.updateAppFileInfo(formView, SerializationUtils.toJsonString(appFileIds));

        formView.invokeOperation("refresh");

    }

    /**
     * @description 更新被选择的简历信息
     * @param formView 当前界面
     * @param appFileIdStr 简历id列表json字符串
     */
    public void updateAppFileInfo(IFormView formView, String appFileIdStr) {
        formView.getPageCache().put("appFileIds", appFileIdStr);
    }
}
