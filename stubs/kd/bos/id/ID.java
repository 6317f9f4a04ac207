// Stand-in for the host platform: the id generator (shared with the store).
package kd.bos.id;

import kd.bos.orm.MemoryStore;

public class ID {

    public static long genLongId() {
        return MemoryStore.newId();
    }
}
