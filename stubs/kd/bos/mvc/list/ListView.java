// Stand-in for the host platform: a list page of one entity; its selection lives in the "billlistap" grid.
package kd.bos.mvc.list;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.AbstractFormView;
import kd.bos.servicehelper.operation.OperationServiceHelper;

public class ListView extends AbstractFormView implements IListView {

    private int refreshCount;

    /** A list of the records of entityId; its model holds a "bos_list" object. */
    public ListView(String entityId) {
        super(newParameter(entityId), new DynamicObject("bos_list"));
        addControl(new BillList("billlistap"));
    }

    private static ListShowParameter newParameter(String entityId) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(entityId);
        return parameter;
    }

    @Override
    public String getEntityId() {
        return ((ListShowParameter) getFormShowParameter()).getBillFormId();
    }

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        BillList billList = getControl("billlistap");
        return billList.getSelectedRows();
    }

    /** Selects the rows with these primary keys. */
    public void setSelectedRows(Object... primaryKeys) {
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        for (Object primaryKey : primaryKeys) {
            rows.add(new ListSelectedRow(primaryKey));
        }
        BillList billList = getControl("billlistap");
        billList.setSelectedRows(rows);
    }

    public void refresh() {
        refreshCount++;
    }

    public int getRefreshCount() {
        return refreshCount;
    }

    /** The operation runs on the selected rows' primary keys. */
    @Override
    protected OperationResult executeOperate(String operateKey, OperateOption option) {
        Object[] pks = getSelectedRows().stream().map(ListSelectedRow::getPrimaryKeyValue).toArray();
        return OperationServiceHelper.executeOperate(operateKey, getEntityId(), pks, option);
    }
}
