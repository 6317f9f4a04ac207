/*
 * Static lookups of candidate files. The two queryAppFileById overloads create an
 * HRBaseServiceHelper for tsirm_appfile and read one record by primary key, optionally limited to
 * the given properties. queryAppFileNameAndPhoto asks AppFileHelper.queryAppFiles for id, name,
 * stdrsm and position of the given ids.
 */
package kd.tsc.tsirm.business.domain.appfile.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 人员档案数据服务帮助类
 */
public class AppFileDataHelper {

    private AppFileDataHelper() {

    }

    /**
     * 根据主键id获取人员档案
     *
     * @return 人员档案
     */
    public static DynamicObject queryAppFileById(Object appFileId) {
        // A new helper is built on each call, so calls share no state.
        HRBaseServiceHelper helper = new HRBaseServiceHelper("tsirm_appfile");
        return helper.queryOne(appFileId);
    }

    /**
     * 根据主键id获取人员档案
     *
     * @return 人员档案
     */
    public static DynamicObject queryAppFileById(String properties, Object appFileId) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("tsirm_appfile");
        return helper.queryOne(properties, appFileId);
    }

    /**
     * 根据人选档案id查询人选姓名、附件
     *
     * @param appFileIds
     *            人选档案主键id
     * @return 人选姓名、附件
     */
    public static DynamicObject[] queryAppFileNameAndPhoto(List<Long> appFileIds) {
        String selectProperties = "id,name,stdrsm,position";

        return AppFileHelper.queryAppFiles(appFileIds, selectProperties);
    }
}
