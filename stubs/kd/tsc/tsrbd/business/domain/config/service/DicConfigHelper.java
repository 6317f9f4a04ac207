// Stand-in for the host platform: dictionary settings of the sibling app (AI prompt ids).
package kd.tsc.tsrbd.business.domain.config.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;

/**
 * The settings are the first record of entity "tsrbd_dicconfig" that a test or the host saves:
 * interviewerai, lightconcern, havechance (prompt ids). Unset reads 0.
 */
public class DicConfigHelper {

    public static final String ENTITY = "tsrbd_dicconfig";

    private static final DicConfigHelper INSTANCE = new DicConfigHelper();

    private DicConfigHelper() {
    }

    public static DicConfigHelper getInstance() {
        return INSTANCE;
    }

    public long getInterviewerAi() {
        return read("interviewerai");
    }

    public long getLightConcern() {
        return read("lightconcern");
    }

    public long getHaveChance() {
        return read("havechance");
    }

    private long read(String field) {
        List<DynamicObject> rows = MemoryStore.rows(ENTITY);
        return rows.isEmpty() ? 0L : rows.get(0).getLong(field);
    }
}
