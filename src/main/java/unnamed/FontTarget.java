/*
 * Adapts the font callback so a subclass only implements applyTypeface: a retrieved typeface goes
 * straight to it, and a failed retrieval does nothing, whatever its reason.
 */
package unnamed;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

/**
 * Receives a font once it is loaded (core's ResourcesCompat.FontCallback): applyTypeface gets
 * the loaded typeface.
 */
public abstract class FontTarget extends ResourcesCompat.FontCallback {
    public abstract void applyTypeface(Typeface typeface);

    @Override
    public void onFontRetrieved(Typeface typeface) {
        applyTypeface(typeface);
    }

    @Override
    public void onFontRetrievalFailed(int reason) {
    }
}
