// Stand-in for the host platform: entity types by name (no metadata: a type is just its name).
package kd.bos.entity;

public class EntityMetadataCache {

    public static MainEntityType getDataEntityType(String entityName) {
        return new MainEntityType(entityName);
    }
}
