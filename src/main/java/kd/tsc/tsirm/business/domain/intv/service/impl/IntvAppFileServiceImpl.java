/*
 * Copies interview data from interview task records onto their job-application records.
 * updateAppfileTaskAndAppfile collects each task's appfile id and passes the ids and the tasks to
 * updateAppfileIntvInfo. That method loads those applications and builds an AppfileIntvInfo from
 * the stored values and another from the task-derived values. It writes back and saves only the
 * applications whose three values differ. getIntvProgress folds all tasks of one application into
 * a single progress code: A, B, C or empty.
 */
package kd.tsc.tsirm.business.domain.intv.service.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileHelper;
import kd.tsc.tsirm.business.domain.intv.service.IIntvAppFileService;

public class IntvAppFileServiceImpl implements IIntvAppFileService {

    /*
    面试任务与候选人信息变更
     */
    @Override
    public void updateAppfileTaskAndAppfile(DynamicObject[] argIntvList){


        // Every task must reference an appfile, since a null reference fails here. Duplicate ids
        // are kept in the list as they are.
        final List<Long> appfileIds = Arrays.stream(argIntvList)
                .map(argIntv -> argIntv.getDynamicObject("appfile").getLong("id"))
                .collect(Collectors.toList());

        // 更新职位申请中的面试信息
        this.updateAppfileIntvInfo(appfileIds,argIntvList);
    }

    /**
     * 更新职位申请标准信息中面试时间、状态等信息
     * @param appfileIds 职位申请ID
     * @param argIntvList 面试任务信息
     */
    public void updateAppfileIntvInfo(final List<Long> appfileIds,DynamicObject[] argIntvList){
        // 需要更新的面试信息的候选人信息
        final List<DynamicObject> appfileNeedUpdate = Lists.newArrayListWithCapacity(appfileIds.size());
        // 职位申请ID与面试数据的映射
        final LinkedHashMap<Long, DynamicObject> latestIntvAppfileTaskOrderByIntvTime = Maps.newLinkedHashMapWithExpectedSize(appfileIds.size());
        // Only these four fields are requested, so only they can be compared and set below.
        DynamicObject[] appFiles  = AppFileHelper.queryAppFiles(appfileIds,"id,interviewtime,intvprogress,intvevalresult");
        // 每个职位申请取面试时间最晚的面试数据
        Arrays.stream(argIntvList).forEach(argIntv -> latestIntvAppfileTaskOrderByIntvTime.merge(argIntv.getLong("appfile.id"), argIntv,
                (old, cur) -> old.getDate("intvdatetime") != null && (cur.getDate("intvdatetime") == null
                        || old.getDate("intvdatetime").after(cur.getDate("intvdatetime"))) ? old : cur));
        Arrays.stream(appFiles).forEach( (appFile) -> {

            long appfileId = appFile.getLong("id");
            // 如果面试数据里有，则用面试数据中的数据覆盖

            latestIntvAppfileTaskOrderByIntvTime.forEach((key,value) -> {
                // key is a Long unboxed for this comparison. For each application, only the map
                // entry carrying its own id drives the comparison, and that entry's value is read
                // as a task through its intvdatetime and intvevlstatus fields.
                if (appfileId == key) {
                    // 计算面试进度
                    final String intvProgress = getIntvProgress(argIntvList, appfileId);
                    // 原有的值
                    final AppfileIntvInfo appfileIntvInfo = new AppfileIntvInfo(appFile);
                    // 需要修改的值
                    final AppfileIntvInfo appfileIntvInfoOfTask = new AppfileIntvInfo(value,intvProgress);

                    // 判断是否需要更新
                    boolean needUpdate = !appfileIntvInfo.equals(appfileIntvInfoOfTask);
                    // The loaded appFile object is modified in place and collected, so
                    // applications whose values already match are never sent to
                    // AppFileHelper.update.
                    if (needUpdate) {
                        // 改变职位申请中的面试时间
                        appFile.set("interviewtime", appfileIntvInfoOfTask.getIntvTime());
                        // 面试结果
                        appFile.set("intvevalresult", appfileIntvInfoOfTask.getIntvevlStatus());
                        // 面试进度
                        appFile.set("intvprogress", appfileIntvInfoOfTask.getTaskStatus());
                        appfileNeedUpdate.add(appFile);
                    }


                }
            });
        });

        // 更新应聘标准信息
        AppFileHelper.update(appfileNeedUpdate.toArray(new DynamicObject[0]));
    }

    /**
     * 面试进度格式化
     * A：如果有待面试的记录则为：待面试
     * B：没有待面试的，并且全部取消了，就显示已取消
     * C：如果有面试结束的记录，就为：面试结束
     */
    public String getIntvProgress(DynamicObject[] argIntvList,long appfileId){
        // Counts only tasks whose appfile.id equals appfileId, by status A, B or C, and
        // ignores any other status. Any A wins; otherwise B wins only when there is no C;
        // otherwise C. For example, statuses A and C give A, B and B give B, B and C give C, and
        // no matching task gives an empty string.
        int inProgress = 0;
        int canceled = 0;
        int completed = 0;
        for (DynamicObject argIntv : argIntvList) {
            long taskAppfileId = argIntv.getLong("appfile.id");

            if (appfileId == taskAppfileId) {
                String taskStatus = argIntv.getString("taskstatus");
                if ("A".equals(taskStatus)) {
                    inProgress++;
                }else if ("B".equals(taskStatus)) {
                    canceled++;
                }else if ("C".equals(taskStatus)) {
                    completed++;
                }
            }
        }

        if (inProgress > 0) {
            return "A";
        }else if(canceled > 0 && completed == 0) {
            return "B";
        }else if(completed > 0){

            return "C";
        }
        return "";
    }



    /**
     * Holds the three interview fields compared between an application and a task. equals and
     * hashCode cover all three fields null-safely, so two holders with nulls in the same places
     * compare equal.
     */
    static class AppfileIntvInfo {
        private Date intvTime;

        private String taskStatus;

        private String intvevlStatus;

        public AppfileIntvInfo(DynamicObject appfile) {
            this.intvTime = appfile.getDate("interviewtime");
            this.taskStatus = appfile.getString("intvprogress");
            this.intvevlStatus = appfile.getString("intvevalresult");
        }

        /**
         * Reads the task's own field names, intvdatetime and intvevlstatus, and takes progress from
         * getIntvProgress instead of from the task.
         */
        public AppfileIntvInfo(DynamicObject appfileTask,String intvProgress) {
            this.intvTime = appfileTask.getDate("intvdatetime");
            this.taskStatus = intvProgress;
            this.intvevlStatus = appfileTask.getString("intvevlstatus");
        }

        public Date getIntvTime() {
            return intvTime;
        }

        public void setIntvTime(Date intvTime) {
            this.intvTime = intvTime;
        }

        public String getTaskStatus() {
            return taskStatus;
        }

        public String getIntvevlStatus() {
            return intvevlStatus;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            AppfileIntvInfo that = (AppfileIntvInfo) obj;
            return Objects.equals(intvTime, that.intvTime) &&
                    Objects.equals(taskStatus, that.taskStatus) &&
                    Objects.equals(intvevlStatus, that.intvevlStatus);
        }

        @Override
        public int hashCode() {
            return Objects.hash(intvTime, taskStatus, intvevlStatus);
        }
    }
}
