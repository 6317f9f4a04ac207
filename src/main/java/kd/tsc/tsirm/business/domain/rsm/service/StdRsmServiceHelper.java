/*
 * Reads and writes standard resume records of the tsirm_employeersm entity, plus one lookup
 * through the tsirm_empcvrel relation for the current user. getStdRsmDy uses existDy to choose
 * between loading a record and building an empty one. getEntryDys then reads sourcevid from that
 * object to find entry rows. getMidStdRsm groups version record ids under their mid. Some methods
 * take helpers from ServiceHelperCache and others build a new HRBaseServiceHelper per call; the
 * class keeps no state of its own.
 */
package kd.tsc.tsirm.business.domain.rsm.service;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsrbd.business.domain.common.service.ServiceHelperCache;

public class StdRsmServiceHelper {

    private StdRsmServiceHelper() {
    }

    /**
     * This method itself never returns null: for an id with no stored record it returns an unsaved
     * empty object that carries only that id. Callers then read default field values instead of
     * failing, and it costs two round trips (isExists, then loadSingle).
     */
    public static DynamicObject getStdRsmDy(Long stdRsmId) {
        HRBaseServiceHelper hrBaseServiceHelper = ServiceHelperCache.getHrBaseServiceHelper("tsirm_employeersm");
        DynamicObject dy;
        if (existDy(stdRsmId, "tsirm_employeersm")) {
            dy = hrBaseServiceHelper.loadSingle(stdRsmId);
        } else {
            dy = hrBaseServiceHelper.generateEmptyDynamicObject();
            dy.set("id", stdRsmId);
        }
        return dy;
    }

    public static DynamicObject[] getStdRsmDys(List<Long> stdRsmIds) {
        QFilter qFilter = new QFilter("id", "in", stdRsmIds);
        HRBaseServiceHelper hrBaseServiceHelper = ServiceHelperCache.getHrBaseServiceHelper("tsirm_employeersm");
        return hrBaseServiceHelper.loadDynamicObjectArray(new QFilter[]{qFilter});
    }

    /**
     * The input ids are added to the collected mid values, so an input id that is itself a mid
     * also matches. Only rows with a non-zero sourcevid are kept. Example: input [5], record 5 has
     * mid 1, so midList is [1,5]; rows (id 7, mid 1) and (id 8, mid 1) give {1:[7,8]}. A mid with
     * no matching rows is absent from the map.
     */
    public static Map<Long, List<Long>> getMidStdRsm(List<Long> stdRsmIds) {
        // 寻找标准简历对应的版本简历
        DynamicObject[] dys = getStdRsmDys(stdRsmIds);
        List<Long> midList = Arrays.stream(dys).map(dy -> dy.getLong("mid")).collect(Collectors.toList());
        midList.addAll(stdRsmIds);

        QFilter filter = new QFilter("mid", "in", midList);
        filter.and("sourcevid", "!=", 0L);

        HRBaseServiceHelper baseServiceHelper = new HRBaseServiceHelper("tsirm_employeersm");
        String selectFields = "id,mid";
        DynamicObject[] rsmDys = baseServiceHelper.query(selectFields, new QFilter[]{filter});
        Map<Long, List<Long>> resultMap = Maps.newHashMapWithExpectedSize(midList.size());
        for (DynamicObject rsmDy : rsmDys) {
            long mid = rsmDy.getLong("mid");
            // getOrDefault does not insert the new list, so the put below is needed to keep it for
            // later rows with the same mid.
            List<Long> list = resultMap.getOrDefault(mid
                    , Lists.newArrayListWithCapacity(16));
            list.add(rsmDy.getLong("id"));
            resultMap.put(mid, list);
        }
        return resultMap;
    }

    public static boolean existDy(Long id, String entryNumber) {
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(entryNumber);
        return hrBaseServiceHelper.isExists(id);
    }

    public static boolean isExists(QFilter[] qFilters) {
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("tsirm_employeersm");
        return hrBaseServiceHelper.isExists(qFilters);
    }

    /**
     * Entry rows are matched on the record's sourcevid, not on stdRsmId itself, so entries follow
     * the version the standard resume was taken from.
     */
    public static DynamicObject[] getEntryDys(String entryNumber, Long stdRsmId) {
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(entryNumber);
        DynamicObject stdRsmDy = getStdRsmDy(stdRsmId);
        Long vid = stdRsmDy.getLong("sourcevid");
        QFilter qFilter = new QFilter("stdrsm", "=", vid);
        return hrBaseServiceHelper.loadDynamicObjectArray(new QFilter[]{qFilter});
    }

    //获取未合并的相似简历ids
    public static List<Long> getNotMergedSimilarIds(Set<Long> similarIds) {
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("tsirm_employeersm");
        // ismerge is compared with the string "0"; only ids found in the entity and not flagged as
        // merged are returned, in query order.
        QFilter qFilter = new QFilter("id", "in", similarIds)
                .and("ismerge", "=", "0");
        DynamicObject[] dys = hrBaseServiceHelper.query(new QFilter[]{qFilter});
        return Arrays.stream(dys).map(dy -> dy.getLong("id")).collect(Collectors.toList());
    }

    /**
     * The record is fully loaded before the fields are overwritten, so properties not in updateMap
     * are written back unchanged; each key must be a property name of tsirm_employeersm.
     */
    public static void singleUpdateCurrStdRsm(Long stdRsmId, Map<String, Object> updateMap) {
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("tsirm_employeersm");
        DynamicObject updateDy = hrBaseServiceHelper.loadSingle(stdRsmId);
        for (Map.Entry<String, Object> entry : updateMap.entrySet()) {
            updateDy.set(entry.getKey(), entry.getValue());
        }
        hrBaseServiceHelper.update(new DynamicObject[]{updateDy});
    }

    public static void update(DynamicObject[] dynamicObjects) {
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("tsirm_employeersm");
        hrBaseServiceHelper.update(dynamicObjects);
    }

    /**
     * Returns null when the user has no relation record, the record has no entry rows, or the
     * first row's cvid is 0. Only the first entry row is used, and only id and socialworkage are
     * loaded on the returned object.
     */
    public static DynamicObject getCurrentPersonStdRsm() {
        long bosUserId = RequestContext.get().getCurrUserId();
        HRBaseServiceHelper empCVRelHelper = ServiceHelperCache.getHrBaseServiceHelper("tsirm_empcvrel");
        DynamicObject empRelDy = empCVRelHelper.queryOne("id,entryentity.cvid", new QFilter("account", "=", bosUserId));
        if (empRelDy == null) {
            return null;
        }
        DynamicObjectCollection entries = empRelDy.getDynamicObjectCollection("entryentity");
        if (entries == null || entries.isEmpty()) {
            return null;
        } else {
            DynamicObject entry = entries.get(0);
            long cvId = entry.getLong("cvid");
            if (0L == cvId) {
                return null;
            }
            HRBaseServiceHelper stdRsmHelper = ServiceHelperCache.getHrBaseServiceHelper("tsirm_employeersm");
            return stdRsmHelper.queryOne("id,socialworkage", new QFilter[]{new QFilter("id", "=", cvId)});
        }
    }
}
