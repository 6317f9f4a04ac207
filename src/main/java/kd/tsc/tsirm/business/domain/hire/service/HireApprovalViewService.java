/*
 * Fills a hire approval form from an application file. It copies the org, employee and resume from
 * the file, the highest-degree education record and a contact record of the resume, and the
 * manager. It also loads the candidate's current post and job level and grade from the primary
 * HRPI assignment, sets two avatars, and shows or hides header panels and field groups.
 * initHireApprovalData fills or clears the form when the file changes. setHireInfo only redraws
 * the header and visibility from values the model already holds.
 */
package kd.tsc.tsirm.business.domain.hire.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hrpi.business.helper.HRPIAssignmentServiceHelper;
import kd.sdk.hr.hrpi.business.helper.HRPIPersonGenericServiceHelper;

public class HireApprovalViewService {

    /**
     * Loads nothing itself, so the model must already be filled, for example by
     * initHireApprovalData.
     */
    public static void setHireInfo(IFormView formView, IDataModel dataModel) {
        setHeadInfo(formView, dataModel);
        setVisible(formView, dataModel);
    }

    private static void setHeadInfo(IFormView formView, IDataModel dataModel) {

        DynamicObject hireDy = dataModel.getDataEntity();

        // The org label shows the org's name, or "-" when the org is missing or unnamed.
        setLabelText(formView, "lbleditcreateorg", hireDy.getDynamicObject("org"));
        // Reads the avatar path through the appfile's employee, so the entity must already
        // reference an appfile. With an empty path, avatarhead keeps whatever URL it had.
        String headsculpture = dataModel.getDataEntity().getDynamicObject("appfile").getString("employee.headsculpture");
        Image image = formView.getControl("avatarhead");
        if (HRStringUtils.isNotEmpty(headsculpture)) {
            image.setUrl(HRImageUrlUtil.getImageFullUrl(headsculpture));
        }
    }

    /**
     * appFileDy only decides which branch runs, because the reload below uses the appfile id
     * already stored in the hire entity, so the model must hold the new file before this call. A
     * non-empty file shows the header panels and fills the form. An empty one clears the copied
     * values, hides the panels and shows the blank placeholder.
     */
    public static void initHireApprovalData(IFormView formView, IDataModel hireDataModel, DynamicObject appFileDy) {

        if (!HRObjectUtils.isEmpty(appFileDy)) {
            HRBaseServiceHelper appfileHelper = new HRBaseServiceHelper("tsirm_appfile");
            // Loads only the fields the init helpers read: createorg, employee, stdrsm and
            // manager.
            DynamicObject newAppFileDy = appfileHelper.loadOne("id,employee,createorg,stdrsm,manager", hireDataModel.getDataEntity().getLong("appfile.id"));
            formView.setVisible(Boolean.FALSE, "flexblank");
            formView.setVisible(Boolean.TRUE, "hirefile");
            initSetFlexPanel(formView, Boolean.TRUE);
            initNewHeadFromAppFile(hireDataModel, newAppFileDy);
            initNewHeadFromHRPI(formView, newAppFileDy);
            initNewEmpPosorgRelFromHRPI(hireDataModel, newAppFileDy);
            initNewHireManager(hireDataModel, newAppFileDy);
            // Must run after initNewHeadFromAppFile, because it decides visibility from the rsm,
            // pereduexp and percontact values set there.
            setVisible(formView, hireDataModel);
        } else {
            clearInitData(hireDataModel);
            initSetFlexPanel(formView, Boolean.FALSE);
            formView.setVisible(Boolean.TRUE, "flexblank");
        }
    }

    /**
     * Copies the manager only when the file has one, so an empty manager leaves the form's current
     * manager in place.
     */
    private static void initNewHireManager(IDataModel hireDataModel, DynamicObject newAppFileDy) {
        DynamicObject managerDy = newAppFileDy.getDynamicObject("manager");
        if (HRObjectUtils.isEmpty(managerDy)) {
            return;
        }
        hireDataModel.getDataEntity().set("manager", managerDy);
    }

    private static void initNewHeadFromHRPI(IFormView formView, DynamicObject appFileDy) {
        // avatar shows the resume's head sculpture. It is separate from avatarhead, which
        // setHeadInfo fills from the employee.
        Image image = formView.getControl("avatar");
        image.setUrl(HRImageUrlUtil.getImageFullUrl(appFileDy.getString("stdrsm.headsculpture")));
    }

    /**
     * 根据应聘档案初始化录用审批单基本信息
     */
    private static void initNewHeadFromAppFile(IDataModel dataModel, DynamicObject appFileDy) {

        dataModel.setValue("org", appFileDy.getDynamicObject("createorg"));
        dataModel.setValue("employee", appFileDy.get("employee"));
        dataModel.setValue("rsm", appFileDy.get("stdrsm"));

        HRBaseServiceHelper eduExpHelper = new HRBaseServiceHelper("tsirm_pereduexp");
        // Keyed by the resume id and reused below for the contact lookup.
        QFilter tsirmEmployeeFilter = new QFilter("tsirmemployee.id", "=", appFileDy.getLong("stdrsm.id"));
        QFilter isHighestDegreeFilter = new QFilter("ishighestdegree", "=", Boolean.TRUE);
        // Only the record flagged as highest degree is taken. When none matches, null is set,
        // which clears pereduexp and later hides the major group.
        DynamicObject eduExpDy = eduExpHelper.loadOne("id,major", new QFilter[]{tsirmEmployeeFilter, isHighestDegreeFilter});
        dataModel.setValue("pereduexp", eduExpDy);

        HRBaseServiceHelper perContactHelper = new HRBaseServiceHelper("tsirm_percontact");
        // Takes one contact record of the resume. A null result clears percontact and hides the
        // phone group.
        DynamicObject perContactDy = perContactHelper.loadOne("id,phone", tsirmEmployeeFilter);
        dataModel.setValue("percontact", perContactDy);

    }

    /**
     * Fills the cur* fields with the candidate's present post: first the employee's primary
     * assignment, then its org-position relation and its job relation. The cur* fields are cleared
     * first, so with no primary assignment or relation they stay empty.
     */
    private static void initNewEmpPosorgRelFromHRPI(IDataModel dataModel, DynamicObject appFileDy) {
        // 清空原职信息, 以免保留上一位候选人的数据
        for (String key : new String[]{"curorgbo", "curlocation", "curpositionbo", "curjob",
                "curjoblevelscm", "curjobgradescm", "curjoblevel", "curjobgrade"}) {
            dataModel.setValue(key, null);
        }
        QFilter isPrimaryFilter = new QFilter("isprimary", "=", Boolean.TRUE);
        QFilter employeeFilter = new QFilter("employee.id", "=", appFileDy.getLong("employee.id"));
        DynamicObject[] assignDys = HRPIAssignmentServiceHelper.queryAssignmentInfo("id,employee", isPrimaryFilter.and(employeeFilter), "");
        if (HRArrayUtils.isEmpty(assignDys)) {
            return;
        }
        // Only the first returned assignment is used.
        DynamicObject assignDy = assignDys[0];
        QFilter assignmentFilter = new QFilter("assignment.id", "=", assignDy.getLong("id"));
        QFilter isSeqLatestRecordFilter = new QFilter("isseqlatestrecord", "=", Boolean.TRUE);
        QFilter isDeletedFilter = new QFilter("isdeleted", "=", Boolean.FALSE);
        QFilter isMaxtimeseqRecord = new QFilter("ismaxtimeseqrecord", "=", Boolean.TRUE);
        // Narrows to the latest, non-deleted, maximum-time-sequence relation of the assignment,
        // and only its first row is copied.
        DynamicObject[] empPosorgRelDy = HRPIPersonGenericServiceHelper.queryAttachInfo("hrpi_empposorgrel", "id,adminorg,workplace,position,job", assignmentFilter.and(isPrimaryFilter).and(isSeqLatestRecordFilter).and(isDeletedFilter).and(isMaxtimeseqRecord), "");
        if (HRArrayUtils.isNotEmpty(empPosorgRelDy)) {
            dataModel.setValue("curorgbo", empPosorgRelDy[0].get("adminorg"));
            dataModel.setValue("curlocation", empPosorgRelDy[0].get("workplace"));
            dataModel.setValue("curpositionbo", empPosorgRelDy[0].get("position"));
            dataModel.setValue("curjob", empPosorgRelDy[0].get("job"));
        }
        // The and() chain above appended its conditions to assignmentFilter itself. Clearing the
        // nests brings it back to the bare assignment id before it is reused for the job relation.
        assignmentFilter.clearNests();
        QFilter primaryEmpJobRelFilter = new QFilter("primaryempjobrel", "=", Boolean.TRUE);
        QFilter isCurrentdataFilter = new QFilter("iscurrentdata", "=", Boolean.TRUE);

        // Job level and grade come from the current primary job relation, and they are copied only
        // when such a row exists.
        DynamicObject[] empJobRelDy = HRPIPersonGenericServiceHelper.queryAttachInfo("hrpi_empjobrel", "id,joblevelscm,joblevel,jobgradescm,jobgrade", assignmentFilter.and(primaryEmpJobRelFilter).and(isCurrentdataFilter), "");
        if (HRArrayUtils.isNotEmpty(empJobRelDy)) {
            dataModel.setValue("curjoblevel", empJobRelDy[0].get("joblevel"));
            dataModel.setValue("curjoblevelscm", empJobRelDy[0].get("joblevelscm"));
            dataModel.setValue("curjobgradescm", empJobRelDy[0].get("jobgradescm"));
            dataModel.setValue("curjobgrade", empJobRelDy[0].get("jobgrade"));
        }

    }

    /**
     * Resets both the current-post and new-post fields so that an emptied file leaves no values
     * from the previous candidate.
     */
    private static void clearInitData(IDataModel dataModel) {
        // 初始化基本信息页 清空原职信息
        dataModel.setValue("org", null);
        dataModel.setValue("curorgbo", null);
        dataModel.setValue("curlocation", null);
        dataModel.setValue("curpositionbo", null);
        dataModel.setValue("curjob", null);
        dataModel.setValue("curjoblevelscm", null);
        dataModel.setValue("curjobgradescm", null);
        dataModel.setValue("curjoblevel", null);
        dataModel.setValue("curjobgrade", null);
        dataModel.setValue("employee", null);
        dataModel.setValue("percontact", null);
        dataModel.setValue("pereduexp", null);
        dataModel.setValue("rsm", null);
        // 初始化基本信息页 清空新职信息
        dataModel.setValue("aorgbo", null);
        dataModel.setValue("location", null);
        dataModel.setValue("positionbo", null);
        dataModel.setValue("job", null);
        dataModel.setValue("joblevelscm", null);
        dataModel.setValue("jobgradescm", null);
        dataModel.setValue("joblevel", null);
        dataModel.setValue("jobgrade", null);
    }

    private static void initSetFlexPanel(IFormView formView, Boolean visible) {
        formView.setVisible(visible, "flexnewhead", "comparepanel", "openappfile", "hirefile");
    }

    /**
     * A DynamicObject shows its name and a String shows itself. Null, any other type or an empty
     * name shows "-", so an org with an empty name gives "-".
     */
    private static void setLabelText(IFormView formView, String key, Object value) {
        Label label = formView.getControl(key);
        String text = "-";
        if (value != null) {
            if (value instanceof DynamicObject) {
                String targetValue = ((DynamicObject) value).getString("name");
                if (HRStringUtils.isNotEmpty(targetValue)) {
                    text = targetValue;
                }
            } else if (value instanceof String) {
                text = (String) value;
            }
        }
        label.setText(text);
    }

    /**
     * Each icon, label and view group is shown only when its value exists: gender needs a gender
     * name, age must be above zero, and major and phone need non-empty text. When rsm is empty,
     * the gender and age groups keep their earlier visibility.
     */
    private static void setVisible(IFormView formView, IDataModel dataModel) {
        DynamicObject rsmDy = (DynamicObject) dataModel.getValue("rsm");
        if (!HRObjectUtils.isEmpty(rsmDy)) {
            Boolean sexFlag = HRStringUtils.isNotEmpty(rsmDy.getString("gender.name"));
            formView.setVisible(sexFlag, "iconsex1", "gender", "iconsex2", "viewgender");
            int age = rsmDy.getInt("age");
            Boolean ageFlag = age > 0;
            formView.setVisible(ageFlag, "iconage1", "age", "iconage2", "viewage");
        }

        DynamicObject eduExpDy = (DynamicObject) dataModel.getValue("pereduexp");
        Boolean majorFlag = (!HRObjectUtils.isEmpty(eduExpDy)) && (!HRStringUtils.isEmpty(eduExpDy.getString("major")));
        formView.setVisible(majorFlag, "iconmajor1", "major", "iconmajor2", "viewmajor");

        DynamicObject contactDy = (DynamicObject) dataModel.getValue("percontact");
        Boolean phoneFlag = (!HRObjectUtils.isEmpty(contactDy)) && (!HRStringUtils.isEmpty(contactDy.getString("phone")));
        formView.setVisible(phoneFlag, "iconphone1", "phone", "iconphone2", "viewphone");
    }

}
