package unnamed;

/**
 * Base of ProtoListUtil, the list field access of a message schema (protobuf's
 * ListFieldSchema); declares nothing.
 */
public abstract class ListFieldAccess {
}
