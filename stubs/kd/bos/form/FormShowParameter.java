// Stand-in for the host platform: what a form is opened with (form id, custom params, open style, callback).
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.bill.OperationStatus;

public class FormShowParameter {

    private static final AtomicLong PAGE_SEQ = new AtomicLong();

    private String formId;

    private final Map<String, Object> customParams = new HashMap<>();

    private final OpenStyle openStyle = new OpenStyle();

    private CloseCallBack closeCallBack;

    private OperationStatus status;

    private String caption;

    private boolean showTitle;

    private boolean hasRight;

    private boolean sendToClient;

    private String checkRightAppId;

    /** Each parameter names a new page unless a page id is set on it. */
    private String pageId = "page" + PAGE_SEQ.incrementAndGet();

    private String rootPageId;

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    /** The live map: changes to it are changes to the parameter. */
    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams.putAll(customParams);
    }

    public Object getCustomParam(String key) {
        return customParams.get(key);
    }

    public void setCustomParam(String key, Object value) {
        customParams.put(key, value);
    }

    public OpenStyle getOpenStyle() {
        return openStyle;
    }

    public CloseCallBack getCloseCallBack() {
        return closeCallBack;
    }

    public void setCloseCallBack(CloseCallBack closeCallBack) {
        this.closeCallBack = closeCallBack;
    }

    public OperationStatus getStatus() {
        return status;
    }

    public void setStatus(OperationStatus status) {
        this.status = status;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean isHasRight() {
        return hasRight;
    }

    public void setHasRight(boolean hasRight) {
        this.hasRight = hasRight;
    }

    public void setSendToClient(boolean sendToClient) {
        this.sendToClient = sendToClient;
    }

    public String getCheckRightAppId() {
        return checkRightAppId;
    }

    public void setCheckRightAppId(String checkRightAppId) {
        this.checkRightAppId = checkRightAppId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /** The page id of the main page this one was opened under; a page opened by nobody is its own root. */
    public String getRootPageId() {
        return rootPageId == null ? pageId : rootPageId;
    }

    public void setRootPageId(String rootPageId) {
        this.rootPageId = rootPageId;
    }
}
