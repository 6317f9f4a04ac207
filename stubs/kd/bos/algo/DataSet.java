// Stand-in for the host platform: rows read from the store, with a group-and-count.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class DataSet implements Iterable<Row>, AutoCloseable {

    private final List<Map<String, Object>> rows;

    public DataSet(List<Map<String, Object>> rows) {
        this.rows = rows;
    }

    /** Flat store rows (keyed by the select text) as a data set. */
    public static DataSet of(List<DynamicObject> flatRows, List<String> fields) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (DynamicObject o : flatRows) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (String f : fields) {
                String[] parts = f.split("(?i)\\s+as\\s+");
                String name = (parts.length > 1 ? parts[1] : parts[0]).trim();
                row.put(name, o.get(name));
            }
            rows.add(row);
        }
        return new DataSet(rows);
    }

    public GroupbyDataSet groupBy(String[] fields) {
        return new GroupbyDataSet(this, fields);
    }

    @Override
    public Iterator<Row> iterator() {
        List<Row> list = new ArrayList<>();
        for (Map<String, Object> m : rows) {
            list.add(new MapRow(m));
        }
        return list.iterator();
    }

    List<Map<String, Object>> rows() {
        return rows;
    }

    /**
     * Releases nothing in this stub, while the platform's data set frees its resources on close.
     */
    @Override
    public void close() {
    }

    private static final class MapRow implements Row {
        private final Map<String, Object> m;

        MapRow(Map<String, Object> m) {
            this.m = m;
        }

        @Override
        public Long getLong(String field) {
            return m.get(field) == null ? null : DynamicObject.toLong(m.get(field));
        }

        @Override
        public Integer getInteger(String field) {
            return m.get(field) == null ? null : (int) DynamicObject.toLong(m.get(field));
        }
    }
}
