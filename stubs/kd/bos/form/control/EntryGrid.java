// Stand-in for the host platform: a grid showing the entry rows of the view's data entity under the grid's key.
package kd.bos.form.control;

import kd.bos.dataentity.entity.DynamicObject;

public class EntryGrid extends Control {

    private int[] selectRows = new int[0];

    public EntryGrid(String key) {
        super(key);
    }

    public int[] getSelectRows() {
        return selectRows;
    }

    public void setSelectRows(int... selectRows) {
        this.selectRows = selectRows;
    }

    public EntryData getEntryData() {
        DynamicObject dataEntity = getView().getModel().getDataEntity();
        return new EntryData(dataEntity.getDynamicObjectCollection(getKey()).toArray(new DynamicObject[0]));
    }
}
