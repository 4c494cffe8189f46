/*
 * Forwards the outcome of the emoji metadata load to the app's callback, then shuts down the
 * loading executor. Both paths shut it down in finally, so this happens after success or failure,
 * even when the app's callback throws. Any such exception still propagates.
 */
package unnamed;

import java.util.concurrent.ThreadPoolExecutor;

import androidx.emoji2.text.EmojiCompat.MetadataRepoLoaderCallback;
import androidx.emoji2.text.MetadataRepo;

/**
 * Passes the font load result on to the app's callback; after a failure the loading executor is
 * shut down.
 */
public final class FontLoadCallback extends MetadataRepoLoaderCallback {
    public final MetadataLoadCallback callback;
    public final ThreadPoolExecutor executor;

    public FontLoadCallback(MetadataLoadCallback callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void onLoaded(MetadataRepo metadata) {
        try {
            callback.onLoaded(metadata);
        } finally {
            executor.shutdown();
        }
    }

    @Override
    public void onFailed(Throwable failure) {
        try {
            callback.onFailed(failure);
        } finally {
            executor.shutdown();
        }
    }
}
