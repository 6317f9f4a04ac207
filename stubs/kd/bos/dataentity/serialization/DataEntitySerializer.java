// Stand-in for the host platform: turns a result object into a string and back.
package kd.bos.dataentity.serialization;

import kd.bos.dataentity.metadata.IDataEntityType;

public class DataEntitySerializer {

    public static String serializerToString(Object entity, DataEntitySerializerOption option) {
        return SerializationUtils.serializeToBase64(entity);
    }

    public static Object deSerializerFromString(String text, IDataEntityType type) {
        return SerializationUtils.deSerializeFromBase64(text);
    }
}
