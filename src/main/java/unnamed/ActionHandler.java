/*
 * Single-method interface, so each action can be given as a lambda.
 */
package unnamed;

/**
 * A message action of the conversation screen (open the attachment, reply, delete).
 */
public interface ActionHandler {
    void handle(ChatMessage message);
}
