// Stand-in for the host platform: a form page kept in memory; it records what it is asked to show.
package kd.bos.mvc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FieldTip;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.control.Control;

public abstract class AbstractFormView implements IFormView {

    /** A confirm box that was shown. */
    public static class Confirm {

        private final String message;

        private final MessageBoxOptions options;

        private final ConfirmCallBackListener callBackListener;

        Confirm(String message, MessageBoxOptions options, ConfirmCallBackListener callBackListener) {
            this.message = message;
            this.options = options;
            this.callBackListener = callBackListener;
        }

        public String getMessage() {
            return message;
        }

        public ConfirmCallBackListener getCallBackListener() {
            return callBackListener;
        }
    }

    private static final class PageCache implements IPageCache {

        private final Map<String, String> values = new HashMap<>();

        @Override
        public String get(String key) {
            return values.get(key);
        }

        @Override
        public void put(String key, String value) {
            values.put(key, value);
        }

        @Override
        public void remove(String key) {
            values.remove(key);
        }
    }

    private final FormShowParameter formShowParameter;

    private final IDataModel model;

    private final IPageCache pageCache = new PageCache();

    private final Map<String, Control> controls = new LinkedHashMap<>();

    private final Map<String, IFormView> views = new HashMap<>();

    private IFormView parentView;

    private final List<FormShowParameter> shownForms = new ArrayList<>();

    private final List<String> tipNotifications = new ArrayList<>();

    private final List<String> errorNotifications = new ArrayList<>();

    private final List<String> successNotifications = new ArrayList<>();

    private final List<Confirm> confirms = new ArrayList<>();

    private final List<OperationResult> shownOperationResults = new ArrayList<>();

    private final List<FieldTip> fieldTips = new ArrayList<>();

    private final List<String> invokedOperations = new ArrayList<>();

    private final List<OperateOption> invokedOptions = new ArrayList<>();

    private final Map<String, Boolean> visible = new HashMap<>();

    private final Map<String, Map<String, Object>> controlMetadata = new HashMap<>();

    private final List<String> updatedViews = new ArrayList<>();

    private final List<IFormView> sentFormActions = new ArrayList<>();

    private int activateCount;

    protected AbstractFormView(FormShowParameter formShowParameter, DynamicObject dataEntity) {
        this.formShowParameter = formShowParameter;
        this.model = new AbstractFormDataModel(dataEntity);
    }

    /** Runs the operation on the records this page shows, through the operation service. */
    protected abstract OperationResult executeOperate(String operateKey, OperateOption option);

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> type) {
        if (type == IPageCache.class) {
            return (T) pageCache;
        }
        if (type == IDataModel.class) {
            return (T) model;
        }
        return null;
    }

    @Override
    public IFormView getView(String pageId) {
        return views.get(pageId);
    }

    /** Registers a page opened from this one, under its page id; this page becomes its parent. */
    public void addView(IFormView view) {
        views.put(view.getPageId(), view);
        if (view instanceof AbstractFormView) {
            ((AbstractFormView) view).parentView = this;
        }
    }

    @Override
    public IFormView getParentView() {
        return parentView;
    }

    @Override
    public String getPageId() {
        return formShowParameter.getPageId();
    }

    /** In this stand-in a page's entity is its form id. */
    @Override
    public String getEntityId() {
        return formShowParameter.getFormId();
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    public void addControl(Control control) {
        control.setView(this);
        controls.put(control.getKey(), control);
    }

    /** Records the form; a form opened with no root page gets this page's root. */
    @Override
    public void showForm(FormShowParameter parameter) {
        parameter.setRootPageId(formShowParameter.getRootPageId());
        shownForms.add(parameter);
    }

    @Override
    public OperationResult invokeOperation(String operateKey) {
        return invokeOperation(operateKey, OperateOption.create());
    }

    @Override
    public OperationResult invokeOperation(String operateKey, OperateOption option) {
        OperateOption usedOption = option == null ? OperateOption.create() : option;
        invokedOperations.add(operateKey);
        invokedOptions.add(usedOption);
        return executeOperate(operateKey, usedOption);
    }

    @Override
    public void showTipNotification(String message) {
        tipNotifications.add(message);
    }

    @Override
    public void showErrorNotification(String message) {
        errorNotifications.add(message);
    }

    @Override
    public void showSuccessNotification(String message) {
        successNotifications.add(message);
    }

    @Override
    public void showSuccessNotification(String message, Integer showTime) {
        // The display time is ignored here, while the platform uses it for how long the message
        // stays on screen.
        successNotifications.add(message);
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener callBackListener) {
        // The box is only recorded, and its listener is never called back here, while the platform
        // calls it once the user answers the box.
        confirms.add(new Confirm(message, options, callBackListener));
    }

    @Override
    public void showOperationResult(OperationResult operationResult) {
        shownOperationResults.add(operationResult);
    }

    @Override
    public void showFieldTip(FieldTip fieldTip) {
        fieldTips.add(fieldTip);
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            this.visible.put(key, visible);
        }
    }

    /** Null when the visibility of the control was never set. */
    public Boolean isVisible(String key) {
        return visible.get(key);
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        controlMetadata.put(key, metadata);
    }

    /** The metadata last sent for the control, or null. */
    public Map<String, Object> getControlMetadata(String key) {
        return controlMetadata.get(key);
    }

    @Override
    public void updateView(String key) {
        updatedViews.add(key);
    }

    @Override
    public void sendFormAction(IFormView view) {
        sentFormActions.add(view);
    }

    @Override
    public void activate() {
        activateCount++;
    }

    /** The show parameter is this live object, so there is nothing more to keep. */
    @Override
    public void cacheFormShowParameter() {
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    public List<String> getTipNotifications() {
        return tipNotifications;
    }

    public List<String> getErrorNotifications() {
        return errorNotifications;
    }

    public List<String> getSuccessNotifications() {
        return successNotifications;
    }

    public List<Confirm> getConfirms() {
        return confirms;
    }

    public List<OperationResult> getShownOperationResults() {
        return shownOperationResults;
    }

    public List<FieldTip> getFieldTips() {
        return fieldTips;
    }

    public List<String> getInvokedOperations() {
        return invokedOperations;
    }

    public List<OperateOption> getInvokedOptions() {
        return invokedOptions;
    }

    public List<String> getUpdatedViews() {
        return updatedViews;
    }

    public int getActivateCount() {
        return activateCount;
    }
}
