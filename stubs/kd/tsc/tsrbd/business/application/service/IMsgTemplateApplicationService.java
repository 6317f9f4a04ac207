// Stand-in for the host platform: looks up configured message templates by recruitment type and scene.
package kd.tsc.tsrbd.business.application.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;

/**
 * A template is a record of entity "tsrbd_msgtemplate" that a test or the host saves:
 * recrutype (Long recruitment type id), scene (String scene key, see AppingSceneEnum.getCombKey),
 * isdefault (boolean), plus whatever the message needs (name, content ...).
 */
public interface IMsgTemplateApplicationService {

    String ENTITY = "tsrbd_msgtemplate";

    static IMsgTemplateApplicationService getInstance() {
        return MsgTemplateApplicationService.INSTANCE;
    }

    /** The default template of the type and scene (the first stored one), or null. */
    DynamicObject queryDefalutTempDy(Long recruTypeId, String scene);

    /** Every template of the type and scene, in id order; empty when there is none. */
    DynamicObject[] queryTempDys(Long recruTypeId, String scene);
}

class MsgTemplateApplicationService implements IMsgTemplateApplicationService {

    static final MsgTemplateApplicationService INSTANCE = new MsgTemplateApplicationService();

    @Override
    public DynamicObject queryDefalutTempDy(Long recruTypeId, String scene) {
        List<DynamicObject> rows = MemoryStore.query(ENTITY, new QFilter[]{
                new QFilter("recrutype", "=", recruTypeId),
                new QFilter("scene", "=", scene),
                new QFilter("isdefault", "=", Boolean.TRUE)});
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public DynamicObject[] queryTempDys(Long recruTypeId, String scene) {
        return MemoryStore.query(ENTITY, new QFilter[]{
                new QFilter("recrutype", "=", recruTypeId),
                new QFilter("scene", "=", scene)}).toArray(new DynamicObject[0]);
    }
}
