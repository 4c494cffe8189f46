/*
 * Loads the emoji font off the calling thread. load stores the callback under lock and posts
 * ActionRunnable kind 13 on executor, and that task does the fetch and reports the result.
 * fetchFonts asks the provider through FontsContractCompat and yields the first font, loadMetadata
 * gives a rewound view of the font file, and complete drops the callback and executor once the
 * load is over. executor must be set before load is called, or load throws NullPointerException.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.emoji2.text.EmojiCompat.MetadataRepoLoaderCallback;

import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Loads the emoji font from its provider (emoji2's FontRequestMetadataLoader): load runs
 * ActionRunnable kind 13 on executor, which fetches the font, builds the metadata and tells
 * callback.
 */
public final class FontLoader {
    public final Object lock = new Object();
    public final Context context;
    public final FontRequest request;
    public MetadataRepoLoaderCallback callback;
    public Executor executor;

    public FontLoader(Context context, FontRequest request) {
        // Only the application context is kept, so the loader never holds on to an activity.
        this.context = context.getApplicationContext();
        this.request = request;
    }

    public void load(MetadataRepoLoaderCallback loadCallback) {
        // The same lock guards complete, which clears callback.
        synchronized (lock) {
            this.callback = loadCallback;
        }
        executor.execute(new ActionRunnable(this, (byte) 13));
    }

    /**
     * A copy of the mapped font file, rewound, to read the metadata from.
     */
    public static ByteBuffer loadMetadata(MappedByteBuffer fontFile) {
        // duplicate shares the file's bytes but has its own position, so rewinding it does not
        // move the caller's buffer.
        ByteBuffer buffer = fontFile.duplicate();
        buffer.rewind();
        return buffer;
    }

    /**
     * The first font of the provider's answer, or the failed status of the request.
     */
    public FontResult fetchFonts() {
        FontsContractCompat.FontFamilyResult result;
        try {
            // With a null cancellation signal the fetch cannot be cancelled and blocks until the
            // provider answers.
            result = FontsContractCompat.fetchFonts(context, null, request);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("provider not found", e);
        }
        if (result.getStatusCode() != FontsContractCompat.FontFamilyResult.STATUS_OK) {
            // Any status other than OK ends the load with this exception, and the message carries
            // the code.
            throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
        }
        FontsContractCompat.FontInfo[] fonts = result.getFonts();
        if (fonts == null || fonts.length == 0) {
            throw new RuntimeException("fetchFonts failed (empty result)");
        }
        // Only fonts[0] is used. Its own result code goes along so the caller can check it.
        return new FontResult(fonts[0].getResultCode(), fonts[0]);
    }

    /**
     * The load is over: the callback is forgotten and an executor of its own is shut down.
     */
    public void complete() {
        synchronized (lock) {
            callback = null;
            // Only a ThreadPoolExecutor can be shut down here; any other executor is just
            // forgotten.
            if (executor instanceof ThreadPoolExecutor) {
                ((ThreadPoolExecutor) executor).shutdown();
            }
            executor = null;
        }
    }
}
