// Stand-in for the host platform: the ORM entry, here only its id generator.
package kd.bos.orm;

public class ORM {

    public static ORM create() {
        return new ORM();
    }

    public long genLongId(String entityName) {
        return MemoryStore.newId();
    }
}
