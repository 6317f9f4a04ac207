/*
 * Keeps the islatest flag on tsirm_exam records so that only the newest exam of each application
 * file is marked. For each incoming exam, updateLatestExam loads that file's exams newest first
 * and compares them with the incoming one and with the batch's newest exam of the same file so far.
 * It may save the older records at once, but it only sets the flag on the incoming entities, so
 * the caller must save those.
 */
package kd.tsc.tsirm.business.domain.intv.service;

import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;

public class ExamDomainService {

    public static void updateLatestExam(DynamicObject[] dataEntities) {
        HRBaseServiceHelper examHelper = new HRBaseServiceHelper("tsirm_exam");
        Map<Long, DynamicObject> batchLatestMap = new HashMap<>(dataEntities.length);
        for (DynamicObject dataEntity : dataEntities) {
            Long appFileId = dataEntity.getLong("appfile.id");
            // Each call returns the file's exams ordered by examtime descending, so index 0 is the
            // current newest.
            DynamicObject[] otherExam = ExamDomainService.getLatestExamDynamicByAppFileIds(Collections.singletonList(appFileId), null);
            // 已有其它最新考试成绩
            if (otherExam != null && otherExam.length != 0) {
                long currId = dataEntity.getLong("id");
                long recId = otherExam[0].getLong("id");
                // 判断为不同
                if (currId != recId) {
                    // 成绩时间早
                    if (HRDateTimeUtils.dayBefore(dataEntity.getDate("examtime"), otherExam[0].getDate("examtime"))) {
                        // 设置false,不需要save
                        dataEntity.set("islatest", false);
                    } else {
                        // 设置true，update
                        dataEntity.set("islatest", true);
                        // 更新IrmExam的islatest
                        for (DynamicObject dynamicObject : otherExam) {
                            if (dynamicObject != null) {
                                dynamicObject.set("islatest", false);
                            }
                        }

                        examHelper.update(otherExam);
                    }

                }

            } else {
                // The first exam of a file is always the latest.
                dataEntity.set("islatest", true);
            }
            // 同批次中同一职位申请的考试只保留时间最晚的为最新
            DynamicObject batchLatest = batchLatestMap.get(appFileId);
            if (batchLatest != null && dataEntity.getBoolean("islatest")) {
                if (HRDateTimeUtils.dayBefore(dataEntity.getDate("examtime"), batchLatest.getDate("examtime"))) {
                    dataEntity.set("islatest", false);
                } else {
                    batchLatest.set("islatest", false);
                }
            }
            if (dataEntity.getBoolean("islatest")) {
                batchLatestMap.put(appFileId, dataEntity);
            }
        }
    }

    public static DynamicObject[] getLatestExamDynamicByAppFileIds(List<Long> appFileIds, String examCode) {
        // A null list returns null rather than an empty array.
        if (appFileIds == null) {
            return null;
        }
        Set<String> selectColumn = Sets.newHashSetWithExpectedSize(5);
        selectColumn.add("id");
        selectColumn.add("examtime");
        selectColumn.add("name");
        selectColumn.add("score");
        selectColumn.add("result");
        selectColumn.add("appfile");
        selectColumn.add("islatest");
        // The columns come from a HashSet, so their order in the string can vary; the query does
        // not depend on it.
        String queryColumn = String.join(",", selectColumn);
        String orderBy = "examtime DESC";
        QFilter appFileFilter = new QFilter("appfile", "in", appFileIds);
        HRBaseServiceHelper dbServiceExam = new HRBaseServiceHelper("tsirm_exam");
        return dbServiceExam.load(queryColumn, appFileFilter.toArray(), orderBy);
    }
}
