/*
 * Builds a new standard-resume record of the same entity type as stdRsmDy, merging in values from
 * a resume record. It first copies stdRsmDy into a fresh object, skipping the ignore set. For
 * fields the two types share, it takes the resume's value unless that is empty. Fields only the
 * standard resume has are copied over, except talentpool. Last, it gives the record a new id, the
 * original number, and the modify date and user.
 */
package kd.tsc.tsirm.business.domain.stdrsm.service;

import com.google.common.collect.Sets;

import java.time.LocalDate;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.ORM;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;

/**
 * 异动处理类标准简历原型
 */
public class UpdateStdRsmPrototype extends AbstractPrototype {

    @Override
    public DynamicObject clone(final DynamicObject rsmDy, final DynamicObject stdRsmDy) {
        final IDataEntityType dataEntityType = stdRsmDy.getDataEntityType();
        final String entryTypeName = dataEntityType.getName();

        final MainEntityType entityType = EntityMetadataCache.getDataEntityType(entryTypeName);
        final DynamicObject stdRsm = new DynamicObject(entityType);
        // getIgnoreSet and isEmpty are inherited from AbstractPrototype; the same ignore set is
        // used by the initial copy and by the shared-field loop.
        final Set<String> ignoreSet = getIgnoreSet();
        HRDynamicObjectUtils.copy(stdRsmDy, stdRsm, ignoreSet, true);

        final Set<String> rsmFieldSet = rsmDy.getDataEntityType().getProperties().stream().map(IMetadata::getName).collect(Collectors.toSet());
        final Set<String> stdRsmFieldSet = stdRsmDy.getDataEntityType().getProperties().stream().map(IMetadata::getName).collect(Collectors.toSet());
        // Shared fields are the property names both entity types declare.
        final Sets.SetView<String> commRsmFields = Sets.intersection(stdRsmFieldSet, rsmFieldSet);

        // A freshly generated id makes the clone a separate record from stdRsmDy.
        final Long stdRsmId = ORM.create().genLongId(stdRsmDy.getDataEntityType().getName());

        // 所有属性均使用简历库的，除了......
        // 不跟标准简历复制的字段
        for (String fieldName: commRsmFields) {
            if (ignoreSet.contains(fieldName)) {
                continue;
            }
            final Object obj = rsmDy.get(fieldName);
            // An empty resume value falls back to the standard resume, e.g. an empty resume phone
            // keeps the standard resume's phone.
            if (isEmpty(obj)) {
                stdRsm.set(fieldName,stdRsmDy.get(fieldName));
                continue;
            }
            stdRsm.set(fieldName, obj);
        }

        // 非简历库里字段
        final Sets.SetView<String> stdPrivateFields = Sets.difference(stdRsmFieldSet, commRsmFields);
        for (String privateField: stdPrivateFields) {
            // talentpool is skipped here, so it keeps whatever the initial copy put in it.
            if ("talentpool".equals(privateField)) {
                continue;
            }
            stdRsm.set(privateField, stdRsmDy.get(privateField));
        }
        // Set after the loops so that no copied id survives, while number is forced back to the
        // original's.
        stdRsm.set("id", stdRsmId);
        stdRsm.set("number", stdRsmDy.get("number"));
        // The modify time comes from today's LocalDate, so it carries no time of day.
        stdRsm.set("modifytime", HRDateTimeUtils.localDate2Date(LocalDate.now()));
        stdRsm.set("modifier", RequestContext.get().getCurrUserId());
        return stdRsm;
    }
}
