// Stand-in for the host platform: the id service (shared with the store's generator).
package kd.bos.id;

import kd.bos.orm.MemoryStore;

public class IDService {

    private static final IDService INSTANCE = new IDService();

    public static IDService get() {
        return INSTANCE;
    }

    public long[] genLongIds(int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = MemoryStore.newId();
        }
        return ids;
    }
}
