package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A generated protobuf-lite message class (Tink's key formats) on top of LiteMessage.
 */
public abstract class ProtoMessage extends LiteMessage {
    public static final ConcurrentHashMap<Class, ProtoMessage> defaultInstances = new ConcurrentHashMap<>();

    public static void registerDefaultInstance(Class type, ProtoMessage defaultInstance) {
        defaultInstances.put(type, defaultInstance);
    }

    public final MessageBuilder createBuilder() {
        return newBuilderForType();
    }

    /**
     * The copy's message info string is blank (hidden), so no wire layout is known: empty input
     * gives a fresh message, anything else is refused.
     */
    public static ProtoMessage parseMessage(ProtoMessage defaultInstance, ProtoBytes data, ProtoExtensions extensions) throws ProtoParseException {
        if (data.bytes.isEmpty()) {
            return (ProtoMessage) defaultInstance.newMutableInstance();
        }
        throw new ProtoParseException("No field layout known for " + defaultInstance.getClass().getSimpleName());
    }
}
