/*
 * Decides whether the current user may act as arranger on an interview arrangement. A super user
 * always may. Any other user must either be the arranger recorded on the arrangement or have
 * arranger permission over it through positions. That permission comes from a chain of queries:
 * the positions where the user has arranger rights, then the application files on those positions,
 * then the arrangements whose intvcandate field points at those files. The nested holder class
 * creates one shared instance lazily.
 */
package kd.tsc.tsirm.business.domain.intv.service.jurisdiction;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileHelper;
import kd.tsc.tsirm.business.domain.intv.service.ArgIntvHelper;
import kd.tsc.tsirm.business.domain.position.service.PositionDataHelper;

public class IntvJurisdictionService {
    public static IntvJurisdictionService getInstance() {
        return Instance.INTV_JURISDICTION;
    }

    public static class Instance {
        private static final IntvJurisdictionService INTV_JURISDICTION = new IntvJurisdictionService();
    }

    private IntvJurisdictionService() {
    }

    /**
     * 判断面试安排单是否有安排人权限
     * @param primaryKey 面试安排单id
     * @param type 单据类型
     */
    public Boolean isHasIntvJur(Long primaryKey, String type) {
        QFilter qFilter = new QFilter("id", "=", primaryKey);
        Long currUserId = RequestContext.get().getCurrUserId();
        if(PermissionServiceHelper.isSuperUser(currUserId)) {
            return true;
        }
        List<Long> hasJurIds = Lists.newArrayListWithExpectedSize(16);
        Long arrangerId = null;
        // Only the argintv type is handled. Any other type leaves arrangerId null, so a non-super user
        // gets false. type must be non-null.
        if(type.equals("argintv")) {
            DynamicObject argIntv = ArgIntvHelper.getInstance().getArgIntv(qFilter);
            arrangerId = argIntv.getDynamicObject("interviewarranger").getLong("id");
            hasJurIds.addAll(getHasIntvArgJurIds());
        }
        if(null == arrangerId) {
            return false;
        } else {
            // Being the recorded arranger is enough; otherwise the arrangement id must appear in
            // the permission-derived list.
            return currUserId.equals(arrangerId) ? true : hasJurIds.contains(primaryKey);
        }
    }

    /**
     * 获取当前用户有安排人权限的面试单id集合
     */
    public List<Long> getHasIntvArgJurIds() {
        // 当前用户有面试安排人权限的岗位id集合
        List<Long> hashPermPositionIds = PositionDataHelper.getHashPermPositionIds();
        // 这些岗位的申请单
        DynamicObject[] appFiles = AppFileHelper.queryAppFiles("id", new QFilter[]{new QFilter("position.id", "in", hashPermPositionIds)});
        List<Long> appFileIds = Arrays.stream(appFiles).map(dys -> dys.getLong("id")).collect(Collectors.toList());
        // 这些申请单的面试安排单

        DynamicObject[] argIntvs = ArgIntvHelper.getInstance().getArgIntvs("id", new QFilter("intvcandate.fbasedataid.id", "in", appFileIds).toArray());
        return Arrays.stream(argIntvs).map(dys -> dys.getLong("id")).collect(Collectors.toList());
    }
}
