// Stand-in for the host platform: reads recruitment scenes (entity "tsrbd_recruscene") by id.
package kd.tsc.tsrbd.business.domain.recruscene.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;

/**
 * A scene is a record of "tsrbd_recruscene"; its entry "recruitmentcategory" holds one row per
 * recruitment category (fbasedataid = the category id).
 */
public class RecruSceneService {

    public static final String ENTITY = "tsrbd_recruscene";

    /** The stored scenes among the ids, in id order; unknown ids are left out. */
    public static DynamicObject[] getSceneByIds(List<Long> ids) {
        List<DynamicObject> scenes = MemoryStore.query(ENTITY, new QFilter[]{new QFilter("id", "in", ids)});
        return scenes.toArray(new DynamicObject[0]);
    }
}
