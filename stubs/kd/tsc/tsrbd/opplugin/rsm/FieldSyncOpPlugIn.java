// Stand-in for the host platform: the resume-sync operations "syncrsm" and "updatersm" of the field-sync scenes.
package kd.tsc.tsrbd.opplugin.rsm;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.MemoryStore;
import kd.tsc.tsrbd.common.enums.FieldSceneEnum;

/**
 * Copies the values of one source record, all but its id, by name onto each record of the
 * operation and saves it (the pk is reported by the operation service). The source is:
 * for "syncrsm", the record of the scene's source entity (variable "scene", a FieldSceneEnum comb
 * key) whose id is the variable "id"; for "updatersm", the "hrpi_assignment" record of the
 * variable "assignmentId". A record whose source is missing fails.
 */
public class FieldSyncOpPlugIn extends AbstractOperationServicePlugIn {

    public static final String SYNC = "syncrsm";
    public static final String UPDATE = "updatersm";

    private final String key;

    public FieldSyncOpPlugIn(String key) {
        this.key = key;
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new AbstractValidator() {
            @Override
            public void validate() {
                if (source(getOption()) == null) {
                    for (ExtendedDataEntity entity : getDataEntities()) {
                        addErrorMessage(entity, "The source record to sync from does not exist.");
                    }
                }
            }
        });
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        DynamicObject source = source(getOption());
        for (DynamicObject target : e.getDataEntities()) {
            for (String name : source.propertyNames()) {
                if (!"id".equals(name)) {
                    target.set(name, source.get(name));
                }
            }
            MemoryStore.insertOrUpdate(target);
        }
    }

    private DynamicObject source(OperateOption option) {
        if (UPDATE.equals(key)) {
            return load("hrpi_assignment", option.getVariableValue("assignmentId", ""));
        }
        FieldSceneEnum scene = FieldSceneEnum.getByCombKey(option.getVariableValue("scene", ""));
        return scene == null ? null : load(scene.getSourceEntity(), option.getVariableValue("id", ""));
    }

    private static DynamicObject load(String entity, String id) {
        try {
            return MemoryStore.loadSingle(entity, Long.parseLong(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
