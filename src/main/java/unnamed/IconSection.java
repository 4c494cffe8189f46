/*
 * Pairs one text-field icon button, fixed at construction, with a tint list. The tint list starts
 * null and may be replaced at any time.
 */
package unnamed;

import android.content.res.ColorStateList;

import com.google.android.material.internal.CheckableImageButton;

/**
 * One icon of a text field with the tint its state selects (Material's start/end compound
 * layouts).
 */
public final class IconSection {
    public final CheckableImageButton iconButton;
    public ColorStateList iconState;

    public IconSection(CheckableImageButton iconButton) {
        this.iconButton = iconButton;
    }
}
