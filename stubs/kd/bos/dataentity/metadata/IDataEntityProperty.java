// Stand-in for the host platform: a property of an entity.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty extends IMetadata {

    /** The class of the value (Object where the record holds none). */
    Class<?> getPropertyType();
}
