// Stand-in for the host platform: a data set being grouped; count() adds a "count" column.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupbyDataSet {

    private final DataSet source;
    private final String[] fields;

    GroupbyDataSet(DataSet source, String[] fields) {
        this.source = source;
        this.fields = fields;
    }

    /**
     * Does nothing in this stub: finish() always adds the count column, while the platform adds it
     * only through count().
     */
    public GroupbyDataSet count() {
        return this;
    }

    public DataSet finish() {
        Map<List<Object>, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Map<String, Object> row : source.rows()) {
            List<Object> key = new ArrayList<>();
            for (String f : fields) {
                key.add(row.get(f));
            }
            Map<String, Object> group = groups.computeIfAbsent(key, k -> {
                Map<String, Object> g = new LinkedHashMap<>();
                for (String f : fields) {
                    g.put(f, row.get(f));
                }
                g.put("count", 0L);
                return g;
            });
            group.put("count", (Long) group.get("count") + 1);
        }
        return new DataSet(new ArrayList<>(groups.values()));
    }
}
