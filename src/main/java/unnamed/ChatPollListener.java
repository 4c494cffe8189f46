/*
 * Declares ChatPollListener, an interface extending BaseListener with no members of its own.
 */
package unnamed;

public interface ChatPollListener extends BaseListener {}
