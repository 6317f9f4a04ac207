// Stand-in for the host platform: an entity type; its properties are the names a record holds.
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class DynamicObjectType implements IDataEntityType {

    private final String name;
    private final String displayName;
    private final Map<String, Class<?>> propertyTypes = new LinkedHashMap<>();

    public DynamicObjectType(String name) {
        this(name, name);
    }

    public DynamicObjectType(String name, String displayName) {
        this.name = name;
        this.displayName = displayName;
    }

    public DynamicObjectType withProperties(Map<String, Object> values) {
        DynamicObjectType t = new DynamicObjectType(name, displayName);
        values.forEach((k, v) -> t.propertyTypes.put(k, v == null ? Object.class : v.getClass()));
        return t;
    }

    @Override
    public String getName() {
        return name;
    }

    public LocaleString getDisplayName() {
        return new LocaleString(displayName);
    }

    @Override
    public DataEntityPropertyCollection getProperties() {
        DataEntityPropertyCollection properties = new DataEntityPropertyCollection();
        propertyTypes.forEach((p, c) -> properties.add(new IDataEntityProperty() {
            @Override
            public String getName() {
                return p;
            }

            @Override
            public Class<?> getPropertyType() {
                return c;
            }
        }));
        return properties;
    }
}
