/*
 * Keeps two-way similarity links in tsirm_stdrsmsimilar with duplicatetype "1". eachRecordSimilar
 * drops the ids already linked from the resume and filters the rest through
 * StdRsmServiceHelper.getNotMergedSimilarIds. It then saves one link in each direction per id.
 * batchDeleteStdRsmSimData removes links where the ids appear on either side, and
 * getSimilarByStdRsmId reads the existing forward links.
 */
package kd.tsc.tsirm.business.domain.stdrsm.service;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsirm.business.domain.rsm.service.StdRsmServiceHelper;
import kd.tsc.tsrbd.business.domain.common.service.ServiceHelperCache;

/**
 *
 * 相似数据
 */
public class SimilarServiceHelper {


    /**
     * Of these columns, only similarrsm is read from the query result.
     */
    private static final String queryField = "stdrsm,similarrsm,stdrsmhis,duplicatetype";
    private SimilarServiceHelper() {

    }

    /**
     * Calls are serialized on the class, so the existence check and the save never interleave with
     * another call in the same JVM.
     */
    public synchronized static void eachRecordSimilar(Long stdRsmId, Set<Long> similarIds) {
        // 验证已经匹配的数据
        final Set<Long> noExistSimilar = isExistSimilar(stdRsmId, similarIds);
        if (noExistSimilar.isEmpty()) {
            return;
        }
        final List<Long> notMergedSimilarIds = StdRsmServiceHelper.getNotMergedSimilarIds(noExistSimilar);

        // 相似的数据
        final List<DynamicObject> collection = Lists.newArrayListWithExpectedSize(16);
        for (Long similarId : notMergedSimilarIds) {
            // A resume is never linked to itself.
            if (stdRsmId.equals(similarId)) {
                continue;
            }
            // Each id gives two rows, forward and reverse, so {2,4} saves four rows. Only the
            // forward link was checked for existence.
            collection.add(getSimilarDy(stdRsmId, similarId, "1"));
            collection.add(getSimilarDy(similarId, stdRsmId, "1"));
        }
        final HRBaseServiceHelper helper = ServiceHelperCache.getHrBaseServiceHelper("tsirm_stdrsmsimilar");
        helper.save(collection.toArray(new DynamicObject[0]));
    }

    public static void batchDeleteStdRsmSimData(List<Long> idList) {
        // Links are deleted in both directions, first where the ids are the source and then where
        // they are the target.
        QFilter forQFilter = new QFilter("stdrsm", "in", idList).and("duplicatetype", "=", "1");
        final HRBaseServiceHelper helper = ServiceHelperCache.getHrBaseServiceHelper("tsirm_stdrsmsimilar");
        helper.deleteByFilter(new QFilter[]{forQFilter});

        QFilter backQFilter = new QFilter("similarrsm", "in", idList).and(new QFilter("duplicatetype", "=", "1"));

        helper.deleteByFilter(new QFilter[]{backQFilter});
    }

    private static DynamicObject getSimilarDy(Long stdRsmId, Long similarId, String type) {
        // Builds a new, unsaved object; nothing is stored until save is called.
        final MainEntityType entityType = EntityMetadataCache.getDataEntityType("tsirm_stdrsmsimilar");
        DynamicObject similarDy = new DynamicObject(entityType);
        similarDy.set("stdrsm", stdRsmId);
        similarDy.set("duplicatetype", type);
        similarDy.set("similarrsm", similarId);
        return similarDy;
    }

    public static Set<Long> isExistSimilar(Long stdRsmId, Set<Long> similarIds) {
        final Set<Long> exists = getSimilarByStdRsmId(stdRsmId);
        // Guava's Sets.difference returns a live view backed by both sets, not a copy.
        return Sets.difference(similarIds, exists);
    }


    public static Set<Long> getSimilarByStdRsmId(Long stdRsmId) {
        QFilter filter = new QFilter("stdrsm", "=", stdRsmId).and(new QFilter("duplicatetype", "=", "1"));
        final HRBaseServiceHelper helper = ServiceHelperCache.getHrBaseServiceHelper("tsirm_stdrsmsimilar");
        DynamicObject[] dys = helper.query(queryField, new QFilter[]{filter});
        return Arrays.stream(dys).map(dy -> dy.getLong("similarrsm")).collect(Collectors.toSet());
    }
}
