/*
 * Five service states in a fixed order; the detail text that goes with them is non-null only for
 * ERROR, so reordering them shifts the status panel's labels and colours.
 */
package unnamed;

/**
 * State of the node service, reported to listeners and drawn by the status panel. The order is
 * fixed: the status panel picks its text and colour by ordinal.
 */
public enum StatusUpdate {
    STARTING,
    RUNNING,
    STOPPING,
    STOPPED,
    ERROR
}
