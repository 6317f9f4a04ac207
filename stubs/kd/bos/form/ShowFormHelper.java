// Stand-in for the host platform: builds the show parameter of a list (picker) page.
package kd.bos.form;

import kd.bos.list.ListShowParameter;

public class ShowFormHelper {

    private ShowFormHelper() {
    }

    public static ListShowParameter createShowListForm(String billFormId, boolean isMultiSelect, int f7Style,
            boolean isLookUp) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(billFormId);
        parameter.setMultiSelect(isMultiSelect);
        parameter.setF7Style(f7Style);
        parameter.setLookUp(isLookUp);
        return parameter;
    }
}
