/*
 * Decides whether the current request user holds the QUERY_PERM view permission on the
 * "tsirm_advertall" entity. It uses the permission app id carried by the form's show parameter. A
 * single shared instance is created through the holder idiom.
 */
package kd.tsc.tsirm.business.domain.advert.service;

import kd.bos.context.RequestContext;
import kd.bos.form.FormShowParameter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * 广告权限帮助类
 *
 */
public final class AdvertPermHelper {

    private static class AdvertPermHelperHolder {
        private final static AdvertPermHelper ADVERT_PERM_HELPER = new AdvertPermHelper();
    }

    public static AdvertPermHelper getInstance() {
        return AdvertPermHelperHolder.ADVERT_PERM_HELPER;
    }

    private AdvertPermHelper() {

    }
    //查看权限
    public static final String QUERY_PERM = "47150e89000000ac";

    /**
     * 校验是否拥有广告查看权限
     *
     * @param formShowParameter 表单显示参数
     * @return 是否拥有查看权限
     */
    public boolean verifyHasAdvViewPerm(FormShowParameter formShowParameter) {
        // The app id comes from the form being shown and the user from the request context, so the
        // result depends on both.
        String appId = formShowParameter.getCheckRightAppId();
        return PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), appId,
                "tsirm_advertall", QUERY_PERM);
    }
}
