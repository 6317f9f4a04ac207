/*
 * Builds ORM filters that limit position records of tsirm_position to those the current user may
 * see. The first method combines three checks in sequence: an organization permission check that
 * can reject outright, a business-dimension check on the position's administrative organizations,
 * and any data rule from the permission scheme. The second method reuses that filter and can
 * narrow it to positions the user manages. It then runs the query and turns the matching ids into
 * an id filter on a field the caller chooses.
 */
package kd.tsc.tsirm.business.domain.appfile.service;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.AppMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.permission.api.PermissionService;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.model.AuthorizedOrgResult;
import kd.tsc.tsrbd.business.application.external.auth.TSCBizDataPermService;
import kd.tsc.tsrbd.common.util.TSCRequestContext;

/**
 * @desc 基于职位权限的过滤条件
 *
 */
public class AppFilePositionHelper {

    private AppFilePositionHelper() {
    }

    public static QFilter getPositionRightQFilter(List<Long> orgIds, FormShowParameter formShowParameter) {
        long userId = TSCRequestContext.getUserId();
        String appId = formShowParameter.getCheckRightAppId();
        // 组织维度权限校验
        HasPermOrgResult posResult = PermissionServiceHelper.getAllPermOrgs(userId, appId,
                "tsirm_position", "47150e89000000ac");
        // The user must hold every requested org. With orgs {1, 2} and permission only on {1}, the
        // result is a filter that matches no rows, so callers get an empty result rather than an
        // error. An empty orgIds list passes this check, because containsAll of an empty list is
        // true.
        if (!posResult.hasAllOrgPerm() && !posResult.getHasPermOrgs().containsAll(orgIds)) {
            return new QFilter("1", "!=", 1);
        }
        QFilter rightQFilter = new QFilter("createorg", "in", orgIds);
        // 职位所属用工单位的业务维度权限校验
        AuthorizedOrgResult authorizedOrgResult = TSCBizDataPermService.getUserAdminOrgs(userId, "tsirm", "tsirm_position", "47150e89000000ac", "adminorg", null);
        // Only users without access to all admin orgs get the extra restriction on the position's
        // admin-org multi-value field.
        if (!authorizedOrgResult.isHasAllOrgPerm()) {
            rightQFilter.and(new QFilter("adminorgs.fbasedataid", "in", authorizedOrgResult.getHasPermOrgs()));
        }
        // 基础控制策略：权限方案-数据规则
        QFilter dataPermissionFilter = ServiceFactory.getService(PermissionService.class).getDataRuleWithoutDim(userId, AppMetadataCache.getAppInfo("tsirm").getId(), "tsirm_position", "47150e89000000ac", orgIds);
        // A null data rule means no rule applies, so the filter is left as it is.
        if (dataPermissionFilter != null) {
            rightQFilter.and(dataPermissionFilter);
        }
        return rightQFilter;
    }

    public static QFilter getPositionRightQFilter(String position, boolean isOwner, List<Long> orgIds, FormShowParameter formShowParameter) {
        QFilter positionRightQFilter = getPositionRightQFilter(orgIds, formShowParameter);
        // When isOwner is set, only positions whose manager entry is the current user remain.
        if (isOwner) {
            QFilter qFilter = new QFilter("manageinfo.manager", "=", TSCRequestContext.getUserId());
            positionRightQFilter.and(qFilter);
        }
        // The query runs now, so the returned filter carries a fixed list of ids. For example, if
        // positions 10 and 11 match, the result is the given field in (10, 11).
        DynamicObjectCollection positions = new HRBaseServiceHelper("tsirm_position").queryOriginalCollection("id", new QFilter[]{positionRightQFilter});
        return new QFilter(position, "in", positions.stream().map(pos -> pos.getLong("id")).collect(Collectors.toList()));
    }
}
