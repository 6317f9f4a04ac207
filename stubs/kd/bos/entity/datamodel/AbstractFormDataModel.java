// Stand-in for the host platform: the data model of a form page, reading and writing its data entity.
package kd.bos.entity.datamodel;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class AbstractFormDataModel implements IDataModel {

    private final DynamicObject dataEntity;

    private boolean initializing;

    public AbstractFormDataModel(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    /** The whole object is in memory, entries included, whatever the flag says. */
    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return dataEntity;
    }

    @Override
    public Object getValue(String key) {
        return dataEntity.get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        dataEntity.set(key, value);
    }

    @Override
    public void deleteEntryRows(String entryKey, int[] rowIndexes) {
        DynamicObjectCollection rows = dataEntity.getDynamicObjectCollection(entryKey);
        int[] sorted = rowIndexes.clone();
        Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            rows.remove(sorted[i]);
        }
    }

    /** Between beginInit and endInit the model is loading its initial data. */
    public void beginInit() {
        initializing = true;
    }

    public void endInit() {
        initializing = false;
    }

    /** Appends one entry row per setter row with the setter's field values; returns the new row indexes. */
    public int[] batchCreateNewEntryRow(String entryKey, TableValueSetter setter) {
        DynamicObjectCollection rows = dataEntity.getDynamicObjectCollection(entryKey);
        int[] indexes = new int[setter.getCount()];
        for (int row = 0; row < setter.getCount(); row++) {
            DynamicObject entryRow = rows.addNew();
            for (String field : setter.getFields()) {
                entryRow.set(field, setter.getValue(field, row));
            }
            indexes[row] = rows.size() - 1;
        }
        return indexes;
    }
}
