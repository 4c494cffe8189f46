package unnamed;

import unnamed.LibraryNames.Errors;

/**
 * Base builder for messages.
 * Provides common functionality for building and mutating messages.
 */
public abstract class MessageBuilder implements BuilderContract, Cloneable {

    public final LiteMessage defaultInstance;
    public LiteMessage message;

    public MessageBuilder(LiteMessage defaultInstance) {
        this.defaultInstance = defaultInstance;

        if (defaultInstance.isMutable()) {
            Errors.raise("Default instance must be immutable.");
            throw null;
        }

        this.message = defaultInstance.newMutableInstance();
    }

    public static void mergeFrom(Object target, Object source) {
        SchemaRegistry schema = SchemaRegistry.INSTANCE;
        schema.schemaFor(target.getClass()).mergeFrom(target, source);
    }

    /**
     * Builds the message and ensures it's initialized.
     *
     * @return The built message.
     * @throws MessageNotInitializedException if the message is not initialized.
     */
    public final LiteMessage build() {
        LiteMessage builtResult = buildPartial();

        if (!LiteMessage.isInitialized(builtResult, true)) {
            throw new MessageNotInitializedException();
        }
        return builtResult;
    }

    /**
     * Builds the message without checking for initialization.
     *
     * @return The built message, which may not be initialized.
     */
    public final LiteMessage buildPartial() {
        if (!this.message.isMutable()) {
            return this.message;
        }

        LiteMessage currentMessage = this.message;

        SchemaRegistry schema = SchemaRegistry.INSTANCE;
        schema.schemaFor(currentMessage.getClass()).makeImmutable(currentMessage);

        currentMessage.markImmutable();
        return this.message;
    }

    /**
     * Creates a copy of this builder.
     *
     * @return A new builder with the same state as this one.
     */
    public final MessageBuilder copyBuilder() {
        MessageBuilder messageBuilder = this.defaultInstance.newBuilderForType();
        LiteMessage partialMessage = this.buildPartial();

        messageBuilder.message = partialMessage;
        return messageBuilder;
    }

    /**
     * Ensures that the message being built is mutable.
     * If not, it creates a mutable copy of the current message.
     */
    public final void ensureMutable() {
        if (!this.message.isMutable()) {
            LiteMessage mutableInstance = this.defaultInstance.newMutableInstance();
            mergeFrom(mutableInstance, this.message);
            this.message = mutableInstance;
        }
    }
}
