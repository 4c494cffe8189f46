/*
 * Abstract session whose subclasses implement handle for each Request with ResponseCallbacks; it
 * is also Disposable and AutoCloseable.
 */
package unnamed;

import uniffi.yggmail_mobile.Disposable;
import unnamed.LibraryNames.Request;
import unnamed.LibraryNames.ResponseCallbacks;

public abstract class Session implements Disposable, AutoCloseable {
    public abstract void handle(Request request, ResponseCallbacks responseCallbacks);
}
