// Stand-in for the host platform: a bill or base-data page showing one record.
package kd.bos.mvc.base;

import kd.bos.base.BaseShowParameter;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.AbstractFormView;
import kd.bos.servicehelper.operation.OperationServiceHelper;

public class BaseView extends AbstractFormView {

    /** A page of form formId showing dataEntity. */
    public BaseView(String formId, DynamicObject dataEntity) {
        this(newParameter(formId), dataEntity);
    }

    /** A page opened with the given parameter (for example one recorded by showForm), showing dataEntity. */
    public BaseView(FormShowParameter formShowParameter, DynamicObject dataEntity) {
        super(formShowParameter, dataEntity);
    }

    private static FormShowParameter newParameter(String formId) {
        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setFormId(formId);
        return parameter;
    }

    /** The operation runs on the record in the model. */
    @Override
    protected OperationResult executeOperate(String operateKey, OperateOption option) {
        return OperationServiceHelper.executeOperate(operateKey, getEntityId(),
                new DynamicObject[] {getModel().getDataEntity()}, option);
    }
}
