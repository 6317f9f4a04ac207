/*
 * Turns a list of application file ids into a map from each found file's id to its filestatus,
 * using AppFileHelper.queryAppFiles.
 */
package kd.tsc.tsirm.business.domain.appfile.service;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * <p>
 * 申请文件状态查询工具类
 * </p>
 *
 */
public class AppFileHireHelper {

    private AppFileHireHelper() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * 返回申请文件对应的状态
     *
     * @param appFileIdList 申请文件id
     * @return 申请文件id与状态的映射
     */
    public static Map<Long,String> returnAppFileStatus(List<Long> appFileIdList) {
        return Arrays.stream(AppFileHelper.queryAppFiles(appFileIdList,"filestatus"))
                .collect(Collectors.toMap(dyo->dyo.getLong("id"),dyo->dyo.getString("filestatus"),(k1, k2) -> k1));


    }
}
