// Stand-in for the host platform: builds the parameter that opens a form.
package kd.tsc.tsrbd.business.domain.common.service;

import java.util.Map;

import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;

public class FormShowHelper {

    public static FormShowParameter createFormShowParameter(String formId, CloseCallBack closeCallBack,
            ShowType showType, Map<String, Object> customParams) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        parameter.getOpenStyle().setShowType(showType);
        parameter.setCloseCallBack(closeCallBack);
        if (customParams != null) {
            customParams.forEach(parameter::setCustomParam);
        }
        return parameter;
    }
}
