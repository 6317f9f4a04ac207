// Stand-in for the host platform: a batch of entry rows given as named columns.
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TableValueSetter {

    private final List<String> fields = new ArrayList<>();

    /** One value list per row, in the order of fields. */
    private final List<Object[]> rows = new ArrayList<>();

    public TableValueSetter(String... fields) {
        this.fields.addAll(Arrays.asList(fields));
    }

    /** Adds a column; values, if any, fill it from the first row down. */
    public void addField(String field, Object... values) {
        fields.add(field);
        int column = fields.size() - 1;
        for (int i = 0; i < rows.size(); i++) {
            rows.set(i, Arrays.copyOf(rows.get(i), fields.size()));
        }
        for (int i = 0; i < values.length; i++) {
            if (i == rows.size()) {
                rows.add(new Object[fields.size()]);
            }
            rows.get(i)[column] = values[i];
        }
    }

    /** Adds a row whose values follow the order of the fields. */
    public void addRow(Object... values) {
        rows.add(Arrays.copyOf(values, fields.size()));
    }

    public List<String> getFields() {
        return fields;
    }

    public int getCount() {
        return rows.size();
    }

    public Object getValue(String field, int row) {
        return rows.get(row)[fields.indexOf(field)];
    }
}
