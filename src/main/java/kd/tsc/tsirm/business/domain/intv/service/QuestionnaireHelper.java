/*
 * Chooses a default interview evaluation questionnaire id from tsrbd_intvevlqunr for an
 * organization, a recruitment type and an optional recruitment scene. getDefaultIntEvaTable builds
 * one filter, reads the matching rows newest first, and prefers a row whose scene equals the
 * requested one over the newest row.
 */
package kd.tsc.tsirm.business.domain.intv.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsrbd.common.constants.intv.questionnaire.QuestionnaireDefaultConstants;

/**
 * @Description:    面试评价工具类
 */
public final class QuestionnaireHelper extends QuestionnaireDefaultConstants {

    private static final Log logger = LogFactory.getLog(QuestionnaireHelper.class);

    public static Long getDefaultIntEvaTable(Long orgId, Long recruitTypId, Long posRecScene) {
        // Returns null at once when no recruitment type is given, before any query is run.
        if(recruitTypId == null) {
            return null;
        }
        HRBaseServiceHelper presetIntEvaHelper = new HRBaseServiceHelper("tsrbd_intvevlqunr");

        QFilter orgCurFilter = BaseDataServiceHelper.getBaseDataFilter("tsrbd_intvevlqunr", orgId);
        // A null base-data filter for this organization also ends the lookup with null.
        if(orgCurFilter == null){
            return null;
        }

        //与当前招聘类型一致的评价标准
        QFilter defaultFilter = new QFilter("group", "=",recruitTypId);
        orgCurFilter.and(defaultFilter);
        if(posRecScene != null){
            // With a scene given, rows whose scene is that scene or is empty both qualify; without
            // one, the scene is not filtered at all.
            QFilter recSceneFilter = new QFilter("recruscene.fbasedataid_id", "=",posRecScene);
            recSceneFilter.or(new QFilter("recruscene.fbasedataid_id", "is null", null));
            orgCurFilter.and(recSceneFilter);
        }
        //面试评价
        orgCurFilter.and(new QFilter("evltype", "=", "1"));
        orgCurFilter.and(new QFilter("enable", "=", "1"));
        DynamicObject[] objectsDyn = presetIntEvaHelper.queryOriginalArray("id,recruscene.fbasedataid_id,modifytime", new QFilter[]{orgCurFilter},"modifytime desc");
        if(objectsDyn == null || objectsDyn.length ==0){
            return null;
        }
        //优先取与当前场景一致的标准

        for (DynamicObject dy : objectsDyn) {
            // Rows arrive ordered by modifytime descending, so for rows (id 11, no scene, newest)
            // and (id 12, scene 5) with posRecScene 5, id 12 is returned even though id 11 is
            // newer.
            if(dy.get("recruscene.fbasedataid_id") != null ){
                //有过滤场景，且相等
                if(posRecScene != null && posRecScene.equals(dy.getLong("recruscene.fbasedataid_id"))){
                    return dy.getLong("id");
                }
            }
        }
        //未找到匹配场景的，取最近修改的一条
        return objectsDyn[0].getLong("id");
    }

}
