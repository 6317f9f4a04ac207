// Stand-in for the host platform: one row of a data set.
package kd.bos.algo;

public interface Row {
    Long getLong(String field);

    Integer getInteger(String field);
}
