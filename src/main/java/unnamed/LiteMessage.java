/*
 * Gives every lite message one dispatch point, dynamicMethod, and builds common operations on it:
 * newMutableInstance and newBuilderForType each pass their code and cast the answer. A subclass
 * returning the wrong type for a code fails here with ClassCastException.
 */
package unnamed;

/**
 * protobuf-lite's GeneratedMessageLite, reduced to what MessageBuilder uses. dynamicMethod takes
 * GeneratedMessageLite.MethodToInvoke's ordinal plus 1: 1 memoized is-initialized, 2 set it,
 * 3 message info, 4 new mutable instance, 5 new builder, 6 default instance, 7 parser.
 */
public abstract class LiteMessage {
    public static final int GET_MEMOIZED_IS_INITIALIZED = 1;
    public static final int NEW_MUTABLE_INSTANCE = 4;
    public static final int NEW_BUILDER = 5;

    // A message stays mutable until a builder has built it.
    public boolean mutable = true;

    public abstract Object dynamicMethod(int method);

    public boolean isMutable() {
        return mutable;
    }

    /**
     * The flag only goes from mutable to immutable; nothing here sets it back.
     */
    public void markImmutable() {
        mutable = false;
    }

    public LiteMessage newMutableInstance() {
        return (LiteMessage) dynamicMethod(NEW_MUTABLE_INSTANCE);
    }

    public MessageBuilder newBuilderForType() {
        return (MessageBuilder) dynamicMethod(NEW_BUILDER);
    }

    /**
     * A message whose memoized state is 1 is initialized; the messages here have no required
     * fields, so they answer 1.
     */
    public static boolean isInitialized(LiteMessage message, boolean shouldMemoize) {
        Object memoized = message.dynamicMethod(GET_MEMOIZED_IS_INITIALIZED);
        // Any answer other than the Byte 1 counts as not initialized, including null or an Integer
        // 1.
        return memoized instanceof Byte && ((Byte) memoized).byteValue() == 1;
    }
}
