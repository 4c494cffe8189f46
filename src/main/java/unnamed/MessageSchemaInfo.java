/*
 * Immutable holder of the three values that describe a message's layout; it only stores them, and
 * whoever reads info and objects must interpret them.
 */
package unnamed;

/**
 * A message's field layout: the default instance, the encoded info string and the field names
 * (protobuf's RawMessageInfo).
 */
public final class MessageSchemaInfo {
    public final ProtoMessage defaultInstance;
    public final String info;
    public final Object[] objects;

    public MessageSchemaInfo(ProtoMessage defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
    }
}
