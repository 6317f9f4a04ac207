/*
 * Static helpers for form pages that hold no state of their own and work only on the view or cache
 * passed in. One reads a Base64-serialized object back out of a page cache. One takes the platform
 * mutex lock on the bill shown in a view for an operation and shows a tip when the lock is
 * refused. One shows or hides controls from a boolean-like field of the view's data entity.
 */
package kd.tsc.tsirm.business.domain.intreco.service;

import java.math.BigDecimal;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.operate.MutexHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 页面处理相关工具
 */
public final class IntrecoPageHelper {

    public static final String MODULE = IntrecoPageHelper.class.getName();

    private IntrecoPageHelper() {

    }

    /**
     * Returns null when the cache entry is missing or empty. Otherwise it deserializes from Base64
     * with an unchecked cast to T, so a stored object of another type fails only where the caller
     * assigns it.
     */
    public static <T> T getPageCache(String cacheId, IPageCache pageCache) {
        String cacheString = pageCache.get(cacheId);
        if (HRStringUtils.isEmpty(cacheString)) {
            return null;
        } else {
            return (T) SerializationUtils.deSerializeFromBase64(cacheString);
        }
    }

    public static boolean isTakeViewLock(IFormView formView, String opNumber) {
        // The cast requires the view to have been opened with a BillShowParameter, because the
        // lock is keyed on the view's entity id plus the bill's primary key.
        BillShowParameter parameter = (BillShowParameter) formView.getFormShowParameter();
        StringBuilder errMsg = new StringBuilder();
        // When require fails it fills errMsg, and the message is shown to the user here, so
        // callers need only check the returned flag.
        boolean isLock = MutexHelper.require(formView, formView.getEntityId(), parameter.getPkId(), opNumber, true, errMsg);
        if(!isLock){
            formView.showTipNotification(errMsg.toString());
        }
        return isLock;
    }

    /**
     * 是显示某个控件
     * 
     * @param booleanEle 是否间显示字段
     * @param pageEle 控件名
     */
    public static void isShowElement(IFormView view, String booleanEle, String... pageEle) {
        DynamicObject dataEntity = view.getModel().getDataEntity();
        // Boolean true, or a Long, Integer or BigDecimal greater than zero, shows the controls;
        // false, zero or a negative value hides them. For example, a BigDecimal of 0.5 shows and 0
        // hides. A null or any other type leaves visibility unchanged.
        Object isShow = dataEntity.get(booleanEle);
        if (isShow instanceof  Boolean) {
            Boolean flag = (Boolean) isShow;
            if (flag) {
                view.setVisible(Boolean.TRUE, pageEle);
            } else {
                view.setVisible(Boolean.FALSE, pageEle);
            }
        } else if (isShow instanceof  Long) {
            long flag = (Long)isShow;
            if (flag > 0) {
                view.setVisible(Boolean.TRUE, pageEle);
            } else {
                view.setVisible(Boolean.FALSE, pageEle);
            }
        } else if (isShow instanceof Integer) {
            int flag = (Integer)isShow;
            if (flag > 0) {
                view.setVisible(Boolean.TRUE, pageEle);
            } else {
                view.setVisible(Boolean.FALSE, pageEle);
            }

        } else if (isShow instanceof BigDecimal) {
            BigDecimal flag = (BigDecimal) isShow;
            if (flag.compareTo(BigDecimal.ZERO) > 0) {
                view.setVisible(Boolean.TRUE, pageEle);
            } else {
                view.setVisible(Boolean.FALSE, pageEle);
            }

        }
    }

}
