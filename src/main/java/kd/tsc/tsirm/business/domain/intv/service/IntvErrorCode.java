/*
 * Defines interview error codes whose ids get the "tsc.tsrbs." prefix from create. Their localized
 * message templates contain %s placeholders for the error location and related values.
 */
package kd.tsc.tsirm.business.domain.intv.service;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;

public class IntvErrorCode {

    private static ErrorCode create(String code, String message) {
        return new ErrorCode("tsc.tsrbs." + code, message);
    }

    public static final ErrorCode NULL_DATA_ERRORCODE = create("NULL_DATA_ERRORCODE",
            ResManager.loadKDString("异常位置:%s,%s数据不存在", "IntvErrorCode_0", "tsc-tsrbs-formplugin"));

    public static final ErrorCode CREATE_DATASET_ERRORCODE = create("CREATE_DATASET_ERRORCODE",
            ResManager.loadKDString("异常位置:%s,应聘档案id:%s,创建DataSet异常", "IntvErrorCode_1", "tsc-tsrbs-formplugin"));
}
