/*
 * Reads application-file records from tsirm_appfile, by one id or by a list of ids, through a
 * cached service helper. Both public lookups build an id filter and hand it to the shared query
 * method. That method loads only the named fields when a field list is given and loads whole
 * objects otherwise.
 */
package kd.tsc.tsirm.business.domain.rsm.common.mhelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsrbd.business.domain.common.service.ServiceHelperCache;

/**
 * @description 申请文件帮助类
 */
public class RsmAppFileHelper {
    private static final HRBaseServiceHelper APPFILEDAO = ServiceHelperCache.getHrBaseServiceHelper("tsirm_appfile");

    private RsmAppFileHelper() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * 获取 单个申请文件动态对象 -by id
     *
     * @param id        申请文件id
     * @param queryProp 查询字段(默认查询整个dy)
     * @return dy
     */
    public static DynamicObject queryOneById(long id, String queryProp) {

        QFilter qFilter = new QFilter("id", "=", id);
        DynamicObject[] appfiles = query(qFilter.toArray(), queryProp);

        // Returns the first match, or null when no row has the id.
        if (null != appfiles && appfiles.length > 0) {
            return appfiles[0];
        }
        return null;
    }

    /**
     * 获取 多个 申请文件动态对象 -by ids
     *
     * @param ids       申请文件ids
     * @param queryProp 查询字段(默认查询整个dy)
     * @return dy
     */
    public static DynamicObject[] queryByIds(List<Long> ids, String queryProp) {
        // The "in" filter matches every id in the list and returns one object per matching record.
        QFilter qFilter = new QFilter("id", "in", ids);
        return query(qFilter.toArray(), queryProp);
    }

    /**
     * 判断是否有传字段，做不同查询
     *
     * @param qFilters  过滤条件
     * @param queryProp 查询字段
     * @return dy数组
     */
    private static DynamicObject[] query(QFilter[] qFilters, String queryProp) {
        // A null or empty queryProp loads full objects; for example, queryOneById(5L, null)
        // returns every field of record 5.
        if (HRStringUtils.isNotEmpty(queryProp)) {
            return APPFILEDAO.query(queryProp, qFilters);
        }
        return APPFILEDAO.loadDynamicObjectArray(qFilters);
    }
}
