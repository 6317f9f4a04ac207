/*
 * Static helpers on tsirm_position. One copies the name of a referenced record on the form into
 * the display field posprinview, and one loads a single position by primary key through a shared
 * helper.
 */
package kd.tsc.tsirm.business.domain.position.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;

public class PositionHelper {
    private static final Log logger = LogFactory.getLog(PositionHelper.class);
    private static final HRBaseServiceHelper POSITION_HELPER = new HRBaseServiceHelper("tsirm_position");
    private PositionHelper(){
        throw  new IllegalStateException("Utility class");
    }
    /**
     * Reads the reference named by key from the form data and writes its name to posprinview, or
     * "-" when none is set. The target field is always posprinview, whatever the key.
     */
    public static void setBaseDataAttrToLbl(IFormView view, String key){
        DynamicObject baseData = view.getModel().getDataEntity().getDynamicObject(key);
        String posprinStr = HRObjectUtils.isEmpty(baseData)? "-" : baseData.getString("name");
        view.getModel().setValue("posprinview", posprinStr);
    }

    public static DynamicObject queryOne(Object pkId){
        return POSITION_HELPER.queryOne(pkId);
    }

}
