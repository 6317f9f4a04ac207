/*
 * Turns an application resume into a new standard resume. stdRsmDy first gets non-null defaults,
 * then takes every non-empty value from the fields both entities share, except the ignored system
 * fields. Finally it gets a fresh id, mid, status A and a code-rule number. The same stdRsmDy
 * object is changed and returned.
 */
package kd.tsc.tsirm.business.domain.stdrsm.service;

import com.google.common.collect.Sets;

import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.orm.ORM;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;

/**
 * 应聘刷新标准简历事务复制简历业务数据
 */
public class AddStdRsmPrototype extends AbstractPrototype {

    @Override
    public DynamicObject clone(DynamicObject rsmDy, DynamicObject stdRsmDy) {
        // 给简历默认值,因为部分字段设置为允许为空，当propertise = false时，如果应聘带有数据为null,就不会复制。
        setDyNullDefaultValue(stdRsmDy);
        Set<String> rsmFieldSet = rsmDy.getDataEntityType().getProperties().stream().map(IMetadata::getName).collect(Collectors.toSet());
        Set<String> stdRsmFieldSet = stdRsmDy.getDataEntityType().getProperties().stream().map(IMetadata::getName).collect(Collectors.toSet());
        // 取字段交集
        Sets.SetView<String> commRsmFields = Sets.intersection(stdRsmFieldSet, rsmFieldSet);
        Set<String> ignoreSet = this.getIgnoreSet();
        for (String fieldName : commRsmFields) {
            // 字段名称，过滤字段名称
            if (ignoreSet.contains(fieldName)) {
                continue;
            }
            // 应聘简历取值，过滤空值
            Object obj = rsmDy.get(fieldName);
            // Empty source values such as 0 or an empty string are skipped, so the target keeps
            // its default or its earlier value.
            if (!this.isEmpty(obj)) {
                stdRsmDy.set(fieldName, obj);
            }
        }

        // 重新生成标准简历ID编号
        String stdRsmEntryName = stdRsmDy.getDataEntityType().getName();
        // A freshly generated id replaces whatever id stdRsmDy held, and mid is set to the same
        // value.
        Long stdRsmId = ORM.create().genLongId(stdRsmEntryName);
        stdRsmDy.set("id", stdRsmId);
        stdRsmDy.set("mid", stdRsmId);
        stdRsmDy.set("status", "A");
        // 标准简历编号
        String number = CodeRuleServiceHelper.getNumber(stdRsmEntryName, stdRsmDy, null);
        stdRsmDy.set("number", number);
        return stdRsmDy;
    }

    private static void setDyNullDefaultValue(DynamicObject dy) {
        DataEntityPropertyCollection properties = dy.getDataEntityType().getProperties();
        for (IDataEntityProperty property : properties) {
            Object value = dy.get(property.getName());
            if (Objects.isNull(value)) {
                String className = property.getPropertyType().getSimpleName();
                // The default is chosen by the property type's simple name: String gets "",
                // DynamicObject and Long get 0L, and Integer gets 0; any other type, such as
                // BigDecimal, stays null.
                switch (className) {
                    case "String":
                        dy.set(property.getName(), "");
                        break;
                    case "DynamicObject":
                    case "Long":
                        dy.set(property.getName(), 0L);
                        break;
                    case "Integer":
                        dy.set(property.getName(), 0);
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
