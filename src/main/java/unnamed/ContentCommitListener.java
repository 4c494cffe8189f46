/*
 * A callback for committed input content; the boolean return reports whether the content was
 * consumed.
 */
package unnamed;

import android.os.Bundle;

/**
 * Receives content an input method commits (core's InputConnectionCompat.OnCommitContentListener);
 * info holds the content clip.
 */
public interface ContentCommitListener {
    boolean onCommitContent(MainActivityRef info, int flags, Bundle extras);
}
