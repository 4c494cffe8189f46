/*
 * Declares ChatPollHandler, a final subclass of BaseHandler that adds no members.
 */
package unnamed;

public final class ChatPollHandler extends BaseHandler {}
