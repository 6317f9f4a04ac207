/*
 * Copies the newest relevant employee change record onto each hire approval object and pushes the
 * status derived from it onto the linked application file. batchSyncTransferStatus loads change
 * records for all hired employees at once and groups them by employee. It then filters and sorts
 * them per hire using the organisation's change-range parameter, and sets the change bill number,
 * category and status fields on the hire object. It saves every loaded application file and
 * records stage traces only for files whose status actually changed. The other methods are thin
 * load and save wrappers over one shared helper for hire approval bills.
 */
package kd.tsc.tsirm.business.domain.hire.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileStatusHelper;
import kd.tsc.tsrbd.common.util.AppConfigUtil;

public class HireApprovalDomainService {

    protected static final List<String> AUDIT_STATUSQUERY = Arrays.asList("G", "B", "D");
    /**
     * Shared by loadHireApproval and saveHireApproval, so both always read and write the same
     * entity.
     */
    private static HRBaseServiceHelper APPROVAL_SERVICE = new HRBaseServiceHelper("tsirm_hireapproval");

    private static Log LOG = LogFactory.getLog(HireApprovalDomainService.class);

    public static DynamicObject[] loadHireApproval(String selectProperties, QFilter[] filters) {
        return APPROVAL_SERVICE.load(selectProperties, filters);
    }

    public static void saveHireApproval(DynamicObject[] hireApprovalDys) {
        APPROVAL_SERVICE.save(hireApprovalDys);
    }

    /**
     * Each element must carry employee.id, appfile.id and org.id. The hire objects are only
     * modified in memory; this method saves the application files alone, so the caller still has
     * to persist the hire objects.
     */
    public static void batchSyncTransferStatus(DynamicObject[] hireDyArray) {
        Set<Long> employeeIds = Arrays.stream(hireDyArray).map(hireDy -> hireDy.getLong("employee.id")).collect(Collectors.toSet());
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hpfs_chgrecord");
        QFilter filter = new QFilter("employee.id", "in", employeeIds);
        // A single query covers every employee in the batch, instead of one query per hire.
        DynamicObject[] allChgRecordDys = serviceHelper.load("id,chgcategory,billno,datastatus,employee,createtime", new QFilter[]{filter});
        // With no change records at all, the method returns before anything is saved or traced.
        if (HRArrayUtils.isEmpty(allChgRecordDys)) {
            LOG.info("batchSyncTransferStatus.chaCategoryDys is empty...");
            return;
        }
        Map<Long, List<DynamicObject>> employeeToChgRecordsMaps = Arrays.stream(allChgRecordDys).collect(Collectors.groupingBy(dy -> dy.getLong("employee.id")));
        Set<Long> appfileIds = Arrays.stream(hireDyArray).map(hireDy -> hireDy.getLong("appfile.id")).collect(Collectors.toSet());
        HRBaseServiceHelper appfileHelper = new HRBaseServiceHelper("tsirm_appfile");
        QFilter appfileFilter = new QFilter("id", "in", appfileIds);
        DynamicObject[] appfileDys = appfileHelper.load("id,filestatus,recrustg.id,recrustat.id,modifier,modifytime", new QFilter[]{appfileFilter});
        // On a duplicate id the first loaded object wins.
        Map<Long, DynamicObject> appfileMaps = Arrays.stream(appfileDys).collect(Collectors.toMap(dy -> dy.getLong("id"), Function.identity(), (existing, replacement) -> existing));

        List<DynamicObject> newAppFileDys = new ArrayList<>();
        // Read once, so every file touched in this batch gets the same modifier and the same
        // modification time.
        long currUserId = RequestContext.get().getCurrUserId();
        Date now = new Date();
        Arrays.stream(hireDyArray).forEach(hireDy -> {
            List<DynamicObject> chgRecordDys = employeeToChgRecordsMaps.get(hireDy.getLong("employee.id"));
            if (HRCollUtil.isEmpty(chgRecordDys)) {
                return;
            }
            long orgId = hireDy.getLong("org.id");
            // The parameter is looked up for each hire because hires in one batch may belong to
            // different organisations.
            Object changerangefield = AppConfigUtil.getTsirmAppParam("changerangefield", orgId);
            String changerangefieldStr;
            if (changerangefield == null) {
                // Used whenever the organisation has no configured value.
                changerangefieldStr = "1050,1060";
                LOG.info("batchSyncTransferStatus.changerangefield is empty...");
            } else {
                changerangefieldStr = changerangefield.toString();
                LOG.info("batchSyncTransferStatus.changerangefield:{}", changerangefield.toString());
            }

            // A record is kept when its category id is one of the comma-separated ids of the
            // parameter, and the kept records are sorted newest first by createtime. For example,
            // with "1050,1060" a record of category 1050 is kept and one of category 1070 (or 105)
            // is dropped.
            List<DynamicObject> newChgRecordDys = chgRecordDys.stream()
                    .filter(chgRecordDy -> Arrays.asList(changerangefieldStr.split(",")).contains(chgRecordDy.getString("chgcategory.id")))
                    .sorted(Comparator.comparing(chgRecordDy -> chgRecordDy.getDate("createtime"), Comparator.reverseOrder()))
                    .collect(Collectors.toList());
            if (HRCollUtil.isEmpty(newChgRecordDys)) {
                LOG.info("batchSyncTransferStatus.newChgRecordDys is empty...");
                return;
            }
            LOG.info("batchSyncTransferStatus.newChgRecordDys.size:{}", newChgRecordDys.size());
            // After the descending sort, index 0 is the most recently created matching record.
            DynamicObject newChgRecordDy = newChgRecordDys.get(0);
            hireDy.set("txtchgbillno", newChgRecordDy.getString("billno"));
            hireDy.set("cbochgcategory", newChgRecordDy.get("chgcategory.chgevent.id"));
            String datastatus = newChgRecordDy.getString("datastatus");
            // The data status maps onto the change status as follows: "0" or "2" becomes "D", "1"
            // becomes "F" and "4" becomes "E". Any other value leaves cbochgstatus as it was, and
            // that earlier value is still copied to the file below.
            if (HRStringUtils.equals(datastatus, "0") || HRStringUtils.equals(datastatus, "2")) {
                hireDy.set("cbochgstatus", "D");
            } else if (HRStringUtils.equals(datastatus, "1")) {
                hireDy.set("cbochgstatus", "F");
            } else if (HRStringUtils.equals(datastatus, "4")) {
                hireDy.set("cbochgstatus", "E");
            }
           DynamicObject appfileDy = appfileMaps.get(hireDy.getLong("appfile.id"));
           String oldFileStatus = appfileDy.getString("filestatus");
           String newFileStatus = hireDy.getString("cbochgstatus");
           // The comparison runs before the overwrite so that only files whose status really
           // changes are collected for stage tracing.
           if (!HRStringUtils.equals(oldFileStatus, newFileStatus)) {
               newAppFileDys.add(appfileDy);
           }

            // Status, modifier and time are written even when the status is unchanged, so every
            // processed file gets a fresh modifier and timestamp.
            appfileDy.set("filestatus", newFileStatus);
            appfileDy.set("modifier", currUserId);
            appfileDy.set("modifytime", now);

        });
        // Saves the whole loaded array, including files whose hires were skipped earlier, which
        // are saved unmodified.
        appfileHelper.save(appfileDys);
        if(!newAppFileDys.isEmpty()){
            AppFileStatusHelper.addStageTraceByChgSync(newAppFileDys.toArray(new DynamicObject[0]));
        }
    }
}
