/*
 * The successful outcome of a fetch, carrying the parsed batch.
 */
package unnamed;

public final class FetchSuccess extends FetchResult {
    public final FetchData result;

    public FetchSuccess(FetchData result) {
        this.result = result;
    }
}
