// Stand-in for the host platform: the grid control of a list page and its selected rows.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.Control;

public class BillList extends Control {

    private ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();

    public BillList(String key) {
        super(key);
    }

    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    public void setSelectedRows(ListSelectedRowCollection selectedRows) {
        this.selectedRows = selectedRows;
    }
}
