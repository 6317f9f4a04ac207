// Stand-in for the host platform: opens a form from a plugin's page.
package kd.tsc.tsrbd.common.util;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;

public class CommonBusniessUtil {

    public static void commShowForm(String formId, AbstractFormPlugin plugin, OperationStatus status, ShowType showType,
            BaseShowParameter parameter) {
        parameter.setFormId(formId);
        parameter.setStatus(status);
        parameter.getOpenStyle().setShowType(showType);
        plugin.getView().showForm(parameter);
    }
}
