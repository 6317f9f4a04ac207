/*
 * Finds the latest blacklist record for one or more candidates. Candidate mids are resolved to
 * tsirm_employeersm primary keys, and those keys are then matched against the blacklist objid.
 */
package kd.tsc.tsirm.business.domain.stdrsm.service;

import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsrbd.business.domain.common.service.ServiceHelperCache;

/**
 * 处理黑名单数据的类。通过简历对象的id来获取黑名单信息。
 */
public class BlacklistDataHelper {

    private static HRBaseServiceHelper BLACKLIST_HELPER = new HRBaseServiceHelper("tsirm_blacklist");

    /**
     * 根据单个主数据id加载最近修改的黑名单记录。
     *
     * @param objId 主数据的id。
     * @return 最近修改的黑名单{@link DynamicObject}。
     */
    public static DynamicObject loadSingle(long objId) {
        // Wraps the single id in an immutable one-element list and delegates.
        return loadSingle(ImmutableList.of(objId));
    }

    /**
     * 根据主数据id列表加载最近修改的黑名单记录。
     *
     * @param objList 主数据的id列表。
     * @return 最近修改的黑名单{@link DynamicObject}。
     */
    public static DynamicObject loadSingle(List<Long> objList) {
        QFilter filter = new QFilter("mid", "in", objList);
        HRBaseServiceHelper helper = ServiceHelperCache.getHrBaseServiceHelper("tsirm_employeersm");
        DynamicObject[] dys = helper.query(new QFilter[]{filter});
        // The primary keys are gathered into a set, so duplicate rows collapse into one key.
        Set<Object> idSets = Arrays.stream(dys).map(DataEntityBase::getPkValue).collect(Collectors.toSet());
        QFilter qFilter = new QFilter("objid", "in", idSets);
        // Sorted by modifytime descending, so index 0 is the most recent record; only the listed
        // fields are loaded.
        DynamicObject[] blacklistDys = BLACKLIST_HELPER.query("objid,creator, createtime, modifier, modifytime, addsource, blareason", new QFilter[]{qFilter}, "modifytime desc");
        // No blacklist row: null.
        return blacklistDys.length == 0 ? null : blacklistDys[0];
    }

    /**
     * 构造函数，用于禁止外部实例化此工具类。
     */
    private BlacklistDataHelper() {
    }

}
