/*
 * Builds an ORM filter that limits positions to those the current user may see, driven by a list
 * of PositionPermEnum types. getInstance fixes that list, using all four types when none is given.
 * getHavePermPositionQFilter then sends each type through PERMISSION_MAP to a private handler, and
 * each handler merges its condition into the shared qFilter field. Organisation conditions are
 * joined with and, while the delivery condition is joined with or, so the order of the list
 * changes the result.
 */
package kd.tsc.tsirm.business.domain.position.service.permission;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.common.model.AuthorizedOrgResult;
import kd.tsc.tsirm.business.domain.position.service.PositionDataHelper;
import kd.tsc.tsirm.business.domain.position.service.enums.PositionPermEnum;
import kd.tsc.tsrbd.business.application.external.auth.TSCBizDataPermService;

/**
 * 职位权限服务
 */
public class PositionPermService {

    /**
     * 需校验的权限类型
     */
    public List<PositionPermEnum> positionPermEnums;
    /**
     * 权限校验后的qFilter
     */
    public QFilter qFilter;
    /**
     * 权限匹配策略Map
     */
    private final Map<String, Consumer<Map<String,Object>>> PERMISSION_MAP = Collections.unmodifiableMap(
            new ImmutableMap.Builder<String, Consumer<Map<String,Object>> >()
                    .put(PositionPermEnum.ADMIN_ORG.getPermItem(), map -> setAdminOrgFilter())
                    .put(PositionPermEnum.ORG.getPermItem(), map -> setOrgFilter())
                    .put(PositionPermEnum.DELIVERY.getPermItem(), map -> setDeliveryQFilter())
                    .build());

    /**
     * 获取有权查看的职位范围
     *
     * @return 职位过滤条件，超级管理员返回null
     */
    public QFilter getHavePermPositionQFilter() {
        // 1.判断是否为安心交付模式
        boolean isOnlyContainsDelivery;
        // Delivery-only mode means the list holds DELIVERY and nothing else. In that mode even a
        // super user is limited to the positions they manage.
        isOnlyContainsDelivery = positionPermEnums.contains(PositionPermEnum.DELIVERY)
                && positionPermEnums.size() == 1;
        // 2.不为安心交付模式判断是否为超级管理员
        if (!isOnlyContainsDelivery) {
            long currUserId = RequestContext.get().getCurrUserId();
            boolean superUser = PermissionServiceHelper.isSuperUser(currUserId);
            // A null return means no restriction at all.
            if (superUser) {
                return null;
            }
        }
        // 3.遍历权限类型设置qFilter
        for (PositionPermEnum permEnum : positionPermEnums) {
            String permItem = permEnum.getPermItem();
            // Types with no entry in the map, such as SEV_LEVEL, are skipped. The empty map is
            // never read by the handlers.
            Optional.ofNullable(PERMISSION_MAP.get(permItem)).ifPresent(handler-> handler.accept(new HashMap<>(0)));
        }
        // If no handler added a condition, for example because the user has every admin org, this
        // stays null.
        return this.qFilter;
    }

    /**
     * 列出所有拥有权限的职位,查询出主键列表返回
     *
     * @return 职位主键列表
     */
    public List<Long> listHavePermPosition(QFilter qFilter) {
        DynamicObject[] dynamicObjects = PositionDataHelper.queryPositionByQFilter(new QFilter[]{qFilter});
        return Arrays.stream(dynamicObjects)
                .map(dynamicObject -> dynamicObject.getLong("id"))
                .collect(Collectors.toList());
    }

    /**
     * 查询用户拥有行政组织的权限范围
     *
     * @return 组织结果
     */
    public AuthorizedOrgResult getPositionHasPermAdminOrgs() {
        // Uses the same arguments as setAdminOrgFilter, but returns the raw result instead of
        // building a filter from it.
        return TSCBizDataPermService.getUserAdminOrgs(RequestContext.get().getCurrUserId(),
                "tsirm",
                "tsirm_position",
                "47150e89000000ac",
                "adminorg",
                null);
    }

    /**
     * 获取有权限的业务组织
     *
     * @return 有权限的业务组织
     */
    public List<Long> getPositionHasPermOrgs() {
        long currUserId = RequestContext.get().getCurrUserId();
        // false is passed straight through as the second argument of getUserHasPermOrgs.
        HasPermOrgResult userHasPermOrgs = PermissionServiceHelper.getUserHasPermOrgs(currUserId, false);
        return userHasPermOrgs.getHasPermOrgs();
    }


    /**
     * 行政组织权限方法
     */
    private void setAdminOrgFilter() {
        AuthorizedOrgResult authorizedOrgResult = TSCBizDataPermService.getUserAdminOrgs(RequestContext.get().getCurrUserId(),
                "tsirm",
                "tsirm_position",
                "47150e89000000ac",
                "adminorg",
                null);
        // When the user holds every admin org, no adminorg condition is added.
        if (authorizedOrgResult.isHasAllOrgPerm()) {
            return;
        }
        QFilter qFilter = new QFilter("adminorg", "in", authorizedOrgResult.getHasPermOrgs());
        if (this.qFilter == null) {
            this.qFilter = qFilter;
        } else {
            // Joins the adminorg condition onto the existing filter with and.
            this.qFilter.and(qFilter);
        }
    }

    /**
     * 业务组织权限方法
     */
    private void setOrgFilter() {
        long currUserId = RequestContext.get().getCurrUserId();
        // Super users get no createorg condition, and this is checked again here because the
        // admin-org step may have already run.
        boolean superUser = PermissionServiceHelper.isSuperUser(currUserId);
        if (superUser) {
            return;
        }
        HasPermOrgResult userHasPermOrgs = PermissionServiceHelper.getUserHasPermOrgs(currUserId, false);
        // When the user holds every business org, no createorg condition is added.
        if (userHasPermOrgs.hasAllOrgPerm()) {
            return;
        }
        QFilter qFilter = new QFilter("createorg", "in", userHasPermOrgs.getHasPermOrgs());
        if (this.qFilter == null) {
            this.qFilter = qFilter;
        } else {
            this.qFilter.and(qFilter);
        }
    }


    /**
     * 安心交付权限方法
     */
    private void setDeliveryQFilter() {
        long currUserId = RequestContext.get().getCurrUserId();
        // Matches positions whose manager is the current user and whose positionstatus is not "B".
        QFilter qFilter = new QFilter("manager", "=", currUserId)
                .and("positionstatus", "!=", "B");
        if (this.qFilter == null) {
            this.qFilter = qFilter;
        } else {
            // Joined with or. With the default order this gives (adminorg and createorg) or
            // delivery.
            this.qFilter.or(qFilter);
        }
    }


    /**
     * 私有构造器，按照给定的权限类型获取服务
     */
    private PositionPermService(List<PositionPermEnum> positionPermEnums) {
        this.positionPermEnums = positionPermEnums;
    }

    /**
     * 获取服务
     *
     * @param positionPermEnums 权限类型
     * @return 职位权限服务
     */
    public static PositionPermService getInstance(List<PositionPermEnum> positionPermEnums) {
        // A null or empty list falls back to the default set of four permission types.
        if (CollectionUtils.isEmpty(positionPermEnums)) {
            return new PositionPermService();
        }
        return new PositionPermService(positionPermEnums);
    }

    /**
     * 私有构造器，获取默认服务
     */
    private PositionPermService() {
        // SEV_LEVEL is in this list but has no handler, so in practice the default applies
        // ADMIN_ORG, ORG and DELIVERY, in that order.
        positionPermEnums = ImmutableList.of(PositionPermEnum.ADMIN_ORG, PositionPermEnum.ORG,
                PositionPermEnum.SEV_LEVEL, PositionPermEnum.DELIVERY);
    }

}
