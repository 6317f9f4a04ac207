/*
 * A page state of the advert forms: what to show after the data is loaded and which toolbar
 * buttons to offer, given the form's operation status.
 */
package kd.tsc.tsirm.business.domain.advert.service.state;

import kd.bos.bill.OperationStatus;
import kd.bos.form.IFormView;

public interface StateChangeAdvertPage {

    /**
     * 数据加载后设置页面显示内容
     *
     * @param formView        当前页面
     * @param operationStatus 页面操作状态
     */
    void showPageViewAfterLoadData(IFormView formView, OperationStatus operationStatus);

    /**
     * 设置页面工具栏按钮
     *
     * @param formView        当前页面
     * @param operationStatus 页面操作状态
     */
    void showPageBar(IFormView formView, OperationStatus operationStatus);
}
