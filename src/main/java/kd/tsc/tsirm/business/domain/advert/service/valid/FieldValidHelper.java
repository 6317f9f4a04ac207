/*
 * Reads fields from the form's current data entity to flag an inverted numeric range with a
 * warning tip and to build display text for recruit count, education and work experience. The
 * constructor caches the view and its model, so every method works on whatever entity the model
 * holds when it is called. validRangeField first goes through clearRangeTip and then attaches the
 * rule it returns to the warning. Each show-text getter checks a limit flag first, and that flag
 * overrides the concrete values.
 */
package kd.tsc.tsirm.business.domain.advert.service.valid;

import java.util.Arrays;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FieldTip;
import kd.bos.form.IFormView;
import kd.bos.form.fieldtip.DeleteRule;

/**
 * 字段校验帮助类
 */
public class FieldValidHelper {
    private IFormView formView;
    private IDataModel dataModel;

    public FieldValidHelper(IFormView formView) {
        this.formView = formView;
        this.dataModel = formView.getModel();
    }

    /**
     * 校验范围字段
     *
     * @param propertyName 字段Key
     */
    public void validRangeField(String rangeUpField, String rangeDownField, String propertyName, String description) {
        DynamicObject positionDynObj = dataModel.getDataEntity();
        long rangeUp = positionDynObj.getLong(rangeUpField);
        long rangeDown = positionDynObj.getLong(rangeDownField);
        // A warning is raised only when the lower bound is at least the upper bound and an upper
        // bound is set, so an upper bound of 0 counts as open-ended: down 5 and up 0 raise
        // nothing, while down 5 and up 5 raise the warning.
        if (rangeDown >= rangeUp && rangeUp != 0) {
            DeleteRule deleteRule = clearRangeTip(rangeUpField, rangeDownField);
            FieldTip salaryRangeTip = new FieldTip(FieldTip.FieldTipsLevel.Warning,
                    FieldTip.FieldTipsTypes.backCard, propertyName, description);
            // The delete rule is tied to both range fields, so the warning is dropped once either
            // field changes.
            salaryRangeTip.setDeleteRule(deleteRule);
            formView.showFieldTip(salaryRangeTip);
        }
    }

    /**
     * 清空指定范围字段提示
     */
    private DeleteRule clearRangeTip(String rangeUpField, String rangeDownField) {
        // Success-marked info tips are shown on both range fields before the warning is added, and
        // the returned rule names the two fields with the isChange action.
        FieldTip upFieldTip = new FieldTip(FieldTip.FieldTipsLevel.Info, FieldTip.FieldTipsTypes.others, rangeUpField, null);
        FieldTip downFieldTip = new FieldTip(FieldTip.FieldTipsLevel.Info, FieldTip.FieldTipsTypes.others, rangeDownField, null);
        upFieldTip.setSuccess(true);
        downFieldTip.setSuccess(true);
        formView.showFieldTip(upFieldTip);
        formView.showFieldTip(downFieldTip);
        DeleteRule deleteRule = new DeleteRule();
        deleteRule.setAction("isChange");
        deleteRule.setFields(Arrays.asList(rangeUpField, rangeDownField));
        return deleteRule;

    }

    /**
     * 获取招聘人数分录字段显示文本
     *
     * @return 招聘人数分录文本
     */
    public String getRecruitNumShowText() {
        DynamicObject dataEntity = dataModel.getDataEntity(true);
        Boolean isRecnumLimit = dataEntity.getBoolean("isrecnumlimit");
        // When the limit flag is set, the localized wording is returned and recruitnum is never
        // read.
        if (isRecnumLimit) {
            return ResManager.loadKDString("若干", "FieldValidHelper_0", "tsc-tsirm-business");
        }
        Integer recruitNum = dataEntity.getInt("recruitnum");

        return String.valueOf(recruitNum);
    }

    /**
     * 获取学历需求分录字段显示文本
     *
     * @return 学历需求分录文本
     */
    public String getEducationShowText() {
        DynamicObject dataEntity = dataModel.getDataEntity(true);
        boolean isEduLimit = dataEntity.getBoolean("isedulimit");
        if (isEduLimit) {
            return ResManager.loadKDString("不限", "FieldValidHelper_1", "tsc-tsirm-business");
        } else {
            DynamicObject education = dataEntity.getDynamicObject("education");
            // A missing education reference yields an empty string rather than a name.
            return Objects.nonNull(education) ? education.getString("name") : "";
        }
    }

    /**
     * 获取工作经验分录字段显示文本
     *
     * @return 工作经验分录文本
     */
    public String getWorkexpShowText() {
        DynamicObject dataEntity = dataModel.getDataEntity(true);
        Integer workexpDown = dataEntity.getInt("workexpdown");
        Integer workexpUp = dataEntity.getInt("workexpup");
        Boolean isWorkexpLimit = dataEntity.getBoolean("isworkexplimit");
        String result = "";
        // Worked cases: down 3 and up 0 give "3" plus the above-years suffix; down 0 and up 5 give
        // "5" plus the below-years suffix; down 2 and up 5 fill the range template. Both 0 without
        // the limit flag leave the empty string.
        if (isWorkexpLimit) {
            result = ResManager.loadKDString("不限", "FieldValidHelper_1", "tsc-tsirm-business");
        } else if (workexpDown > 0 && workexpUp == 0) {
            String msg =  ResManager.loadKDString("年以上", "FieldValidHelper_2", "tsc-tsirm-business");
            result = workexpDown + msg;
        } else if (workexpUp > 0 && workexpDown == 0) {
            String msg =  ResManager.loadKDString("年以下", "FieldValidHelper_3", "tsc-tsirm-business");
            result = workexpUp + msg;
        } else if (workexpDown > 0 && workexpUp > 0) {
            result = ResManager.loadKDString("{0}~{1}年", "FieldValidHelper_4", "tsc-tsirm-business",
                    new Object[] {workexpDown, workexpUp});
        }
        return result;
    }
}
