/*
 * The failed outcome of a fetch, carrying the error text.
 */
package unnamed;

public final class FetchError extends FetchResult {
    public final String message;

    public FetchError(String message) {
        this.message = message;
    }
}
