/*
 * Callback through which the node service reports each change of its state, with the matching
 * detail text, to anyone registered.
 */
package unnamed;

/**
 * Told of every state change of the node service, together with its detail text (the error
 * message in ERROR, else null). Called on the main thread.
 */
public interface StatusListener {
    void onStatusUpdate(StatusUpdate update, String detail);
}
