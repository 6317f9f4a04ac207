// Stand-in for the host platform: one row of a data set.
package kd.bos.algo;

public interface Row {
    Object get(String field);

    Long getLong(String field);

    Integer getInteger(String field);

    String getString(String field);
}
