package unnamed;

import unnamed.LibraryNames.ScanEvent;

/**
 * Receives a scan event on the main thread.
 */
public interface ResultPoster {
    void post(ScanEvent event);
}
