/*
 * Data access for interview arrangements (tsirm_argintv), application files (tsirm_appfile) and
 * contact records (tsirm_percontact). Most methods build a QFilter and pass it to a shared
 * HRBaseServiceHelper. The ones with logic do three things: build AppFileUser objects by joining
 * application files to contact records on the standard résumé id, copy a status onto all interview
 * tasks of an arrangement, and find the current arranger's most recent offline address. The
 * helpers are stateless, so the eager singleton and the static methods can be mixed freely.
 */
package kd.tsc.tsirm.business.domain.intv.service;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.tsc.tsirm.business.domain.intv.service.task.ArgIntvFreeFlowTask;
import kd.tsc.tsirm.common.entity.intv.AppFileUser;

import org.apache.commons.lang3.ArrayUtils;

/**
 * 安排职位面试服务类 该类可以用于和安排职位面试相关的所有信息相关操作的服务类的原型
 */
public class ArgIntvHelper {

    private static final Log log = LogFactory.getLog(ArgIntvHelper.class);

    private static final HRBaseServiceHelper ARGINTVSERVICEHELPER = new HRBaseServiceHelper("tsirm_argintv");
    private static final HRBaseServiceHelper PERCONTACTSERVICEHELPER = new HRBaseServiceHelper("tsirm_percontact");
    /**
     * IRM_申请档案
     */
    private static final HRBaseServiceHelper APPFILESERVICEHELPER = new HRBaseServiceHelper("tsirm_appfile");

    public static final String BD_ADMINDIVISION = "bd_admindivision";

    /**
     * Public static fixed pool of ten worker threads, shared by every caller in the process.
     */
    public static final ThreadPool INTV_THREAD_POOL = ThreadPools.newFixedThreadPool("tsirm-arrangeInterviewExecuteTasks", 10);

    /**
     * Created eagerly when the class loads; getInstance always returns this same object.
     */
    public static final ArgIntvHelper INSTANCE = new ArgIntvHelper();

    public static ArgIntvHelper getInstance() {
        return INSTANCE;
    }

    public static DynamicObject generateEmptyDynamicObject() {
        return ARGINTVSERVICEHELPER.generateEmptyDynamicObject();
    }

    public DynamicObject selectIntvStatusById(Long id) {
        DynamicObject[] dynamicObjects = ARGINTVSERVICEHELPER.query("id,interviewstatus",
                new QFilter[] {new QFilter("id", "=", id)});
        // When no row matches, a fresh empty arrangement object is returned instead of null, so
        // callers can read interviewstatus without a null check.
        if (HRArrayUtils.isEmpty(dynamicObjects)) {
            return generateEmptyDynamicObject();
        }
        return dynamicObjects[0];
    }

    public static DynamicObjectCollection selectIntvEvlByTaskId(Long taskId, List<String> queryColumnList) {
        return new IntvEvlHelper().queryOriginalCollection(taskId, queryColumnList);
    }

    public static DynamicObject selectById(Long id, String entityName) {
        return new HRBaseServiceHelper(entityName).queryOne(id);
    }

    /**
     * 获取面试安排数据信息
     * 
     * @param ids 面试安排ID集合
     * @return DynamicObject[] argIntvs
     */
    public static DynamicObject[] getInterviews(Collection<Long> ids) {
        // ids must not be null; its elements are passed as primary keys to a bulk load.
        return ARGINTVSERVICEHELPER.loadDynamicObjectArray(ids.toArray());
    }

    /**
     * 根据申请档案id查询申请档案信息
     * 
     * @param appFileId 申请档案id
     * @return DynamicObject
     */
    public DynamicObject getAppFileByAppFileId(Long appFileId) {
        QFilter qFilter = new QFilter("id", "=", appFileId);
        return getAppFile(qFilter);
    }

    public DynamicObject getAppFile(Long appFileId) {
        return APPFILESERVICEHELPER.queryOne(appFileId);
    }

    public DynamicObject getPositionByAppFileId(Long appFileId) {
        QFilter qFilter = new QFilter("id", "=", appFileId);
        // Assumes the application file exists, because getDynamicObject is called directly on the
        // loaded result.
        return APPFILESERVICEHELPER.loadDynamicObject(qFilter).getDynamicObject("position");
    }

    public DynamicObject getAppFile(QFilter qFilters) {
        return APPFILESERVICEHELPER.loadDynamicObject(qFilters);
    }

    public DynamicObject getIntvMethod(Long id) {
        return new HRBaseServiceHelper("tsrbd_intvmthd").loadSingle(id);
    }

    public DynamicObject[] getAppFile(List<Long> appFileIds) {
        QFilter qFilter = new QFilter("id", "in", appFileIds);
        return APPFILESERVICEHELPER.query(
                "id,number,name,status,filestatus,appres.photo,appres.fullname,stdrsm",
                qFilter.toArray());
    }

    public DynamicObject getIntvDataEntiry(Long id) {
        return ARGINTVSERVICEHELPER.loadSingle(id);
    }

    public DynamicObject[] getAppFileAllFields(List<Long> appFileIds) {
        QFilter qFilter = new QFilter("id", "in", appFileIds);
        return APPFILESERVICEHELPER.query("id,number,name,status,position,appres,gender", qFilter.toArray());
    }

    public void updateArgintvStatus(List<DynamicObject> argintvs, String status) {
        // 更新面试安排单
        argintvs.forEach(argintv -> argintv.set("interviewstatus", status));
        // The status is set on every object in memory first, then all of them are saved in one
        // batch update.
        ARGINTVSERVICEHELPER.update(argintvs.toArray(new DynamicObject[0]));
    }

    public Object[] updateIntvTasks(DynamicObject argIntv, String status) {
        QFilter qFilter = new QFilter("argintv", "=", argIntv.get("id"));
        // Loads every interview task that belongs to the given arrangement.
        DynamicObject[] intvTasks = new IntvTaskHelper().getIntvTasks(qFilter);
        for (DynamicObject intvTask : intvTasks) {
            intvTask.set("taskstatus", status);
        }
        // 自由流转改变人员流转状态
        ArgIntvFreeFlowTask.abandon(intvTasks);
        // The status is set before abandon runs and the tasks are saved after it, so any changes
        // abandon makes to these task objects are saved in the same update.
        return new IntvTaskHelper().updateTasks(intvTasks);
    }

    // 获取申请档案面试人员信息集合
    public List<AppFileUser> getAppFileForIntv(List<Long> appFileIds) {
        DynamicObject[] load = APPFILESERVICEHELPER.query("id,employee,position,position.name,stdrsm",
                new QFilter[] {new QFilter("id", "in", appFileIds)});

        List<Long> stdrsmIds = new LinkedList<>();
        for (DynamicObject dynamicObject : load) {
            // A résumé id of 0 means the file has none; such files are left out so the contact
            // query is not filtered on 0.
            long stdrsmId = dynamicObject.getLong("stdrsm.id");
            if (stdrsmId != 0L) {
                stdrsmIds.add(stdrsmId);
            }
        }

        Map<Long, DynamicObject> perContactMap = new HashMap<>();
        // The contact query is skipped entirely when no file has a résumé.
        if (!stdrsmIds.isEmpty()) {
            DynamicObject[] perContacts =
                    PERCONTACTSERVICEHELPER.query("tsirmemployee.id,phone,peremail",
                            new QFilter[] {new QFilter("tsirmemployee", "in", stdrsmIds)});
            if (perContacts != null) {
                for (DynamicObject perContact : perContacts) {
                    // Keyed by résumé id; if two contact rows share one, the later row replaces
                    // the earlier.
                    perContactMap.put(perContact.getLong("tsirmemployee.id"), perContact);
                }
            }
        }

        List<AppFileUser> appFileUsers = new LinkedList<>();
        // Walks the requested ids in their given order, so ids [5, 3] give the user for 5 and then
        // the one for 3. Ids with no row are skipped, a repeated id gives a repeated user, and a
        // null id fails when it is unboxed for the comparison.
        appFileIds.forEach(appFileId -> Arrays.stream(load)
                .filter(dynamicObject -> appFileId == dynamicObject.getLong("id"))
                .forEach(dynamicObject -> generateAppFileUser(appFileUsers, dynamicObject, perContactMap)));
        return appFileUsers;
    }

    private void generateAppFileUser(List<AppFileUser> appFileUsers, DynamicObject dynamicObject,
            Map<Long, DynamicObject> perContactMap) {
        AppFileUser appFileUser = new AppFileUser();
        appFileUser.setAppFileId(dynamicObject.getLong("id"));
        appFileUser.setName(dynamicObject.getString("employee.name"));
        appFileUser.setPhoto(dynamicObject.getString("stdrsm.headsculpture"));
        long stdrsmId = dynamicObject.getLong("stdrsm.id");
        // Phone and email stay unset when the file has no résumé or no contact record.
        if (stdrsmId != 0L && perContactMap.containsKey(stdrsmId)) {
            DynamicObject perContact = perContactMap.get(stdrsmId);
            appFileUser.setPhone(perContact.getString("phone"));
            appFileUser.setEmail(perContact.getString("peremail"));
        }

        appFileUsers.add(appFileUser);
    }

    /**
     * 获取申请档案的某些字段信息
     * @param appFileIds
     * @param properties
     * @return
     */
    public DynamicObject[] getAppFileInfo(List<Long> appFileIds, String properties) {
        return APPFILESERVICEHELPER.queryOriginalArray(properties, new QFilter[] {new QFilter("id", "in", appFileIds)});
    }

    /**
     * 获取一个申请档案人员信息集合
     * @param appFileId
     * @return
     */
    public List<AppFileUser> getOneAppFileForIntv(Long appFileId) {
        // 获取申请档案对象
        DynamicObject dynamicObject = APPFILESERVICEHELPER.queryOne("id,employee,employee.headsculpture,employee.email,position.name,stdrsm",
                new QFilter[] {new QFilter("id", "in", appFileId)});
        // 根据人员对象获取联系人对象，从联系人信息中取出手机号码、电子邮箱
        DynamicObject perContactDyn = PERCONTACTSERVICEHELPER.queryOne("phone,peremail",
                new QFilter[] {new QFilter("tsirmemployee", "=", dynamicObject.getLong("stdrsm.id"))});
        AppFileUser appFileUser = new AppFileUser();
        appFileUser.setAppFileId(dynamicObject.getLong("id"));
        appFileUser.setName(dynamicObject.getString("employee.name"));
        appFileUser.setPhoto(dynamicObject.getString("stdrsm.headsculpture"));
        // 避免联系人信息为空
        if (perContactDyn != null) {
            appFileUser.setPhone(perContactDyn.getString("phone"));
            appFileUser.setEmail(perContactDyn.getString("peremail"));
        }
        // Wraps the single user in a mutable list, so callers handle it the same way as the result
        // of getAppFileForIntv.
        return Lists.newArrayList(appFileUser);
    }
    
    /**
     * 根据id校验面试安排是否不存在
     *
     * @param pkId
     * @return
     */
    public boolean isExists(Long pkId) {
        // Negates the existence check, so true means that no arrangement with pkId exists, as the
        // Javadoc says.
        return !ARGINTVSERVICEHELPER.isExists(pkId);
    }

    /**
     * 根据过滤条件查询符合条件的面试安排
     *
     * @param qFilter
     * @return
     */
    public DynamicObject getArgIntv(QFilter qFilter) {
        return ARGINTVSERVICEHELPER.loadDynamicObject(qFilter);
    }

    public DynamicObject[] getArgIntvs(String fields, QFilter[] qFilters) {
        return ARGINTVSERVICEHELPER.query(fields, qFilters);
    }

    /**
     * 获取安排人上次维护的的线下面试地址
     */
    public DynamicObject getPreviousAddressDetail() {
        // Restricts the search to arrangements made by the current user with intvorgfrm "C". The
        // query below sorts by arrangeantime descending with a limit of 1, so only the newest
        // arrangement is read.
        QFilter filter = new QFilter("interviewarranger", "=", UserServiceHelper.getCurrentUserId());
        filter.and(new QFilter("intvorgfrm", "=", "C"));
        DynamicObject[] argIntv = ARGINTVSERVICEHELPER.query("addressdetail,addressdetail.enable,tsirm_intvroundentry", filter.toArray(),
                "arrangeantime desc", 1);
        // Returns null when the user has no such arrangement.
        if (ArrayUtils.isEmpty(argIntv) || argIntv.length <= 0) {
            return null;
        }
        DynamicObject addressDetail = argIntv[0].getDynamicObject("addressdetail");
        // The address is returned only when its enable field is "1"; a disabled address gives
        // null, not an older enabled one.
        if (addressDetail != null && "1".equals(addressDetail.getString("enable"))) {
            return addressDetail;
        }
        return null;
    }
}
