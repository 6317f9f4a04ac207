// Stand-in for the host platform: a form page as the business code sees it.
package kd.bos.form;

import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

public interface IFormView {

    IDataModel getModel();

    IPageCache getPageCache();

    <T> T getService(Class<T> type);

    /** The child page opened from this page under the given page id, or null. */
    IFormView getView(String pageId);

    IFormView getParentView();

    String getPageId();

    String getEntityId();

    FormShowParameter getFormShowParameter();

    <T extends Control> T getControl(String key);

    void showForm(FormShowParameter parameter);

    OperationResult invokeOperation(String operateKey);

    OperationResult invokeOperation(String operateKey, OperateOption option);

    void showTipNotification(String message);

    void showErrorNotification(String message);

    void showSuccessNotification(String message);

    void showSuccessNotification(String message, Integer showTime);

    void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener callBackListener);

    void showOperationResult(OperationResult operationResult);

    void showFieldTip(FieldTip fieldTip);

    void setVisible(Boolean visible, String... keys);

    void updateControlMetadata(String key, Map<String, Object> metadata);

    void updateView(String key);

    /** Sends the pending actions of the given view along with this page's response. */
    void sendFormAction(IFormView view);

    void activate();

    void cacheFormShowParameter();
}
