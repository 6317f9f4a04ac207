// Stand-in for the host platform: narrows ids to the rows selected on a list page.
package kd.tsc.tsrbd.common.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.IFormView;
import kd.bos.list.IListView;
import kd.bos.list.plugin.AbstractListPlugin;

public class ListViewUtils {

    /**
     * The ids of pkList that are selected on the plugin's list, in pkList order. A page that is no
     * list leaves pkList as it is.
     */
    public static List<Long> getSelectedPkList(AbstractListPlugin plugin, List<Long> pkList) {
        IFormView view = plugin.getView();
        if (!(view instanceof IListView) || pkList == null) {
            return pkList;
        }
        Set<Long> selected = new HashSet<>();
        for (ListSelectedRow row : ((IListView) view).getSelectedRows()) {
            selected.add(DynamicObject.toLong(row.getPrimaryKeyValue()));
        }
        List<Long> result = new ArrayList<>();
        for (Long pk : pkList) {
            if (pk != null && selected.contains(pk)) {
                result.add(pk);
            }
        }
        return result;
    }
}
