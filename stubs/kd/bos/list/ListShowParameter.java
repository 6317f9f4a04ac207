// Stand-in for the host platform: what a list (picker) page is opened with.
package kd.bos.list;

import kd.bos.form.FormShowParameter;

public class ListShowParameter extends FormShowParameter {

    private String billFormId;

    private boolean multiSelect;

    private int f7Style;

    private boolean lookUp;

    private final ListFilterParameter listFilterParameter = new ListFilterParameter();

    /** A list page is form "bos_list" showing the records of billFormId. */
    public ListShowParameter() {
        setFormId("bos_list");
    }

    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setF7Style(int f7Style) {
        this.f7Style = f7Style;
    }

    public void setLookUp(boolean lookUp) {
        this.lookUp = lookUp;
    }

    public ListFilterParameter getListFilterParameter() {
        return listFilterParameter;
    }
}
