/*
 * Exposes a shared instance whose two overloads both delegate to AppFileOpHelper.validateAppFiles
 * with true as the third argument. They differ only in the operation name they pass along.
 */
package kd.tsc.tsirm.business.domain.appfile.service;

import java.util.List;

import kd.bos.entity.validate.ValidateResult;

/**
 * @desc app file service
 */
public class AppFileService {

    private static final AppFileService appFileService = new AppFileService();

    public static AppFileService getInstance() {
        return appFileService;
    }

    private AppFileService() {
    }

    /**
     * 校验应聘记录是否被锁定
     *
     * @param appFileIdList 应聘记录id集合
     * @return result
     */
    public ValidateResult validateAppFileInProcessAndLocked(List<Long> appFileIdList) {
        // The overload without an operation name passes null in its place.
        return AppFileOpHelper.validateAppFiles(appFileIdList, null, true);
    }

    /**
     * 校验应聘记录是否被锁定
     *
     * @param appFileIdList 应聘记录id集合
     * @return result
     */
    public ValidateResult validateAppFileInProcessAndLocked(List<Long> appFileIdList, String operationName) {
        return AppFileOpHelper.validateAppFiles(appFileIdList, operationName, true);
    }

}
