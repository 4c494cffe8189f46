package unnamed;

import androidx.emoji2.text.EmojiCompat.MetadataRepoLoaderCallback;

/**
 * Declares no members of its own. Subclasses supply the onLoaded and onFailed behaviour of
 * MetadataRepoLoaderCallback.
 */
public abstract class MetadataLoadCallback extends MetadataRepoLoaderCallback {
}
