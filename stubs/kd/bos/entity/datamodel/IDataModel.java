// Stand-in for the host platform: the data behind a form page (one data entity).
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;

public interface IDataModel {

    DynamicObject getDataEntity();

    DynamicObject getDataEntity(boolean includeEntry);

    Object getValue(String key);

    void setValue(String key, Object value);

    void deleteEntryRows(String entryKey, int[] rowIndexes);
}
