// Stand-in for the host platform: runs operations on records in the in-memory store.
package kd.bos.service.operation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.MemoryStore;
import kd.tsc.tsrbd.opplugin.rsm.FieldSyncOpPlugIn;

/**
 * "save" and the save-like keys persist the records, "delete" deletes them. A key for which the
 * product registers an operation plug-in ("op.entity.key=class" in its schema) runs it: its
 * validators first (a record with an error is left out), then beginOperationTransaction with the
 * rest; so do the host's resume-sync keys "syncrsm" and "updatersm" (FieldSyncOpPlugIn). Any other
 * key does nothing and succeeds with the given pks.
 */
public class OperationServiceImpl {

    private static final Set<String> SAVE_KEYS = new HashSet<>(Arrays.asList("save", "submit", "savebyargintv"));

    public OperationResult localInvokeOperation(String operationKey, DynamicObject[] dataEntities, OperateOption option) {
        String entity = dataEntities.length == 0 ? "" : dataEntities[0].getDataEntityType().getName();
        return run(operationKey, entity, dataEntities, option);
    }

    public OperationResult localInvokeOperation(String operationKey, String entityNumber, Object[] pks, OperateOption option) {
        List<DynamicObject> records = new ArrayList<>();
        for (Object pk : pks) {
            DynamicObject record = MemoryStore.loadSingle(entityNumber, pk);
            if (record == null) {
                record = new DynamicObject(entityNumber);
                record.set("id", pk);
            }
            records.add(record);
        }
        return run(operationKey, entityNumber, records.toArray(new DynamicObject[0]), option);
    }

    private OperationResult run(String key, String entity, DynamicObject[] records, OperateOption option) {
        OperationResult result = new OperationResult();
        result.setBillCount(records.length);
        option = option == null ? OperateOption.create() : option;
        List<DynamicObject> passed = new ArrayList<>(Arrays.asList(records));
        AbstractOperationServicePlugIn plugIn = plugIn(entity, key);
        // Of the operation plug-in events, only onAddValidators and beginOperationTransaction are
        // raised here. The platform also raises onPreparePropertys,
        // beforeExecuteOperationTransaction, endOperationTransaction and
        // afterExecuteOperationTransaction, so a plug-in's overrides of those never run in this
        // stub.
        if (plugIn != null) {
            plugIn.setOption(option);
            AddValidatorsEventArgs validators = new AddValidatorsEventArgs();
            plugIn.onAddValidators(validators);
            ExtendedDataEntity[] extended = Arrays.stream(records).map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new);
            for (AbstractValidator validator : validators.getValidators()) {
                validator.initialize(key, option, extended);
                validator.validate();
                for (OperateErrorInfo error : validator.getErrors()) {
                    passed.removeIf(r -> DynamicObject.toLong(r.getPkValue()) == DynamicObject.toLong(error.getPkValue()));
                    result.addErrorInfo(error);
                }
            }
        }
        for (DynamicObject record : records) {
            String number = record.getString(record.containsProperty("billno") ? "billno" : "number");
            if (!number.isEmpty()) {
                result.getBillNos().put(record.getPkValue(), number);
            }
        }
        DynamicObject[] rest = passed.toArray(new DynamicObject[0]);
        if (plugIn != null && rest.length > 0) {
            plugIn.beginOperationTransaction(new BeginOperationTransactionArgs(rest));
        }
        // Save-like keys only write the records here. The platform's own validators, such as its
        // mandatory-field checks, do not run.
        if (SAVE_KEYS.contains(key)) {
            for (DynamicObject record : rest) {
                MemoryStore.insertOrUpdate(record);
            }
        } else if ("delete".equals(key)) {
            MemoryStore.delete(entity, Arrays.stream(rest).map(DynamicObject::getPkValue).toArray());
        }
        for (DynamicObject record : rest) {
            result.getSuccessPkIds().add(record.getPkValue());
        }
        return result;
    }

    private static AbstractOperationServicePlugIn plugIn(String entity, String key) {
        String className = MemoryStore.schema("op." + entity + "." + key);
        if (className == null) {
            className = MemoryStore.schema("op." + MemoryStore.tableOf(entity) + "." + key);
        }
        if (className == null) {
            // the host's own resume-sync operations
            boolean sync = FieldSyncOpPlugIn.SYNC.equals(key) || FieldSyncOpPlugIn.UPDATE.equals(key);
            return sync ? new FieldSyncOpPlugIn(key) : null;
        }
        try {
            return (AbstractOperationServicePlugIn) Class.forName(className.trim()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("operation plug-in " + className, e);
        }
    }
}
