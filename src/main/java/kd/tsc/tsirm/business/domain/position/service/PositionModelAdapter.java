/*
 * Counts application-file records of the tsirm_appfile entity that belong to positions, returning
 * either per-stage counts for one position or per-position totals. Every method builds a QFilter
 * on position.id, sometimes narrowed to files whose filestatus is APP_FILE_STATUS_INVALID, and
 * queries through a fresh HRBaseServiceHelper. Most methods let the DataSet engine group and
 * count, whereas the invalid-status batch method loads the rows and groups them in Java. The class
 * keeps no shared state apart from the logger, so calls can come in any order.
 */
package kd.tsc.tsirm.business.domain.position.service;

import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsirm.common.constants.AppFileConstants;

/**
 * 职位模型适配
 */
public class PositionModelAdapter {

    /**
     * Throwing here means reflection cannot create an instance either, so every caller has to use
     * the static methods.
     */
    private PositionModelAdapter() {
        throw new IllegalStateException("Utility class");
    }

    private static final Log LOGGER = LogFactory.getLog(PositionModelAdapter.class);

    /**
     * 根据职位id获取各招聘环节的简历数量
     *
     * @param positionId 职位id
     * @return [环节id, 数量]
     */
    public static Map<Long, Integer> getRecruitmentStageCountByPositionId(Long positionId) {
        // A null id gets an immutable empty map, so callers must not try to add entries to it.
        if (positionId == null) {
            return Collections.emptyMap();
        }
        Map<Long, Integer> result = Maps.newHashMap();

        HRBaseServiceHelper dbServiceAppFile = new HRBaseServiceHelper("tsirm_appfile");
        // Only recrustg.id is selected, and it is then grouped and counted. Try-with-resources
        // closes groupSet first and then dataSet, in the reverse order of declaration.
        try (DataSet dataSet = dbServiceAppFile.queryDataSet(
                "getRecruitmentStageCountByPositionId_0", "recrustg.id",
                new QFilter("position.id", "=", positionId).toArray());
             DataSet groupSet = dataSet.groupBy(new String[]{"recrustg.id"}).count().finish()) {
            for (Row row : groupSet) {
                // Only stages that have at least one file get a key. For example, two files in
                // stage A and one in stage B give {A:2, B:1}.
                result.put(row.getLong("recrustg.id"), row.getInteger("count"));
            }
        }
        return result;
    }

    /**
     * 获取简历数量
     *
     * @param positionIds 职位id
     * @return [positionId, 数量]
     */

    public static Map<Long, Integer> getCountByPositionId(List<Long> positionIds) {
        // A null or empty list gets an immutable empty map and runs no query.
        if (positionIds == null || positionIds.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<Long, Integer> result = Maps.newHashMap();
        // 初始默认0
        positionIds.forEach(positionId -> result.put(positionId, 0));

        // Grouped rows exist only for positions that have files, which is why every requested id
        // was given 0 beforehand.
        HRBaseServiceHelper dbServiceAppFile = new HRBaseServiceHelper("tsirm_appfile");
        try (DataSet dataSet = dbServiceAppFile.queryDataSet(
                "getCountByPositionId_0", "position.id",
                new QFilter("position.id", "in", positionIds).toArray());
             DataSet groupSet = dataSet.groupBy(new String[]{"position.id"}).count().finish()) {
            LOGGER.info("queryDataSet finished");
            for (Row row : groupSet) {
                // This overwrites the preset zero. For ids [1, 2] with two files under 1, the
                // result is {1:2, 2:0}.
                result.put(row.getLong("position.id"), row.getInteger("count"));
            }
        }
        return result;
    }

    /**
     * 获取失效状态的简历数量
     *
     * @param positionIds 职位id
     * @return [positionId, 数量]
     */

    public static Map<Long, Integer> getChangedCountByPositionIds(List<Long> positionIds) {
        if (positionIds == null || positionIds.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<Long, Integer> result = Maps.newHashMap();
        // 初始默认0
        positionIds.forEach(positionId -> result.put(positionId, 0));
        HRBaseServiceHelper dbServiceAppFile = new HRBaseServiceHelper("tsirm_appfile");
        // A file counts only when its position is in the list and its filestatus equals the
        // invalid status.
        QFilter[] qFilters = new QFilter("position.id", "in", positionIds)
                .and(new QFilter("filestatus", "=", AppFileConstants.APP_FILE_STATUS_INVALID)).toArray();
        // The rows are loaded as DynamicObjects and counted in memory rather than grouped by the
        // DataSet engine.
        DynamicObject[] dynamicObjects = dbServiceAppFile.query(
                "position.id",
                qFilters
        );
        // When nothing matches, the map that comes back is mutable and every requested id maps to
        // 0.
        if (null == dynamicObjects || dynamicObjects.length == 0) {
            return result;
        }

        // 执行分组
        Map<Long, List<DynamicObject>> filesByPosition = Arrays.stream(dynamicObjects)
                .collect(Collectors.groupingBy(dynamicObject -> dynamicObject.getLong("position.id")));
        // Logs the number of rows loaded and the number of distinct positions found among them.
        LOGGER.info("{} stream2 groupingBy {}", dynamicObjects.length, filesByPosition.size());

        // 计算数量
        filesByPosition.forEach((positionId, appFileList) -> result.put(positionId, appFileList.size()));
        return result;
    }

    /**
     * 根据职位ID返回人选数量
     *
     * @param positionId 职位id
     * @return 人选数量
     */
    public static Long getCountBySinglePositionId(Long positionId) {
        // A null id is counted as zero, and no query runs.
        if (positionId == null) {
            return 0L;
        }
        Long result = 0L;

        HRBaseServiceHelper dbServiceAppFile = new HRBaseServiceHelper("tsirm_appfile");
        try (
                DataSet dataSet = dbServiceAppFile.queryDataSet(
                        "getCountBySinglePositionId_0", "position.id",
                        new QFilter("position.id", "=", positionId).toArray());
                DataSet groupSet = dataSet.groupBy(new String[]{"position.id"}).count().finish()) {
            // Filtering on a single id and grouping by it gives at most one row. If there are no
            // files, no row comes back and the result stays 0.
            for (Row row : groupSet) {
                result = row.getLong("count");
            }
        }
        return result;
    }

    /**
     * @param positionId 职位ID
     * @return 简历数量
     */
    public static Long getChangedCountBySinglePositionId(Long positionId) {
        if (positionId == null) {
            return 0L;
        }
        Long result = 0L;
        HRBaseServiceHelper dbServiceAppFile = new HRBaseServiceHelper("tsirm_appfile");
        // Unlike getCountBySinglePositionId, this filter also requires the invalid filestatus.
        QFilter[] qFilters = new QFilter("position.id", "=", positionId)
                .and(new QFilter("filestatus", "=", AppFileConstants.APP_FILE_STATUS_INVALID)).toArray();
        try (
                DataSet dataSet = dbServiceAppFile.queryDataSet(
                        "getChangedCountBySinglePositionId_0", "position.id",
                        qFilters
                );
                DataSet groupSet = dataSet.groupBy(new String[]{"position.id"}).count().finish()) {
            // At most one grouped row exists, and its count replaces the default of 0.
            for (Row row : groupSet) {
                result = row.getLong("count");
            }
        }
        return result;
    }

}
