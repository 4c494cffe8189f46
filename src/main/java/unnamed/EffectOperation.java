/*
 * Pairs a fragment's view with the state the view must end in once the pending change runs. The
 * constructor wraps the view in a new FragmentView, so each operation owns its own wrapper.
 */
package unnamed;

import android.view.View;

/**
 * One fragment's pending change (SpecialEffectsController.Operation): the fragment's view ends in
 * finalState, 0 removed, 1 visible, 2 gone, 3 invisible.
 */
public final class EffectOperation {
    public final FragmentView fragment;
    public final int finalState;

    public EffectOperation(View view, int finalState) {
        this.fragment = new FragmentView(view);
        this.finalState = finalState;
    }

    /**
     * The view of the fragment an operation is about.
     */
    public static final class FragmentView {
        public final View view;

        public FragmentView(View view) {
            this.view = view;
        }
    }
}
