// Stand-in for the host platform: an operation is about to run from a page; a handler may cancel it.
package kd.bos.form.events;

import kd.bos.entity.datamodel.ListSelectedRowCollection;

public class BeforeDoOperationEventArgs {

    private final Object source;

    private final ListSelectedRowCollection listSelectedData;

    private boolean cancel;

    /** The source is the FormOperate about to run; the rows are the ones it runs on. */
    public BeforeDoOperationEventArgs(Object source, ListSelectedRowCollection listSelectedData) {
        this.source = source;
        this.listSelectedData = listSelectedData;
    }

    public Object getSource() {
        return source;
    }

    public ListSelectedRowCollection getListSelectedData() {
        return listSelectedData;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
