package unnamed;

/** What an IMAP fetch returns: FetchSuccess or FetchError. */
public abstract class FetchResult {
}
